/*
 * Reads PublishStudentWorkFragment's school_id argument and binds its subject and timing
 * PrefItemViews.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.lorrevia.binding.core.Binder;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.PrefItemView;

public final class tka$pswf implements Binder {
    @Override
    public void bindParams(Object target) {
        PublishStudentWorkFragment t = (PublishStudentWorkFragment) target;
        Bundle bundle = t.getArguments();
        // Null when school_id was not supplied.
        t.schoolId = bundle.getString("school_id");
    }

    @Override
    public void bindViews(Object t, Object root) {
        View rootView = (View)root;
        PublishStudentWorkFragment target = (PublishStudentWorkFragment)t;
        target.subjectItem = (PrefItemView)rootView.findViewById(R.id.subject);
        // Looks up timming_release exactly as spelled; renaming that id in the layout breaks this
        // lookup.
        target.timingItem = (PrefItemView)rootView.findViewById(R.id.timming_release);
    }
}
