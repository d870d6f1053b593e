// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): runtime permission requests through a headless fragment, results as an Observable.
package com.tbruyelle.rxpermissions2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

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

    /** Emits one Permission per requested name, in order, when the user has answered. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                return fragment.request(permissions);
            }
        });
    }
}
