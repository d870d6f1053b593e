/*
 * Static entry points for the permission flow: each requestPermissions overload builds a
 * PermissionCheck for its host and starts it. PermissionCheck calls back into
 * createRationaleDialog and openAppSettings. Results reach the caller through PermissionCallback.
 */
package com.lorrevia.cxiao.util.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.util.ViewUtil;

public final class PermissionHelper {
    public static void requestPermissions(Fragment fragment, String rationale, int requestCode,
                                   PermissionCallback callback, String[] permissions){

        new PermissionCheck(fragment, rationale, requestCode, callback, permissions).request();

    }

    public static void requestPermissions(FragmentActivity activity, String rationale, int requestCode,
                                          PermissionCallback callback, String[] permissions) {

        new PermissionCheck(activity, rationale, requestCode,callback, permissions).request();
    }

    /**
     * Returns the dialog without showing it; it is not cancelable, so it closes only through a
     * button or a dismiss call, and the message fills permission_rationale_fmt with the app name
     * and the rationale.
     */
    public static AlertDialogView createRationaleDialog(Context context, String rationale,
                                                        DialogInterface.OnClickListener oklistener,
                                                        DialogInterface.OnClickListener cancelListener) {

        AlertDialogView dlg = ViewUtil.createAlertDialog(context);
        dlg.applyDefaultStyle();
        dlg.setCancelable(false);
        dlg.setMessage(context.getString(R.string.permission_rationale_fmt,
                context.getString(R.string.app_name), rationale));
        dlg.setDefaultButton(DialogInterface.BUTTON_POSITIVE);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), oklistener);
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), cancelListener);

        return dlg;
    }

    /**
     * pv is an Object so that either host can be passed; anything else, including null, is
     * ignored. Both branches open this app's system details screen through a package: URI.
     */
    public static void openAppSettings(Object pv) {
        if (Fragment.class.isInstance(pv)) {
            Fragment f = (Fragment) pv;
            f.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", f.requireContext().getPackageName(), null)));
        } else if (FragmentActivity.class.isInstance(pv)) {
            FragmentActivity activity = (FragmentActivity) pv;
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }


    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, String[] permissions);

        /**
         * alwaysDenied is the combined result's shouldShowRequestPermissionRationale, or false
         * when the user cancels the rationale dialog.
         */
        void onPermissionsDenied(int requestCode, String[] permissions, boolean alwaysDenied);
    }
}
