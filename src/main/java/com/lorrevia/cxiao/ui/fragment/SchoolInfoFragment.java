package com.lorrevia.cxiao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrevia.cxiao.AppResources;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.cxiao.route.annotation.Binding;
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
public class SchoolInfoFragment extends TitleBarFragment implements View.OnClickListener, FileUploadManager.UploadCallback, ActionSheet.ItemClickListener {
    String logoUrl;

    PrefItemView coverPref;
    PrefItemView namePref;
    PrefItemView typePref;
    PrefItemView numberPref;
    PrefItemView areaPref;
    PrefItemView historyPref;

    @Override
    public int getLayoutResId() {
        return AppResources.Layout2.fragment_school_info;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(AppResources.StringRes.group_info_aboat).setSubtitle(group.getName()).setSubtitleVisible(true).setBackVisible(true);

        coverPref.setKeyRes(AppResources.StringRes.school_info_cover);
        namePref.setKeyRes(AppResources.StringRes.school_info_name);
        typePref.setKeyRes(AppResources.StringRes.school_info_type);
        numberPref.setKeyRes(AppResources.StringRes.school_info_number);
        areaPref.setKeyRes(AppResources.StringRes.school_info_area_count).setArrowVisible(true).setItemClickListener(this);
        historyPref.setKeyRes(AppResources.StringRes.school_info_history_messages).setItemClickListener(this);

        notifyRefreshListeners();
    }

    @Override
    protected void refreshUi() {
        getViewModel(GroupInfoViewModel.class).fetchGroupInfo(group.getGroupNo())
                .asLiveData().observe(this, new CXResponseObserver() {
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
        if (g == null) {
            return;
        }

        group = g;

        loadLogo(coverPref.getAvatarView(), g.getLogo());

        coverPref.setAvatarClickListener(this);
        namePref.setValueText(g.getName());
        numberPref.setValueText(g.getGroupNo());
        typePref.setValueText(g.getSchoolTypeName());
        if (!StringUtil.isEmpty(g.getCampusName())) {
            String[] areaName = g.getCampusName().split("、");
            areaPref.setValueText(areaName.length + "");
        }
        if (isAdmin) {
            coverPref.setItemClickListener(this);
            coverPref.setArrowVisible(true);
        }
    }

    private void loadLogo(ImageView icon, String url) {
        logoUrl = url;
        ImageLoader.loadCircleImageWithPlaceholder(icon, logoUrl,
                AppResources.Drawable2.cover_school,
                AppResources.Drawable2.cover_school, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (AppResources.Id.pref_cover == id) {
            openImagePicker();
        } else if (AppResources.Id.avatar == id) {
            if (StringUtil.isEmpty(logoUrl)) {
                return;
            }

            previewImage(logoUrl);
        } else if (AppResources.Id.pref_campusName == id) {
            Intent next = RouteActivity.newIntent(getContext(), CampusSelectFragment.class);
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
