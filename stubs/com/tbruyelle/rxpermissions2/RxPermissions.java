// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): runtime permission requests through a headless fragment, results as an Observable.
package com.tbruyelle.rxpermissions2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class RxPermissions {
    static final String TAG = RxPermissions.class.getSimpleName();

    private final RxPermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        fragment = findOrAdd(activity.getSupportFragmentManager());
    }

    public RxPermissions(Fragment fragment) {
        this.fragment = findOrAdd(fragment.getChildFragmentManager());
    }

    private static RxPermissionsFragment findOrAdd(FragmentManager fm) {
        RxPermissionsFragment f = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RxPermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /**
     * Emits one Permission for all the names once the user has answered them: granted when every one is
     * granted, with a rationale when a refused one has one.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        // An empty name list emits one granted Permission with an empty name here, whereas the
        // library rejects an empty list with IllegalArgumentException.
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return fragment.request(permissions).toList().map(new Function<List<Permission>, Permission>() {
                    @Override
                    public Permission apply(List<Permission> results) {
                        boolean granted = true;
                        boolean rationale = false;
                        for (Permission p : results) {
                            granted &= p.granted;
                            rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
                        }
                        return new Permission(TextUtils.join(", ", permissions), granted, rationale);
                    }
                }).toObservable();
            }
        });
    }
}
