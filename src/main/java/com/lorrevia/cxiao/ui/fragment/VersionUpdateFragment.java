/*
 * Shows an update offer built from the AppVersion given through setUpdateInfo before the dialog is
 * shown. Download opens the version's download URL with ACTION_VIEW, and any dismissal finishes
 * the host activity.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.model.VersionRepository;
import com.lorrevia.cxiao.model.entity.AppVersion;

/**
 * The update offer VersionUpdateActivity shows: version and description, download (opens the
 * download URL) or cancel. The activity finishes with the dialog.
 */
public class VersionUpdateFragment extends DialogFragment {

    /**
     * Held only in this field, not in the arguments; null is tolerated throughout.
     */
    private AppVersion updateInfo;

    public void setUpdateInfo(AppVersion updateInfo) {
        this.updateInfo = updateInfo;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a null updateInfo the title gets an empty version and the message is null.
        String version = updateInfo == null ? "" : updateInfo.getMainVersionNo();
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.cxs_more_info_update_info_app_title_fmt, version))
                .setMessage(updateInfo == null ? null : updateInfo.getDescription())
                .setPositiveButton(R.string.cxs_more_info_update_info_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null URL makes the button only close the dialog.
                        String url = VersionRepository.getDownloadUrl(updateInfo);
                        if (url != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Download, cancel and back all end here, so each closes the host activity; getActivity is
        // null once the fragment is detached.
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
