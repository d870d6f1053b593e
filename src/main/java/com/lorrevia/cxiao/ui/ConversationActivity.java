/*
 * Hosts a ConversationFragment in the content frame and forwards the launching intent's extras,
 * plus its data Uri, as the fragment's arguments.
 */
package com.lorrevia.cxiao.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.fragment.ConversationFragment;
import com.lorrevia.cxiao.util.ViewUtil;

public class ConversationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        ConversationFragment fragment = new ConversationFragment();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // A fresh Bundle means the fragment always receives non-null arguments, even when the
        // intent has no extras.
        if (bundle == null) {
            bundle = new Bundle();
        }

        Uri t = intent.getData();
        if (t != null) {
            // The intent's data Uri is not part of the extras, so it is copied in under
            // "intent_data".
            bundle.putParcelable("intent_data", t);
        }

        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // When ViewUtil.hasContentFragment reports true, the back press is consumed and nothing
        // happens. Otherwise the default handling runs.
        if (ViewUtil.hasContentFragment(this)) {

        } else {
            super.onBackPressed();
        }
    }
}
