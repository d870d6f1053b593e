/*
 * Form for publishing student work. The subject is picked on a separate screen under request 6 and
 * filled in from its result. An optional timed release comes from a date picker that rejects times
 * not in the future. createPublishBean checks groups, the subject and the content, and returns
 * null at the first failure. It sends the release time as a single "begin" entry and puts the
 * subject in the bean's JSON object.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.EditableTime;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.picker.DateHourMinutePicker;
import com.lorrevia.cxiao.ui.view.picker.PickerBase;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.DateUtil;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;

@Binding(value = "pswf")
public class PublishStudentWorkFragment extends PublishFeedBaseFragment {

    /**
     * Passed to the subject selection screen as "school_id".
     */
    String schoolId;

    protected PrefItemView subjectItem;
    protected PrefItemView timingItem;

    /**
     * Filled only from the subject screen's result; the bean cannot be built while it is empty.
     */
    private String subject;
    /**
     * Set only by a confirmed picker choice that lies in the future; null means publish
     * immediately.
     */
    private Date releaseTime;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_publish_student_work;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setTitle(R.string.student_work_create)
                .setRightButton(getString(R.string.publish), this);

        subjectItem.setKeyText(getString(R.string.subjects))
                .setValueHint(getString(R.string.hint_should))
                .setArrowVisible(true)
                .setItemClickListener(this);

        timingItem.setKeyText(getString(R.string.student_work_timing_release))
                .setValueHint(getString(R.string.hint_optional))
                .setArrowVisible(true)
                .setItemClickListener(this);

        initFooter();
        fixScrollLayout();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the presence of data is checked, not the result code.
        if (data == null) {
            return;
        }

        if (6 == requestCode) {
            subject = data.getStringExtra("selected_subject");
            subjectItem.setValueText(subject);
        }
    }

    @Override
    protected FeedBean createPublishBean(boolean showErr) {
        FeedBean bean = new FeedBean();

        if (!fillGroups(bean, showErr)) {
            return null;
        }

        // The error toast appears only when showErr is true, but the bean is rejected either way.
        if (StringUtil.isEmpty(subject)) {
            if (showErr) {
                showShortToast(R.string.publish_feed_err_empty_subject);
            }
            return null;
        }

        // The time list is always set: it is empty without a release time, or holds one "begin"
        // entry formatted as GMT.
        ArrayList<AMTime> times = new ArrayList<>();
        if (releaseTime != null) {
            EditableTime time = new EditableTime();
            time.setType("begin");
            time.setTimeValue(DateFormatter.formatGmt(releaseTime));

            times.add(time);
        }
        bean.setTimeList(times);

        // Passes the error text for missing content and pictures, shown when this check fails.
        if (!fillPublishContent(bean, true, null, null, getString(R.string.publish_feed_err_empty_content_and_picture))) {
            return null;
        }

        FeedJson jsonStr = new FeedJson();
        jsonStr.setSubject(subject);
        // Always sent as "1", whether or not a release time was chosen.
        jsonStr.setSupportStartTime("1");

        bean.setJsonObject(jsonStr);

        return bean;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.subject) {
            Intent i = RouteActivity.newIntent(getContext(), SelectSubjectFragment.class);
            i.putExtra("school_id", schoolId);
            startActivityForResult(i, 6);
        } else if (id == R.id.timming_release) {
            // The clicked view becomes the picker's bind view, and onConfirm only acts when that
            // view is timingItem itself.
            DateHourMinutePicker p = (DateHourMinutePicker) getPicker(R.layout.date_hour_minute_picker);
            // Opens on the current release time, which is null until one has been confirmed.
            p.setTheDate(releaseTime);
            p.setTitle(getString(R.string.student_work_timing_release));
            p.setBindView(v);
            showPicker(p);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onConfirm(PickerBase picker) {
        View bindView = picker.getBindView();
        // Confirmations from pickers bound to any other view are ignored here.
        if (timingItem == bindView) {
            Date selectedTime = ((DateHourMinutePicker) picker).getSelectedTime();

            // A timed release must lie in the future
            if (!DateUtil.isBefore(new Date(), selectedTime)) {
                // The picker is left open so another time can be chosen.
                showShortToast(R.string.publish_feed_show_timming_release_is_passed);
            } else {
                releaseTime = selectedTime;
                timingItem.setValueText(DateFormatter.formatDateMinute(selectedTime));

                // The picker is hidden only after a valid future time has been stored and shown.
                picker.hide();
            }
        }
    }
}
