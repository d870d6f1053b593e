/*
 * Shows a class's details in preference rows and lets admins change its cover. onActivityCreated
 * labels the rows and, when a group is present, starts loadAdminState. refreshUi fetches the group
 * by its number and hands the result to showGroupInfo, which replaces group, fills the rows and
 * enables the cover row for admins. The cover row opens the image picker, and the avatar previews
 * the last loaded cover URL. onAvatarUploaded reloads the cover after an upload.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.ui.view.ActionSheet;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.viewmodel.GroupInfoViewModel;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.binding.api.Binding;

@Binding("ci")
public class ClassInfoFragment extends GroupInfoBaseFragment implements View.OnClickListener, ActionSheet.ItemClickListener {
    /**
     * Holds the path last passed to loadCover, which avatar previews use.
     */
    private String avatarUrl;

    PrefItemView coverItem;
    PrefItemView nameItem;
    PrefItemView numberItem;
    PrefItemView campusItem;
    PrefItemView belongItem;
    PrefItemView historyItem;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_class_info;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar()
                .setTitle(R.string.group_info_aboat)
                .setSubtitle(null == group ? "" : group.getName())
                .setRightButtonVisible(true)
                .setBackVisible(true);

        coverItem.setKeyRes(R.string.class_info_cover);
        nameItem.setKeyRes(R.string.class_info_name);
        numberItem.setKeyRes(R.string.class_info_number);
        campusItem.setKeyRes(R.string.class_info_campusName);
        belongItem.setKeyRes(R.string.class_info_belong);
        historyItem.setKeyRes(R.string.class_info_history_messages)
                .setItemClickListener(this);

        // Without a group, the admin state is never loaded.
        if (null == group) { return; }
        loadAdminState();
    }

    @Override
    protected void refreshUi() {
        // Dereferences group, so it must be non-null whenever refreshUi is called.
        getViewModel(GroupInfoViewModel.class)
                .fetchGroupInfo(group.getGroupNo())
                .getResult().observe(this, new CXResponseObserver<AGroup>() {
            @Override
            public void onData(AGroup aGroup) {
                ClassInfoFragment.this.showGroupInfo(aGroup);
            }
        });
    }

    protected void showGroupInfo(AGroup groupInfo) {
        if (null == groupInfo) { return; }
        // The fetched group replaces the current one, so later reads see the server's copy.
        group = groupInfo;
        nameItem.setValueText(groupInfo.getName());
        numberItem.setValueText(groupInfo.getGroupNo());
        loadCover(coverItem.getAvatarView(), groupInfo.getLogo());
        coverItem.setAvatarClickListener(this);

        campusItem.setValueText(groupInfo.getCampusName());
        belongItem.setValueText(groupInfo.getSchoolName());

        // isAdmin is read when the data arrives. Non-admins get no cover click or arrow, but they
        // can still preview the avatar.
        if (isAdmin) {
            coverItem.setItemClickListener(this);
            coverItem.setArrowVisible(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.pref_cover == id) {
            pickImage();
        } else if (R.id.avatar == id) {
            // An empty cover URL means there is nothing to preview.
            if (StringUtil.isEmpty(avatarUrl)) { return; }
            previewImage(avatarUrl);
        } else if (R.id.signout_class == id || R.id.title_bar_right_btn == id){
            //left blank, do not action
        } else {
            super.onClick(view);
        }
    }

    private void loadCover(ImageView imageView, String path) {
        // Recording the path first keeps the preview in step with the displayed image, including
        // after an upload.
        avatarUrl = path;
        ImageLoader.loadCircleImageWithPlaceholder(
                imageView, path,
                R.drawable.cover_class, R.drawable.cover_class, true);
    }

    @Override
    protected void onAvatarUploaded(String url) {
        super.onAvatarUploaded(url);
        loadCover(coverItem.getAvatarView(), url);
    }

    @Override
    public boolean onItemClick4(ActionSheet sheet, int position, ActionSheet.Item item) {
        // Reports every action sheet click as handled without doing anything.
        return true;
    }
}
