/*
 * Shows another user's profile: the name bar and avatar are bound at once from `member`, then a
 * server round-trip fills in the details. onActivityCreated requests whitelist groups for five
 * feed type codes. Whether that request succeeds or fails, loadMemberInfo then fetches the full
 * member, and bindMemberDetails rebuilds the property rows and a run of cards, hiding the cards it
 * did not use. One onClick dispatches every tap by view id: chat, avatar preview or replacement,
 * dialing, or opening a filtered feed list. Replacing an avatar runs pickAvatar, then
 * onActivityResult, then the upload callback onResult, then a forced user-info update.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.base.ABaseUser;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.APerson;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.cxiao.model.UserRepository;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MediaUser;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.PersonsAvatarBar;
import com.lorrevia.cxiao.ui.view.PublishPreviewBar;
import com.lorrevia.cxiao.ui.viewmodel.PersonInfoViewModel;
import com.lorrevia.cxiao.ui.viewmodel.UserInfoViewModel;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.SystemAction;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment itself is the click listener for every tappable row, the upload callback for the
 * avatar file, and the listener for taps in the avatar bar of related persons.
 */
@Binding("pi")
public class OtherPersonInfoFragment extends PersonInfoFragment
        implements View.OnClickListener, FileUploadManager.UploadCallback, PersonsAvatarBar.OnPersonClickListener {

    /**
     * The member being shown; it is replaced by the fetched one only when the fetch returns a
     * non-empty user id.
     */
    protected AGroupMember member;
    /**
     * Sent to fetchMember together with the member's own id and type.
     */
    protected String personId;
    /**
     * When a tapped related person has this id, the activity is finished instead of opening
     * another profile on top.
     */
    protected String currentUserId;

    protected View sendImButton;

    /**
     * Target of the private chat; while it is empty the send button does nothing.
     */
    private String pushUserId;
    /**
     * Image shown by the avatar preview; it is replaced after a successful avatar upload so the
     * preview matches the new picture.
     */
    private String avatarUrl;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_tab_more;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may return no view, so the background is only set when one exists.
        View view = super.createContentView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.bg_content));
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar()
                .setTranslucent(true)
                .setBackIcon(R.drawable.ic_person_info_back)
                .setBackgroundAlpha(0.0F);

        // The name bar is inflated without attaching and then added, so it becomes the first child
        // of contentLayout; bindMemberDetails later keeps this child and removes everything after
        // it.
        View nameBarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.person_info_card_name_bar_other, contentLayout, false);
        contentLayout.addView(nameBarView);

        subtitleText = nameBarView.findViewById(R.id.user_name);
        ViewUtil.setFakeBold(subtitleText);

        sendImButton = nameBarView.findViewById(R.id.send_im);

        // Both listeners route into onClick, which tells the taps apart by view id.
        ViewUtil.setThrottledClickListener(avatarView, this);
        ViewUtil.setThrottledClickListener(sendImButton, this);

        applyItemBackgrounds(contentLayout);

        // The network chain starts first, and the member already held is bound right away, so the
        // name and avatar show while the request is pending.
        requestUserInfoMap();

        if (member != null) {
            bindNameAndAvatar(member);
        }
    }

    private void requestUserInfoMap() {
        // Each code is looked up again in bindMemberDetails, and each one switches on a single
        // optional row.
        String [] userTypes = {"1011", "1013", "1014", "1015", "1016"};

        getViewModel(PersonInfoViewModel.class)
                .fetchUserSummaries(userTypes)
                .getResult()
                .observe(this, new CXResponseObserver<HashMap<String, UserRepository.UserIdGroups>>() {
                    @Override
                    public void onData(HashMap<String, UserRepository.UserIdGroups> map) {
                        onUserInfoMap(map);
                    }

                    public void onUserInfoMap(HashMap<String, UserRepository.UserIdGroups> map) {
                        loadMemberInfo(map);
                    }

                    // On failure the member is still loaded, but with a null map, so none of the
                    // whitelist-dependent rows appear.
                    @Override
                    public void handleError(Resource<HashMap<String, UserRepository.UserIdGroups>> response) {
                        super.handleError(response);
                        loadMemberInfo(null);
                    }
                });
    }

    private void loadMemberInfo(HashMap<String, UserRepository.UserIdGroups> userGroupMap) {
        getViewModel(PersonInfoViewModel.class)
                .fetchMember(personId, member.getUserId(), member.getUserType())
                .getResult()
                .observe(this, new CXResponseObserver<AGroupMember>() {
                    @Override
                    public void onData(AGroupMember member) {
                        onMemberLoaded(member);
                    }

                    // A null or id-less result is dropped, which leaves the earlier member and its
                    // views in place.
                    public void onMemberLoaded(AGroupMember member) {
                        if (member == null || StringUtil.isEmpty(member.getUserId())) {
                            return;
                        }
                        // Qualified because the parameter shadows the field.
                        OtherPersonInfoFragment.this.member = member;

                        bindMemberDetails(member, userGroupMap);
                    }
                });

    }

    /**
     * Besides the visible name and avatar, this caches the avatar URL and the chat id that onClick
     * reads later.
     */
    private void bindNameAndAvatar(AGroupMember member) {
        subtitleText.setText(StringUtil.orEmpty(member.getUserName()));
        ImageLoader.loadCircleImage(avatarView, member.getUserAvatar());
        this.avatarUrl = member.getUserAvatar();
        this.pushUserId = member.getPushUserUniqueId();
    }

    /**
     * Safe to run more than once: it first clears the old rows, then adds properties and sections
     * in a fixed order. cardIndex tracks the next card to fill, and every section advances it.
     */
    private void bindMemberDetails(
            AGroupMember member,
            HashMap<String, UserRepository.UserIdGroups> userGroupMap) {

        bindNameAndAvatar(member);

        // Index 1 keeps the name bar at index 0, so a second bind does not duplicate rows.
        removeItemsFrom(contentLayout, 1);

        LinearLayout propsLayout = contentLayout;

        AGroup group = member.getGroup();
        if (group != null) {
            addPropBar(propsLayout, getString(R.string.group_info_bolong), group.getName());
        }

        if (!StringUtil.isEmpty(member.getStudentNo())) {
            addPropBar(propsLayout, getString(R.string.student_no), member.getStudentNo());
        }

        if (!StringUtil.isEmpty(member.getMobile())) {
            addPropBarWithAction(propsLayout,
                    getString(R.string.mobile),
                    member.getMobile(), R.drawable.call_icon_tab4,
                    new ActionTag(1, member.getMobile()), this);
        }

        if (!StringUtil.isEmpty(member.getBirthday())) {
            addPropBar(propsLayout, getString(R.string.birthday), member.getBirthday());
        }

        if (!StringUtil.isEmpty(member.getSex())) {
            // A sex value other than "1" or "2" adds no row.
            if ("1".equals(member.getSex()) || "2".equals(member.getSex())) {
                addPropBar(propsLayout, getString(R.string.gender),
                        "1".equals(member.getSex()) ? getString(R.string.male)
                                : getString(R.string.female));
            }
        }

        String subject = joinNames(member.getSubjects());
        if (!StringUtil.isEmpty(subject)) {
            addPropBar(propsLayout, getString(R.string.subjects), subject);
        }

        // Any non-empty value shows titleText; the value itself is not checked.
        if (!StringUtil.isEmpty(member.getIsHeadTreacher())) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }

        // -1: the next section goes into contentLayout itself
        int cardIndex;
        // If any property row follows the name bar, contentLayout counts as a finished card with
        // bottom padding, and sections start at card 0. Otherwise the first section is appended
        // into contentLayout itself. Example: only a group row gives a child count of 2, so
        // cardIndex becomes 0.
        if (contentLayout.getChildCount() > 1) {
            contentLayout.setPadding(0, 0, 0, ViewUtil.dpToPx(requireContext(), 10.0F));
            applyItemBackgrounds(contentLayout);
            cardIndex = 0;
        } else {
            contentLayout.setPadding(0, 0, 0, 0);
            cardIndex = -1;
        }

        boolean hasTeacherMien = false;
        boolean hasStudentMien = false;
        boolean hasRecognition = false;
        boolean hasWorkOrder = false;
        boolean hasApproval = false;
        // A null map, which is the error path, leaves every flag false.
        if (userGroupMap != null) {
            hasTeacherMien = isInWhitelist(userGroupMap.get("1013"), member);
            hasStudentMien = isInWhitelist(userGroupMap.get("1014"), member);
            hasRecognition = isInWhitelist(userGroupMap.get("1011"), member);
            hasWorkOrder = isInWhitelist(userGroupMap.get("1015"), member);
            hasApproval = isInWhitelist(userGroupMap.get("1016"), member);
        }

        // The section for user type "2" takes a card and advances cardIndex even when neither of
        // its rows is added.
        if ("2".equals(member.getUserType())) {
            LinearLayout layout = cardIndex == -1 ? contentLayout : getCardContent(cardIndex, true);
            if (hasTeacherMien) {
                bindMemberItem(
                        appendShareBar(layout, null, R.string.teacher_demeanor_name, R.drawable.teacher_mine_tab4),
                        member, R.id.teacher_demeanor, this);
                addFullWidthDivider(layout);
            }

            if (hasRecognition) {
                bindMemberItem(
                        appendShareBar(layout, null, R.string.recognition_personal, R.drawable.honor_mine_tab4),
                        member, R.id.recognition_mine, this);
            }

            applyItemBackgrounds(layout);

            cardIndex += 1;
        }

        if ("4".equals(member.getUserType())) {
            LinearLayout layout = cardIndex == -1 ? contentLayout : getCardContent(cardIndex, true);
            if (hasStudentMien) {
                bindMemberItem(
                        appendShareBar(layout, null, R.string.teacher_demeanor_name, R.drawable.student_mine_tab4),
                        member, R.id.student_demeanor, this);
                addFullWidthDivider(layout);
            }

            if (hasRecognition) {
                bindMemberItem(
                        appendShareBar(layout, null, R.string.recognition_personal, R.drawable.honor_mine_tab4),
                        member, R.id.recognition_mine, this);
                addFullWidthDivider(layout);
            }

            // The analysis row is added for every user type "4", whatever the whitelist says.
            bindMemberItem(
                    appendShareBar(layout, null, R.string.student_evaluation_analysis_personal, R.drawable.analysis_icon_default),
                    member, R.id.student_analysis, this);

            applyItemBackgrounds(layout);

            cardIndex += 1;
        }

        if (hasWorkOrder || hasApproval) {
            LinearLayout layout = cardIndex == -1 ? contentLayout : getCardContent(cardIndex, true);
            if (hasWorkOrder) {
                bindMemberItem(
                        appendShareBar(layout, null, R.string.work_order_personal, R.drawable.task_mine_tab4),
                        member, R.id.work_order_mine, this);
                addFullWidthDivider(layout);
            }

            if (hasApproval) {
                bindMemberItem(
                        appendShareBar(layout, null, R.string.approval_personal, R.drawable.mine_audit_icon),
                        member, R.id.approval_mine, this);
            }

            applyItemBackgrounds(layout);

            cardIndex += 1;
        }

        // Children take precedence; parents are shown only when the children list is null or
        // empty.
        List<APerson> personsList = member.getChildren();
        int prompt = R.string.children;
        if (personsList == null || personsList.isEmpty()) {
            personsList = member.getParents();
            prompt = R.string.parent;
        }

        if (personsList != null && !personsList.isEmpty()) {
            LinearLayout layout = cardIndex == -1 ? contentLayout : getCardContent(cardIndex, true);
            View view = addPersonsBar(layout, prompt, R.drawable.parents_icon_tab4);
            applyItemBackgrounds(layout);

            PersonsAvatarBar personsAvatarBar = view.findViewById(R.id.persons_avatar_bar);
            personsAvatarBar.setFragment(this);
            personsAvatarBar.setOnClickPersonListener(this);

            personsAvatarBar.setPersonList(personsList);

            cardIndex += 1;
        }

        // The share bar is always the last section. Its "share" tag is what onClick checks before
        // opening the feed search.
        LinearLayout layout = cardIndex == -1 ? contentLayout : getCardContent(cardIndex, true);
        View shareBar = addShareBar(layout, "share",
                R.string.person_info_share, R.drawable.share_icon_default);
        applyItemBackgrounds(layout);
        PublishPreviewBar previewBar = shareBar.findViewById(R.id.publish_preview_bar);
        previewBar.setMediaList(member.getMedias());

        ViewUtil.setThrottledClickListener(shareBar, this);

        cardIndex += 1;

        // Cards from cardIndex on are hidden. Example: the name bar alone gives -1; a type "4"
        // section fills contentLayout and gives 0; share fills card 0 and gives 1; so hiding
        // starts at card 1.
        hideCardsFrom(cardIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.send_im) {
            if (StringUtil.isEmpty(pushUserId)) {
                return;
            }
            RongIM.getInstance().startPrivateChat(requireContext(), pushUserId, subtitleText.getText().toString());
            return;
        }
        if (id == R.id.avatar) {
            // 用户不能修改老师的头像, 家长需要判断是否是他的子女
            if ("3".equals(getUserPhone()) && member != null) {
                String userId = getSessionToken();
                List<APerson> personList = member.getParents();
                if (personList != null && !personList.isEmpty()) {
                    boolean blood = false;
                    for (APerson person : personList) {
                        if (StringUtil.equals(userId, person.getUserId())) {
                            blood = true;
                            break;
                        }
                    }
                    if (blood) {
                        pickAvatar();
                        return;
                    }
                }
            }
            if (StringUtil.isEmpty(avatarUrl)) {
                return;
            }
            openImagePreview(avatarUrl);
            return;
        }
        if (id == R.id.share_bar) {
            // Only a tag equal to "share" acts; any other share_bar tap is consumed with no
            // action.
            String tag = (String) v.getTag();
            if ("share".equals(tag)) {
                Intent intent = RouteActivity.newIntent(getActivity(), SearchFeedsFragment.class);
                MessageQuery query = new MessageQuery();
                query.setFromUserId(member.getUserId());
                query.setFromUserType(member.getUserType());
                AutoHelper.putObjectToIntent(intent, "query", query);
                intent.putExtra("title", getString(R.string.search_feeds_title_others));
                intent.putExtra("sub_title", member.getUserName());
                startActivity(intent);
            }
            return;
        }
        // The qr_code tap is consumed and does nothing.
        if (id == R.id.qr_code) {
            return;
        }
        if (id == R.id.prop_action) {
            // Type 1 is the only type handled; its data is the mobile number stored when the row
            // was added.
            ActionTag at = (ActionTag) v.getTag();
            if (at.getType() == 1) {
                // 拨打电话
                SystemAction.dialPhone(getActivity(), (String) at.getData());
            }
            return;
        }
        if (id == R.id.student_analysis) {
            // The children and parents lists are absent while the member is written into the
            // intent. They are put back afterwards, so this screen still holds them.
            Intent intent = buildEvaluationIntent(member);
            List<APerson> parents = member.getParents();
            List<APerson> children = member.getChildren();
            member.setChildren(null);
            member.setParents(null);
            AutoHelper.putObjectToIntent(intent, "a_group_member", member);
            startActivity(intent);
            member.setChildren(children);
            member.setParents(parents);
            return;
        }
        if (id == R.id.teacher_demeanor) {
            // The member comes from the row's R.id.tag_data tag. The type code and key passed to
            // buildFeedIntent match the whitelist code that made this row visible.
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1013", "teacherMien");
            intent.putExtra("title", getString(R.string.teacher_demeanor_name))
                    .putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
            return;
        }
        if (id == R.id.recognition_mine) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1011", "members");
            intent.putExtra("title", getString(R.string.recognition_personal))
                    .putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
            return;
        }
        if (id == R.id.student_demeanor) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1014", "studentMien");
            intent.putExtra("title", getString(R.string.teacher_demeanor_name))
                    .putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
            return;
        }
        if (id == R.id.work_order_mine) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1015", "workOrders");
            intent.putExtra("title", getString(R.string.work_order_personal))
                    .putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
            return;
        }
        if (id == R.id.approval_mine) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1016", "approver");
            intent.putExtra("title", getString(R.string.approval_personal))
                    .putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
            return;
        }
    }

    @Override
    public void onPersonClick(PersonsAvatarBar barView, ABaseUser user, View v) {
        // The cast assumes the avatar bar only holds AGroupMember entries, which is what
        // setPersonList receives in bindMemberDetails.
        AGroupMember m = (AGroupMember) user;
        if (StringUtil.equals(m.getUserId(), currentUserId)) {
            finishActivity();
            return;
        }
        // The new page gets this member's id as its origin id, and the tapped person's group
        // number.
        Intent intent = OtherPersonInfoFragment.newIntentFrom(requireActivity(),
                this.member.getUserId(), m.getGroupNo(), m);
        startActivity(intent);
    }

    // 家长为子女选择并上传头像
    private void pickAvatar() {
        // Request code 11 is the case that onActivityResult handles; setCount(1) limits the pick
        // to one image.
        com.huantansheng.easyphotos.EasyPhotos.createAlbum(this, true, EasyPhotosGlideEngine.getInstance())
                .setFileProviderAuthority(CXiaoApp.getInstance().getFileProviderAuthority())
                .setCount(1)
                .imagesOnly()
                .start(11);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results go straight to the base class.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 11:
                if (data != null) {
                    // Only the first photo is used, which matches the single-image limit.
                    ArrayList<?> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (photos == null || photos.isEmpty()) {
                        return;
                    }
                    String path = ((com.huantansheng.easyphotos.models.album.entity.Photo) photos.get(0)).path;
                    // This progress dialog is dismissed on every outcome of the upload and of the
                    // later update request.
                    showProgress(R.string.please_wait, false);

                    File file = new File(path);
                    FileUploadManager.UploadRequest request = new FileUploadManager.UploadRequest();
                    request.setFile(file);
                    request.setEnabled(true);
                    FileUploadManager.getInstance(getContext())
                            .upload(request, new FileUploadManager.WeakUploadCallback(this));
                }
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResult(FileUploadManager.UploadRequest request, FileUploadManager.UploadResult ur) {
        if (ur.isSuccess()) {
            String url = ur.getUrl();
            MediaUser mediaUser = new MediaUser();
            mediaUser.setAvatar(url);
            // The update targets the shown member's id, not the signed-in user.
            mediaUser.setUserId(member.getUserId());

            // 更新头像
            getViewModel(UserInfoViewModel.class)
                    .updateUserInfoForced(mediaUser)
                    .getResult()
                    .observe(this, new CXResponseObserver<BaseResponse>() {
                        @Override
                        public void onData(BaseResponse response) {
                            onResponse(response);
                        }

                        public void onResponse(BaseResponse response) {
                            // The cached URL and the image change only when the server accepts the
                            // update; otherwise the old avatar stays.
                            if (response != null && response.isOk()) {
                                OtherPersonInfoFragment.this.avatarUrl = url;
                                ImageLoader.loadCircleImage(avatarView, url);
                                showShortToast(R.string.action_succeed);
                            } else {
                                showShortToast(R.string.action_failed);
                            }
                            dismissProgress();
                        }

                        @Override
                        public void handleError(Resource<BaseResponse> response) {
                            super.handleError(response);
                            dismissProgress();
                        }
                    });
        } else {
            dismissProgress();
            showShortToast(R.string.upload_failed);
        }
    }

    /**
     * Tag for property action buttons. A type of 1 with String data makes onClick dial that
     * number.
     */
    protected class ActionTag {
        private Object data;
        private int type;

        public ActionTag(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * Builds an intent for this fragment with the group number and serialised member as extras
     * "group_no" and "a_group_member".
     */
    public static Intent newIntent(Context context, String groupNo, AGroupMember member) {
        Intent intent = RouteActivity.newIntent(context, OtherPersonInfoFragment.class);
        intent.putExtra("group_no", groupNo);
        AutoHelper.putObjectToIntent(intent, "a_group_member", member);
        return intent;
    }

    /**
     * Adds the origin person id under "come_from_person_info_id" on top of newIntent's extras.
     */
    public static Intent newIntentFrom(Context context, String personId, String groupNo, AGroupMember member) {
        return newIntent(context, groupNo, member)
                .putExtra("come_from_person_info_id", personId);
    }
}
