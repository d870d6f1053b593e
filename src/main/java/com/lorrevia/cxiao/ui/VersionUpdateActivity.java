/*
 * Shows a VersionUpdateFragment dialog for the AppVersion that newIntent stores under the
 * "version" extra. AutoHelper.inject runs before updateInfo is handed to the fragment. The
 * activity needs no login, ignores the back key, and has both finish hooks return true.
 */
package com.lorrevia.cxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.model.entity.AppVersion;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.fragment.VersionUpdateFragment;
import com.lorrevia.cxiao.util.statusbar.TranslucentStatusUtil;

@Binding(value = "vua")
public class VersionUpdateActivity extends BaseActivity {

    AppVersion updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance finishes at once instead of rebuilding the dialog.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        AutoHelper.inject(this);

        // Both the download flag and TranslucentStatusUtil.isSupported must be true before the
        // status bar is made translucent.
        if (CXiaoApp.getInstance().isDownloadEnabled() && TranslucentStatusUtil.isSupported()) {
            TranslucentStatusUtil.setTranslucentStatus(this, true);
        }

        VersionUpdateFragment v = new VersionUpdateFragment();
        v.setUpdateInfo(updateInfo);
        // Shown with a null tag.
        v.show(getSupportFragmentManager(), null);
    }

    /**
     * An empty body keeps the back key from closing the activity while the update dialog is up.
     */
    @Override
    public void onBackPressed() {
        // ignore
    }

    public static Intent newIntent(Context context, AppVersion info) {
        Intent it = new Intent(context, VersionUpdateActivity.class);
        AutoHelper.putObjectToIntent(it, "version", info);
        // addFlags keeps the caller's flags; CLEAR_TOP finishes activities above an existing
        // instance.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return it;
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public boolean shouldFinishOnBroadcast() {
        return true;
    }

    @Override
    protected boolean isTargetedFinishEnabled() {
        return true;
    }
}
