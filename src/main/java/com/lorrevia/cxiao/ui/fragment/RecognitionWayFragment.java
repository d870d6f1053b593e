/*
 * Lets the user choose between recognition by class and recognition by person. Both rows open
 * RecognitionSelectFragment with the same appType and group. The choice is carried as the
 * "recognition_way" extra, "classes" or "members". onActivityCreated configures both rows and
 * inserts a divider below the class row.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.PrefItemView;

/**
 * 选择人脸识别方式 class/person
 */
@Binding(value = "rwf")
public class RecognitionWayFragment extends BaseFragment implements View.OnClickListener {
    String appType;
    AGroup group;

    LinearLayout container;
    PrefItemView classPref;
    PrefItemView personPref;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_recognition_class_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The window background is set before super.onActivityCreated runs.
        setWindowBackground(getResources().getDrawable(R.drawable.bg_content));
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.recognition_select_person).setSubtitle(group.getName()).setSubtitleVisible(true).setBackVisible(true);

        classPref.setKeyRes(R.string.recognition_class).setArrowVisible(true).setItemClickListener(this);
        personPref.setKeyRes(R.string.recognition_person).setArrowVisible(true).setItemClickListener(this);

        addDivider(container);
    }

    /**
     * Walks the container's children to the class row and inserts a divider of divider_height
     * pixels right after it, at index i + 1. The break stops after the first match, and nothing is
     * added if no child has that ID.
     */
    private void addDivider(LinearLayout container) {
        int dimen = getResources().getDimensionPixelSize(R.dimen.divider_height);

        int count = container.getChildCount();
        int i = 0;

        for (; i < count; ++i) {
            View v = container.getChildAt(i);
            int id = v.getId();
            if (R.id.pref_recognition_class != id) {
                continue;
            }

            View divider = new View(getContext());
            divider.setBackgroundResource(R.drawable.list_item_divider_20);
            container.addView(divider, i + 1, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    dimen));
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent next = RouteActivity.newIntent(getContext(), RecognitionSelectFragment.class);
        RouteActivity.withIsolatedFinish(next);
        next.putExtra("app_type", appType);
        AutoHelper.putObjectToIntent(next, "a_group", group);
        // A click from any other view still opens the selection screen, but without a
        // "recognition_way" extra.
        if (R.id.pref_recognition_class == id) {
            next.putExtra("recognition_way", "classes");
        } else if (R.id.pref_recognition_person == id) {
            next.putExtra("recognition_way", "members");
        }

        startActivity(next);
    }
}
