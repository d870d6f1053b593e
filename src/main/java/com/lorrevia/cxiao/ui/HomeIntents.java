/*
 * Activity that shows the LoginFragment, needs no login to open, and turns push off each time it
 * starts.
 */
package com.lorrevia.cxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorrevia.cxiao.App;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.fragment.LoginFragment;

public class HomeIntents extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        LoginFragment fragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including returns from the background, not just on first creation.
        App.setPushEnabled(false);
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    protected boolean isTargetedFinishEnabled() {
        return true;
    }


    /**
     * setFlags replaces all other flags with CLEAR_TOP. If an instance is already in the task, the
     * activities above it are finished.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, HomeIntents.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
