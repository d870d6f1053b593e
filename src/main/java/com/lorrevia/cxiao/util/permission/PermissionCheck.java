/*
 * Requests a set of runtime permissions for a fragment or an activity through RxPermissions and
 * sends the combined result to a PermissionHelper.PermissionCallback. request() starts a
 * non-silent request, and PermissionResultConsumer handles each result on the main thread. A grant
 * goes straight to the callback. A denial for which no rationale would be shown sets shouldRetry,
 * attaches FragmentLifecycleObserver and, when rationale text exists, shows a dialog whose buttons
 * arrive in onClick. While shouldRetry stays true, every ON_START of the observed fragment repeats
 * the request silently, so a grant made in the app settings screen still reaches the callback.
 */
package com.lorrevia.cxiao.util.permission;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.lorrevia.base.log.Logger;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.util.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * Also serves as the click listener for both buttons of the rationale dialog.
 */
class PermissionCheck implements DialogInterface.OnClickListener {
    /**
     * Set by the matching public constructor; fragment is checked before activity everywhere
     * below.
     */
    private Fragment fragment;
    private FragmentActivity activity;
    private final String rationale;
    private final int requestCode;
    private final PermissionHelper.PermissionCallback callback;
    private final String[] permissions;
    private final Logger logger;
    /**
     * Set by a denial for which no rationale would be shown, cleared by a grant; it gates the
     * silent retry in FragmentLifecycleObserver.onStart.
     */
    private boolean shouldRetry;
    /**
     * Shared by the consumer, onClick and the observer, each of which may dismiss it.
     */
    private AlertDialogView dialog;

    private PermissionCheck(String rationale, int requestCode,
                            PermissionHelper.PermissionCallback callback, String[] permissions) {
        this.rationale = rationale;
        this.requestCode = requestCode;
        this.callback = callback;
        this.permissions = permissions;

        // Needs CXiaoApp to be initialized before any PermissionCheck is built.
        logger = CXiaoApp.getInstance().getAppComponent().getLogger();
    }

    public PermissionCheck(Fragment fragment, String rationale, int requestCode,
                           PermissionHelper.PermissionCallback callback, String[] permissions) {
        this(rationale, requestCode, callback, permissions);
        this.fragment = fragment;
    }

    public PermissionCheck(FragmentActivity activity, String rationale, int requestCode,
                           PermissionHelper.PermissionCallback callback, String[] permissions) {
        this(rationale, requestCode, callback, permissions);
        this.activity = activity;
    }

    public void request() {
        requestPermissions(false);
    }

    /**
     * If both fragment and activity are null, nothing is requested and the callback never fires.
     */
    private void requestPermissions(boolean silent) {
        if (fragment != null) {
            new RxPermissions(fragment)
                    .requestEachCombined(permissions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PermissionResultConsumer(silent));

        } else if (activity != null) {
            new RxPermissions(activity)
                    .requestEachCombined(permissions)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PermissionResultConsumer(silent));
        }
    }

    private Context getContext() {
        if (fragment != null){
            // requireActivity throws if the fragment is not attached, so the dialog can only be
            // built while it is.
            return fragment.requireActivity();

        } else if (activity != null) {
            return activity;
        }

        throw new IllegalStateException();
    }

    private void showRationaleDialog() {
        // This instance is passed as both the OK and the cancel listener, so onClick tells them
        // apart by which.
        dialog = PermissionHelper.createRationaleDialog(getContext(), rationale,this, this);
        dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Neither dismisses the dialog nor calls the callback; a later silent retry that
            // reports a grant closes the dialog and calls onPermissionsGranted.
            PermissionHelper.openAppSettings(fragment != null ? fragment : activity);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // shouldRetry is not cleared here, so a later ON_START still retries silently.
            callback.onPermissionsDenied(requestCode, permissions, false);
            dialog.dismiss();
        } else {
            throw new IllegalStateException("Unknown button type: " + which);
        }
    }


    private class PermissionResultConsumer implements Consumer<Permission> {
        private boolean silent;

        public PermissionResultConsumer(boolean silent) {
            this.silent = silent;
        }

        @Override
        public void accept(Permission permission) throws Exception {
            // requestEachCombined emits one Permission for the whole array, and granted is true
            // only if every permission was granted.
            if (permission.granted) {
                logger.info("PermissionCheck", "granted");
                shouldRetry = false;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                callback.onPermissionsGranted(requestCode, permissions);

            } else {
                // A silent retry reports nothing when the permission is still denied
                if (silent) {
                     return;
                }
                if (permission.shouldShowRequestPermissionRationale) {
                    logger.warn("PermissionCheck", "shouldShowRequestPermissionRationale");
                } else {
                    logger.warn("PermissionCheck", "denied");
                }

                // Only this case arms the retry and the dialog; a denial with a rationale to show
                // goes straight to the callback.
                if (!permission.shouldShowRequestPermissionRationale) {
                    shouldRetry = true;
                    registerLifecycleObserver();

                    if (!StringUtil.isEmpty(rationale)) {
                        showRationaleDialog();
                        // Skips the callback; the outcome arrives later through onClick or a
                        // granting retry.
                        return;
                    }
                }

                // Reached either with shouldShowRequestPermissionRationale true, passed as
                // alwaysDenied true, or with it false and an empty rationale, passed as false.
                callback.onPermissionsDenied(requestCode, permissions, permission.shouldShowRequestPermissionRationale);
            }
        }
    }

    // Watches the fragment (or the RxPermissions fragment of the activity) so the request
    // is repeated when the user comes back, e.g. from the app settings screen
    private void registerLifecycleObserver() {
        Fragment f = fragment;
        if (f == null) {
            if (activity != null) {
                f = activity.getSupportFragmentManager().findFragmentByTag(RxPermissions.class.getSimpleName());
            }
        }

        // With no attached fragment, no observer is added and no retry can happen, though
        // shouldRetry stays true.
        if (f == null || !f.isAdded()){
            return;
        }

        f.getLifecycle().addObserver(new FragmentLifecycleObserver(f));
    }

    private class FragmentLifecycleObserver implements LifecycleObserver {
        private WeakReference<Fragment> fragmentRef;

        public FragmentLifecycleObserver(Fragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        void onStart() {
            // The retry is silent, so a result that is still a denial is neither logged nor
            // reported, and the dialog is not shown again.
            if (shouldRetry) {
                requestPermissions(true);
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            Fragment f = fragmentRef != null ? fragmentRef.get() : null;
            if (f == null) {
                return;
            }

            // Unregistering on destroy ends the retries for this fragment.
            f.getLifecycle().removeObserver(this);
        }
    }
}
