/*
 * Generic host activity that builds the Fragment class named in the "route_fragment::class" extra
 * and shows it in the content frame. The static helpers chain extras onto one Intent: newIntent
 * sets the class, and the others set flags that requiresLogin, shouldFinishOnBroadcast and
 * isTargetedFinishEnabled read back. Optional extras can request a window feature, add window
 * flags, and, for PageCounter fragments, set the soft input mode. If the class cannot be loaded or
 * instantiated, the activity finishes right away.
 */
package com.lorrevia.cxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.view.PageCounter;
import com.lorrevia.cxiao.util.AppLogger;
import com.lorrevia.cxiao.util.ViewUtil;

public class RouteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CXiaoApp app = CXiaoApp.getInstance();
        setRequestedOrientation(app.getDataVersion());

        Intent intent = getIntent();

        String className = intent.getStringExtra("route_fragment::class");

        Class clz = null;
        try {
            // A missing extra gives a null name, which Class.forName rejects with an exception.
            // That and an unknown class both end in finish().
            clz = Class.forName(className);
        } catch (Exception e) {
            AppLogger.logger().logError("RouteActivity", "Class.forName(" + className + ") error", e);
            finish();
            return;
        }

        if (intent.hasExtra("window_feature")) {
            int feature = intent.getIntExtra("window_feature", 0);
            requestWindowFeature(feature);
        }

        if (intent.hasExtra("window_add_flags")) {
            int flags = intent.getIntExtra("window_add_flags", 0);
            getWindow().addFlags(flags);
        }

        setContentView(R.layout.content_frame);
        // The whole extras bundle, routing keys included, becomes the fragment's arguments.
        Fragment fragment = createFragment(clz, intent.getExtras());
        if (fragment == null) {
            finish();
            return;
        }
        if (PageCounter.class.isInstance(fragment)) {
            // The value from getPageCount is used directly as the soft input mode.
            int mode = ((PageCounter) fragment).getPageCount();
            getWindow().setSoftInputMode(mode);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    private Fragment createFragment(Class<? extends Fragment> clz, Bundle bundle) {
        if (AppLogger.logger().isEnabled()) {
            AppLogger.logger().debug("RouteActivity", "newFragment clz: " + clz);
        }

        Fragment fragment = null;

        try {
            // newInstance needs an accessible no-argument constructor. If it fails, the method
            // returns null and onCreate finishes.
            fragment = clz.newInstance();
            fragment.setArguments(bundle);
        } catch (Exception e) {
            AppLogger.logger().warn("RouteActivity", "newFragment error, clz: " + clz);
            return null;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (ViewUtil.hasContentFragment(this)) {

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean requiresLogin() {
        // Defaults to true, so login is required unless disableLoginCheck was applied.
        return getIntent().getBooleanExtra("check_user_is_login", true);
    }

    @Override
    public boolean shouldFinishOnBroadcast() {
        return getIntent().getBooleanExtra("finish_by_batch", false)
                || super.shouldFinishOnBroadcast();
    }

    @Override
    protected boolean isTargetedFinishEnabled() {
        return getIntent().getBooleanExtra("isolated_finish", false)
                || super.isTargetedFinishEnabled();
    }

    /**
     * Each builder returns the same Intent, so calls chain, for example
     * withBatchFinish(disableLoginCheck(newIntent(ctx, clz))).
     */
    public static Intent newIntent(Context context, Class<? extends Fragment> clz) {
        return new Intent(context, RouteActivity.class)
                .putExtra("route_fragment::class", clz.getName());
    }

    public static Intent disableLoginCheck(Intent intent) {
        return intent.putExtra("check_user_is_login", false);
    }

    public static Intent withBatchFinish(Intent intent) {
        return intent.putExtra("finish_by_batch", true);
    }

    public static Intent withIsolatedFinish(Intent intent) {
        return intent.putExtra("isolated_finish", true);
    }
}
