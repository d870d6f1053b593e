/*
 * Shows a school group's details: logo, name, type, number, campus count and history messages.
 * refreshUi fetches the group by its number, and showGroup fills the rows and replaces the group
 * field with the fresh copy. Only admins can tap the cover row to pick a new image. Tapping the
 * avatar previews the current logo, and the campus row opens CampusSelectFragment read-only. After
 * an avatar upload, the returned URL is loaded as the new logo.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.ActionSheet;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.viewmodel.GroupInfoViewModel;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;

/**
 * 学校信息
 */
@Binding(value = "si")
public class SchoolInfoFragment extends GroupInfoBaseFragment implements View.OnClickListener, FileUploadManager.UploadCallback, ActionSheet.ItemClickListener {
    /**
     * The URL last passed to loadLogo; an empty value makes an avatar tap do nothing.
     */
    String logoUrl;

    PrefItemView coverPref;
    PrefItemView namePref;
    PrefItemView typePref;
    PrefItemView numberPref;
    PrefItemView areaPref;
    PrefItemView historyPref;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_school_info;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.group_info_aboat).setSubtitle(group.getName()).setSubtitleVisible(true).setBackVisible(true);

        coverPref.setKeyRes(R.string.school_info_cover);
        namePref.setKeyRes(R.string.school_info_name);
        typePref.setKeyRes(R.string.school_info_type);
        numberPref.setKeyRes(R.string.school_info_number);
        areaPref.setKeyRes(R.string.school_info_area_count).setArrowVisible(true).setItemClickListener(this);
        historyPref.setKeyRes(R.string.school_info_history_messages).setItemClickListener(this);

        loadAdminState();
    }

    @Override
    protected void refreshUi() {
        getViewModel(GroupInfoViewModel.class).fetchGroupInfo(group.getGroupNo())
                .getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                handleGroup((AGroup) data);
            }

            public void handleGroup(AGroup g) {
                SchoolInfoFragment.this.showGroup(g);
            }
        });
    }

    private void showGroup(AGroup g) {
        // A null group leaves the rows as they were.
        if (g == null) {
            return;
        }

        // Later clicks read schoolId and campusName from this fresh copy, not from the one the
        // screen opened with.
        group = g;

        loadLogo(coverPref.getAvatarView(), g.getLogo());

        coverPref.setAvatarClickListener(this);
        namePref.setValueText(g.getName());
        numberPref.setValueText(g.getGroupNo());
        typePref.setValueText(g.getSchoolTypeName());
        if (!StringUtil.isEmpty(g.getCampusName())) {
            // The campus count is the number of names separated by "、"; for example "A、B、C" gives
            // 3. An empty campus name leaves the row's value unchanged.
            String[] areaName = g.getCampusName().split("、");
            areaPref.setValueText(areaName.length + "");
        }
        // The avatar preview is always enabled, but only admins get the cover row's click handler
        // and arrow.
        if (isAdmin) {
            coverPref.setItemClickListener(this);
            coverPref.setArrowVisible(true);
        }
    }

    private void loadLogo(ImageView icon, String url) {
        logoUrl = url;
        // The same school cover drawable serves as both the placeholder and the error image.
        ImageLoader.loadCircleImageWithPlaceholder(icon, logoUrl,
                R.drawable.cover_school,
                R.drawable.cover_school, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.pref_cover == id) {
            pickImage();
        } else if (R.id.avatar == id) {
            if (StringUtil.isEmpty(logoUrl)) {
                return;
            }

            previewImage(logoUrl);
        } else if (R.id.pref_campusName == id) {
            Intent next = RouteActivity.newIntent(getContext(), CampusSelectFragment.class);
            // The campus screen gets the school ID and the current campus names, and is marked
            // read-only before it starts.
            next.putExtra("school_id", group.getSchoolId());
            next.putExtra("from_school_info_fragment", group.getCampusName());
            BaseSimpleItemFragment.setOnlyReadExtra(next);
            startActivity(next);
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onAvatarUploaded(String result) {
        super.onAvatarUploaded(result);
        loadLogo(coverPref.getAvatarView(), result);
    }

    @Override
    public boolean onItemClick4(ActionSheet sheet, int which, ActionSheet.Item item) {
        return true;
    }
}
