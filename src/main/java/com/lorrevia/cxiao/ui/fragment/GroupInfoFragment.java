/*
 * Shows one group's details as a column of preference rows and handles the actions on them.
 * onActivityCreated sets up the title bar and row labels. It then asks the inherited base class to
 * load the admin state when a group is present. refreshUi fetches the group by number through
 * GroupInfoViewModel, and bindGroup fills the rows and cover from the result. Clicks and check
 * changes from the rows, the title bar's right button and the action sheets all come back to this
 * fragment, which acts as the listener for each of them. The cover is tracked in avatarUrl so that
 * it can be previewed.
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

@Binding(value = "gi")
public class GroupInfoFragment extends GroupInfoBaseFragment
        implements View.OnClickListener, ActionSheet.ItemClickListener, PrefItemView.OnCheckStateListener {
    /**
     * Created on the first tap of the title bar's right button and reused on every later tap.
     */
    private ActionSheet signoutSheet;

    PrefItemView coverPref;
    PrefItemView namePref;
    PrefItemView numberPref;
    PrefItemView bolongPref;
    PrefItemView campusPref;
    /**
     * The chat-ban, do-not-disturb and mobile rows are set to GONE in onActivityCreated, and
     * nothing in this class makes them visible again.
     */
    PrefItemView chatBanPref;
    PrefItemView disturbPref;
    PrefItemView mobilePref;
    PrefItemView historyPref;

    ActionSheet chatBanSheet;
    /**
     * The last URL or object key passed to loadCover; an avatar tap previews this value, and an
     * empty value means there is nothing to preview.
     */
    private String avatarUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_group_info;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no group the subtitle is an empty string; bindGroup later does not update it.
        getTitleBar().setTitle(R.string.group_info_aboat)
                .setSubtitle(null == group ? "" : group.getName()).setSubtitleVisible(true).setBackVisible(true);

        // 设置各个PrefItemView的名称
        coverPref.setKeyRes(R.string.group_info_cover);
        namePref.setKeyRes(R.string.group_info_name);
        numberPref.setKeyRes(R.string.group_info_number);
        bolongPref.setKeyRes(R.string.group_info_bolong);
        campusPref.setKeyRes(R.string.group_info_campusName);

        chatBanPref.setKeyRes(R.string.group_info_chat_ban)
                .setItemClickListener(this).setArrowVisible(true)
                .setValueText(getString(R.string.group_info_chat_ban_close))
                .setVisibility(View.GONE);

        disturbPref.setKeyRes(R.string.group_info_disturb)
                .setCheckStateListener(this).setVisibility(View.GONE);

        mobilePref.setKeyRes(R.string.group_info_mobile_open)
                .setCheckStateListener(this).setVisibility(View.GONE);

        historyPref.setKeyRes(R.string.group_info_history_messages)
                .setItemClickListener(this);

        // The inherited admin check runs only once a group exists, because it needs the group to
        // work with.
        if (group != null) loadAdminState();
    }

    @Override
    protected void refreshUi() {
        // group.getGroupNo() is called directly, so a group must already be set; the observer is
        // tied to this fragment's lifecycle.
        getViewModel(GroupInfoViewModel.class)
                .fetchGroupInfo(group.getGroupNo()).getResult()
                .observe(this, new CXResponseObserver() {
                    @Override
                    public void onData(Object data) {
                        bindGroup((AGroup) data);
                    }
                });
    }

    /**
     * A null result is ignored, and the previous group and row values stay. The avatar listener is
     * set on every bind, but the row click that leads to pickImage is only wired when isAdmin is
     * true.
     */
    protected void bindGroup(AGroup newGroup) {
        if (newGroup == null) return;
        this.group = newGroup;

        namePref.setValueText(newGroup.getName());
        numberPref.setValueText(newGroup.getGroupNo());
        campusPref.setValueText(newGroup.getCampusName());
        bolongPref.setValueText(newGroup.getSchoolName());

        loadCover(coverPref.getAvatarView(), newGroup.getLogo());

        coverPref.setAvatarClickListener(this);
        if (isAdmin) coverPref.setItemClickListener(this).setArrowVisible(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This id can only arrive if bindGroup registered the cover row's item listener, which
        // happens for admins only.
        if (id == R.id.pref_cover) {
            pickImage();
        } else if (R.id.avatar == id) {
            // Nothing to preview until loadCover or onAvatarUploaded has recorded a value.
            if(StringUtil.isEmpty(avatarUrl)) return;
            previewImage(avatarUrl);
        } else if (id == R.id.pref_name || id == R.id.pref_number) {
            // name and number items have no click action
        } else if (id == R.id.title_bar_right_btn) {
            if (signoutSheet == null) {
                signoutSheet = ActionSheet.create(this);
                signoutSheet.setTitle(getString(R.string.group_info_signout));
                signoutSheet.addItem(getString(R.string.group_info_signout_group));
                signoutSheet.setItemClickListener(this);
            }
            signoutSheet.show();
        } else if (id == R.id.pref_chat_ban) {
            // The items are added in this order, so onItemClick4 receives index 0 for parent and
            // student, 1 for all and 2 for close.
            if (chatBanSheet == null) {
                chatBanSheet = ActionSheet.create(this);
                chatBanSheet.addItem(getString(R.string.group_info_chat_ban_parent_and_student));
                chatBanSheet.addItem(getString(R.string.group_info_chat_ban_all));
                chatBanSheet.addItem(getString(R.string.group_info_chat_ban_close));
                chatBanSheet.setItemClickListener(this);
            }
            chatBanSheet.show();
        } else {
            // Any id not handled above falls back to the base class's click handling.
            super.onClick(v);
        }
    }

    private void loadCover(ImageView imageView, String url) {
        // The value is stored before the image loads, so a preview always matches the cover that
        // was last requested.
        avatarUrl = url;
        ImageLoader.loadCircleImageWithPlaceholder(imageView, url,
                R.drawable.cover_group, R.drawable.cover_group, true);
    }

    @Override
    public void onCheckStateChanged(PrefItemView prefItemView, View btn, boolean isChecked) {
        // Both the disturb row and the mobile row write the new state back to themselves through
        // setChecked(isChecked, true).
        int id = prefItemView.getId();
        if (id == R.id.pref_disturb) {
            prefItemView.setChecked(isChecked, true);
        } else if (id == R.id.pref_mobile_open) {
            prefItemView.setChecked(isChecked, true);
        }
    }

    @Override
    public boolean onItemClick4(ActionSheet actionSheet, int index, ActionSheet.Item item) {
        ActionSheet _signoutSheet = this.signoutSheet;
        if (actionSheet == chatBanSheet) {
            switch (index) {
                default:
                    break;
            }
        } else if (actionSheet == _signoutSheet) {
        }
        return true;
    }

    @Override
    protected void onAvatarUploaded(String objectKey) {
        super.onAvatarUploaded(objectKey);
        loadCover(coverPref.getAvatarView(), objectKey);
    }
}
