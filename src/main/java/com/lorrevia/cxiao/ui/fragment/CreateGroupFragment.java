/*
 * Builds the form for creating a group: cover image, name and campus, plus join year and grade
 * type when the group type is "2". It then sends a CreateGroupRequest through
 * CreateGroupViewModel. Campus and grade type come from child screens started with request codes
 * 1010 and 1011 and are read back in onActivityResult. The join year comes from a CountPicker
 * inflated from a ViewStub on first use. The cover is picked and uploaded through inherited
 * helpers, and the uploaded URL becomes avatarPath, which submit sends as the logo. Creation
 * success closes the screen with a null result.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.GradeItem;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.CreateGroupRequest;
import com.lorrevia.cxiao.model.entity.GroupResponse;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.picker.CountPicker;
import com.lorrevia.cxiao.ui.view.picker.DateUtils;
import com.lorrevia.cxiao.ui.view.picker.PickerBase;
import com.lorrevia.cxiao.ui.view.picker.PickerCallback;
import com.lorrevia.cxiao.ui.viewmodel.CreateGroupViewModel;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

@Binding(value = "cgf")
public class CreateGroupFragment extends GroupInfoBaseFragment {
    String title;
    String schoolId;
    /**
     * The value "2" shows the join-year and grade-type rows and enables their checks in submit;
     * any other value hides both rows.
     */
    String groupType;
    LinearLayout contentLayout;
    PrefItemView coverItem;
    PrefItemView nameItem;
    /**
     * Grade type returned by GradeTypeFragment. It stays null until one arrives, and submit
     * refuses group type "2" while it is null.
     */
    private GradeItem gradeData;
    /**
     * Join-year picker, created on the first tap of the join-year row and reused for every later
     * tap.
     */
    private CountPicker picker;

    PrefItemView addSchoolItem;
    /**
     * Campus picked on CampusSelectFragment. Both id and name stay null until a campus returns,
     * and they are passed as they are to createGroup.
     */
    private String campusId;
    private String campusName;

    PrefItemView campusItem;
    PrefItemView gradeTypeItem;

    /**
     * Placeholder that createCountPicker fills with the picker's layout; it is cleared there after
     * its single inflation.
     */
    ViewStub pickerStub;
    /**
     * Current cover path or URL. Empty means no cover, which makes an avatar tap open the picker
     * instead of a preview.
     */
    private String avatarPath;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_create_group_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(title).setBackVisible(true).
                setRightButton(getString(R.string.ok), this);

        setWindowBackground(getResources().getDrawable(R.drawable.bg_content));
        coverItem.setAvatarClickListener(this);
        coverItem.setKeyRes(R.string.group_info_cover).setArrowVisible(true).
                setItemClickListener(this);
        nameItem.setKeyRes(R.string.group_info_name).setValueHint(getString(R.string.hint_should)).
                setArrowVisible(true);
        // The row starts with a local-campus label, but campusId remains null unless the user
        // picks a campus.
        campusItem.setKeyRes(R.string.school_info_area).setValueText(getString(R.string.create_group_local_campus)).
                setArrowVisible(true).setItemClickListener(this);

        if ("2".equals(groupType)) {
            gradeTypeItem.setKeyRes(R.string.school_info_gradeType).setValueHint(getString(R.string.hint_should)).
                    setArrowVisible(true).setItemClickListener(this);
            addSchoolItem.setKeyRes(R.string.group_info_add_school).setValueHint(getString(R.string.hint_should)).
                    setArrowVisible(true).setItemClickListener(this);
        }else {
            gradeTypeItem.setVisibility(View.GONE);
            addSchoolItem.setVisibility(View.GONE);
        }

        // An empty path shows the cover placeholder and resets avatarPath, so the first avatar tap
        // picks an image.
        loadAvatar(coverItem.getAvatarView(), "");

        ViewUtil.addDividers(contentLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, is ignored, so any earlier campus or grade
        // selection is kept.
        if (Activity.RESULT_CANCELED == resultCode || null == data) {
            return;
        }
        // The request codes match those passed to startActivityForResult in onClick: 1010 for
        // campus and 1011 for grade type.
        if ( 1010 == requestCode) {
            GradeItem campusData = (GradeItem) AutoHelper.getObjectFromIntent(data, "campus_data");
            campusId = campusData.getId();
            campusName = campusData.getName();
            campusItem.setValueText(campusName);
        }else if(1011 == requestCode){
            gradeData = (GradeItem) AutoHelper.getObjectFromIntent(data, "grade_data");
            gradeTypeItem.setValueText(gradeData.getName());
        }
    }

    /**
     * Stores the path before loading it, so avatarPath tracks what was last requested for display.
     * The cover_class drawable is given for both drawable arguments.
     */
    private void loadAvatar(ImageView view, String path) {
        avatarPath = path;

        ImageLoader.loadImageWithPlaceholder(view, path, R.drawable.cover_class,
                R.drawable.cover_class, true);
    }

    /**
     * Upload callback. It hides the progress indicator, then either adopts the returned URL as the
     * cover or keeps the old cover and shows a failure toast.
     */
    @Override
    public void onResult(FileUploadManager.UploadRequest request, FileUploadManager.UploadResult result) {
        dismissProgress();
        if (result.isSuccess()) {
            onAvatarUploaded(result.getUrl());
        }else {
            showShortToast(R.string.upload_failed);
        }
    }

    @Override
    protected void refreshUi() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no cover yet, tapping the avatar opens the image picker; once a cover exists, it
        // opens a preview instead.
        if (R.id.avatar == id) {
            if (StringUtil.isEmpty(avatarPath)) {
                pickImage();
            }else {
                previewImage(avatarPath);
            }
        }else if (R.id.pref_cover == id) {
            pickImage();
        }else if (R.id.pref_add_school == id) {
            if (null == picker) {
                picker = createCountPicker();
            }
            // If the row already holds a number, the picker starts from it, so reopening resumes
            // the earlier choice. show is skipped while the picker is already open.
            if (DateFormatter.isNumeric(addSchoolItem.getValue())) {
                picker.setSelecteValue(Integer.valueOf(addSchoolItem.getValue()));
            }
            if (!picker.isShowing()) {
                picker.show();
            }
        }else if (R.id.title_bar_right_btn == id) {
            submit();
        }else if (R.id.pref_campusName == id) {
            // Both child screens receive the school id and return their choice through
            // onActivityResult under their own request code.
            Intent intent = RouteActivity.newIntent(getContext(), CampusSelectFragment.class);
            intent.putExtra("school_id", schoolId);
            startActivityForResult(intent, 1010);
        }else if (R.id.pref_gradeType == id) {
            Intent intent = RouteActivity.newIntent(getContext(), GradeTypeFragment.class);
            intent.putExtra("school_id", schoolId);
            startActivityForResult(intent, 1011);
        }
    }

    @Override
    protected void onAvatarUploaded(String url) {
        super.onAvatarUploaded(url);
        loadAvatar(coverItem.getAvatarView(), url);
    }

    /**
     * Checks the fields in order and stops at the first missing one with a toast. For types other
     * than "2", grade stays null and the join year is whatever text the hidden row holds.
     */
    private void submit() {
        String name = nameItem.getValue().trim();
        String addSchool = addSchoolItem.getValue().trim();
       // The prompt depends on the group type: type "2" gets the class-name wording, and any other
       // type gets the group-name wording.
       if (StringUtil.isEmpty(name)) {
           if ("2".equals(groupType)) {
               showShortToast(R.string.create_group_tip_class_name);
           }else {
               showShortToast(R.string.create_group_tip_group_name);
           }
            return;
        }
        String grade = null;

        // Group type "2" also requires the join year and the grade type.
        if ("2".equals(groupType)) {
            if (StringUtil.isEmpty(addSchool)) {
                showShortToast(R.string.create_group_tip_add_school_year);
                return;
            }
            if (null == gradeData) {
                showShortToast(R.string.create_group_tip_grade_type);
                return;
            }
            grade = gradeData.getType();
        }

        // The logo is avatarPath: the uploaded URL after a successful upload, or the empty initial
        // value when no cover was chosen.
        CreateGroupRequest request = new CreateGroupRequest();
        request.setJoinYear(addSchool);
        request.setLogo(avatarPath);
        request.setName(name);
        request.setType(groupType);
        request.setGradeType(grade);

        CreateGroupViewModel viewModel = getViewModel(CreateGroupViewModel.class);
        // The progress indicator is dismissed in both onData and handleError, so it does not
        // outlive the response.
        showProgress(R.string.creating, false);
        viewModel.createGroup(request, campusId, campusName, schoolId).getResult().observe(this, new CXResponseObserver<BaseResponse<GroupResponse>>(){
            @Override
            public void onData(BaseResponse<GroupResponse> result) {
                // Success closes the screen with a null result; the response body is not read.
                finishWithResult(null);
                dismissProgress();
            }

            @Override
            public void handleError(Resource errResource) {
                super.handleError(errResource);
                dismissProgress();
            }
        });
    }

    /**
     * Inflates the picker into the stub's place and limits it to years from the current year back
     * to 50 years earlier. If the current year is Y, the range runs from Y down to Y minus 50, and
     * Y is selected first.
     */
    private CountPicker createCountPicker() {
        pickerStub.setLayoutResource(R.layout.evaluation_picker_base_count_layout);
        CountPicker picker = (CountPicker)pickerStub.inflate();
        int currentYear = DateUtils.getYear(DateUtils.now());
        picker.setRange(currentYear, DateUtils.getYear(DateUtils.plusYears(-50)));
        picker.setSelecteValue(currentYear);
        picker.setCallback(new PickerCallback() {
            @Override
            public void onCancel2(PickerBase picker) {
                CountPicker countPicker = (CountPicker)picker;
                // Cancel resets the wheel to the current year, not to the last confirmed value.
                countPicker.setSelecteValue(currentYear);
                picker.hide();
            }

            @Override
            public void onConfirm(PickerBase picker) {
                CountPicker countPicker = (CountPicker) picker;
                // The picker reports a float, so String.valueOf gives text ending in ".0".
                // formatCountValue passes that text through DateFormatter.formatFloat before the
                // row shows it.
                float checked = countPicker.getCurrentDate();
                addSchoolItem.setValueText(formatCountValue(String.valueOf(checked)));
                picker.hide();
            }
        });

        picker.setUIMode(1);
        // A ViewStub can be inflated only once, so the reference is dropped and later taps reuse
        // the picker field instead.
        pickerStub = null;
        return picker;
    }

    protected String formatCountValue(String value) {
        // Non-numeric text yields an empty string, which leaves the join-year row blank.
        if (!DateFormatter.isNumeric(value)) {
            return "";
        }
        return DateFormatter.formatFloat(Float.valueOf(value));
    }
}
