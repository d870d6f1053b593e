/*
 * Shows the signed-in user's own profile tab: a name and avatar header, a card of personal details
 * and a series of cards of shortcuts that open feed, evaluation and settings screens. On creation
 * it first asks UserInfoViewModel for summaries keyed by five group ids. Only after that result
 * arrives, or fails, does it load the member record, so showMemberInfo always receives the summary
 * map or null. Tapping the avatar opens a one-image picker. The picked file is uploaded, the
 * returned URL is saved through updateUserInfo, and the header avatar is swapped only once the
 * server confirms.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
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
import com.lorrevia.cxiao.ui.viewmodel.UserInfoViewModel;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.rom.RomUtils;
import com.lorrevia.cxiao.util.statusbar.TranslucentStatusUtil;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineTabFragment extends PersonInfoFragment implements View.OnClickListener, FileUploadManager.UploadCallback,
        PersonsAvatarBar.OnPersonClickListener {

    /**
     * Request code passed to the photo picker's start call and matched again in onActivityResult
     * to pick out the avatar result.
     */
    private static final int REQ_EDIT_AVATAR = 11;

    /**
     * Latest avatar URL, set when member data loads and again after a confirmed avatar update.
     */
    private String avatarUrl;
    /**
     * Value returned by the parent's setupStatusBar. setUserVisibleHint toggles the translucent
     * status bar only once this is true.
     */
    private boolean pageVisible;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_main_tab_more;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The right title button's clicks reach onClick as R.id.title_bar_right_img_btn and open
        // settings. The zero alpha leaves the title bar background fully transparent over the
        // header.
        getTitleBar().setRightImageButton(R.drawable.ic_main_tab_more_settings, this)
                .setBackgroundAlpha(0.0f);

        // Inflated with attachToRoot false and then added by hand, so the name bar takes
        // contentLayout's layout params without being attached twice.
        View nameBar = LayoutInflater.from(getActivity()).inflate(R.layout.person_info_card_name_bar_mine,
                contentLayout, false);

        ViewUtil.setThrottledClickListener(nameBar.findViewById(R.id.qr_code), this);

        contentLayout.addView(nameBar);

        // subtitleText is reused later: showMemberInfo fills it with the user name, and the share
        // click passes its text on as the sub-title.
        subtitleText = nameBar.findViewById(R.id.user_name);

        ViewUtil.setFakeBold(subtitleText);
        ViewUtil.setThrottledClickListener(avatarView, this);
        android.support.v4.view.ViewCompat.setElevation(avatarView, 8.0f);

        // A share row is placed before any data arrives, so the card is not empty while the
        // requests run.
        View shareView = addShareBar(contentLayout, "share",
                R.string.main_tab_more_my_share,
                R.drawable.share_icon_default);
        ViewUtil.setThrottledClickListener(shareView, this);

        applyItemBackgrounds(contentLayout);


        // The keys of the summary map. showMemberInfo looks up these same five strings to decide
        // which shortcut rows appear, so any key added here also needs a lookup there.
        final String[] groupIds = new String[]{
                "1011",
                "1013",
                "1014",
                "1015",
                "1016",
        };

        final UserInfoViewModel userInfoViewModel = getViewModel(UserInfoViewModel.class);
        // The summary request must finish before the member request starts, because
        // observeMemberInfo is only called from inside this observer.
        userInfoViewModel.fetchUserSummaries(groupIds).getResult().observe(this, new CXResponseObserver<HashMap<String,
                UserRepository.UserIdGroups>>(){

            @Override
            public void onData(HashMap<String, UserRepository.UserIdGroups> userIdGroups) {
                onUserInfoMap(userIdGroups);
            }

            public void onUserInfoMap(HashMap<String, UserRepository.UserIdGroups> userIdGroups) {
                observeMemberInfo(userIdGroups);
            }

            // On failure the member info still loads, but with a null map, so every group-gated
            // row (mien, recognition, work order, approver) stays hidden.
            @Override
            public void handleError(Resource error) {
                super.handleError(error);
                observeMemberInfo(null);
            }
        });

    }

    /**
     * Chains the member request after the summary request and carries the summary map in a
     * closure. attachView ties the observer to this fragment's view.
     */
    private void observeMemberInfo(final HashMap<String, UserRepository.UserIdGroups> userIdGroups) {
        final UserInfoViewModel userInfoViewModel = getViewModel(UserInfoViewModel.class);
        userInfoViewModel.fetchUserInfo(true).getResult().observe(this, new CXResponseObserver<AGroupMember>() {

            @Override
            public void onData(AGroupMember aGroupMember) {
                onMemberLoaded(aGroupMember);
            }

            public void onMemberLoaded(AGroupMember groupMember) {
                showMemberInfo(groupMember, userIdGroups);
            }

        }.attachView(this));
    }

    /**
     * Rebuilds the profile from a member record. Detail rows go into contentLayout first. Each
     * later section is placed by currentCardIndex: -1 means contentLayout itself; otherwise
     * getCardContent(index, true) gives a separate card. Each section that is built advances the
     * index by one. Example: a teacher with a mobile number gets index 0 after the details. The
     * teacher rows go to card 0 and the index becomes 1. The share row goes to card 1, and
     * hideCardsFrom(2) hides the leftovers.
     */
    private void showMemberInfo(AGroupMember groupMember,
                                HashMap<String, UserRepository.UserIdGroups> userIdGroups) {
        // A null member leaves whatever is already shown in place.
        if (groupMember == null) return;

        // Called with start index 1 before any property row is appended for this member.
        removeItemsFrom(contentLayout, 1);
        subtitleText.setText(StringUtil.orEmpty(groupMember.getUserName()));

        ImageLoader.loadCircleImage(avatarView, groupMember.getUserAvatar());
        avatarUrl = groupMember.getUserAvatar();

        final LinearLayout cardContent = this.contentLayout;

        AGroup group = groupMember.getGroup();
        if (group != null) {
            final String groupName = group.getName();
            addPropBar(cardContent, getString(R.string.group_info_bolong), groupName);
        }

        if (!StringUtil.isEmpty(groupMember.getMobile())) {
            addPropBar(cardContent, getString(R.string.mobile), groupMember.getMobile());
        }

        if (!StringUtil.isEmpty(groupMember.getBirthday())) {
            addPropBar(cardContent, getString(R.string.birthday), groupMember.getBirthday());
        }

        if (!StringUtil.isEmpty(groupMember.getEmail())) {
            addPropBar(cardContent, getString(R.string.email), groupMember.getEmail());
        }

        // Only the codes "1" (male label) and "2" (female label) produce a gender row. Any other
        // or empty value adds nothing.
        if (!StringUtil.isEmpty(groupMember.getSex()) &&
                ("1".equals(groupMember.getSex()) || "2".equals(groupMember.getSex()))) {
            addPropBar(cardContent, getString(R.string.gender),
                    getString("1".equals(groupMember.getSex()) ? R.string.male : R.string.female));
        }

        String subjectsString = joinNames(groupMember.getSubjects());
        if (!StringUtil.isEmpty(subjectsString)) {
            addPropBar(cardContent, getString(R.string.subjects), subjectsString);
        }

        // currentCardIndex stays -1 while contentLayout holds only its first child, meaning no
        // detail row was added. The next section then shares contentLayout instead of opening a
        // new card.
        int baseCardIndex = 1;
        int currentCardIndex = -1;
        if (cardContent.getChildCount() > 1) {
            // The detail card keeps 10dp of bottom padding only when it has rows. Otherwise the
            // padding is cleared so the empty card takes no space.
            cardContent.setPadding(0, 0, 0, ViewUtil.dpToPx(requireContext(), 10.0f));
            applyItemBackgrounds(cardContent);
            currentCardIndex = 0;
        } else {
            cardContent.setPadding(0, 0, 0, 0);
        }

        boolean showTeacherMien = false;
        boolean showStudentMien = false;
        boolean showRecognition = false;
        boolean showWorkOrder = false;
        boolean showApprover = false;


        // With a null map, as in the error path, all five flags stay false.
        if (userIdGroups != null) {
            final UserRepository.UserIdGroups teacherMienGroups = userIdGroups.get("1013");
            final UserRepository.UserIdGroups studentMienGroups = userIdGroups.get("1014");
            final UserRepository.UserIdGroups recognitionGroups = userIdGroups.get("1011");
            final UserRepository.UserIdGroups workOrderGroups = userIdGroups.get("1015");
            final UserRepository.UserIdGroups approverGroups = userIdGroups.get("1016");

            // A section shows only when its key is in the map and hasAny() reports true. A missing
            // key counts the same as an empty group.
            showTeacherMien = teacherMienGroups != null && teacherMienGroups.hasAny();
            showRecognition = recognitionGroups != null && recognitionGroups.hasAny();
            showStudentMien = studentMienGroups != null && studentMienGroups.hasAny();
            showWorkOrder = workOrderGroups != null && workOrderGroups.hasAny();
            showApprover = approverGroups != null && approverGroups.hasAny();
        }

        // User type "2" gets the teacher section. The index advances whenever this type matches,
        // even when both rows are hidden by their flags.
        if ("2".equals(groupMember.getUserType())) {
            // 教师风采, 荣誉表彰
            final LinearLayout cardLayout;
            if (currentCardIndex == -1) cardLayout = contentLayout;
            else cardLayout = getCardContent(currentCardIndex, true);

            if (showTeacherMien) {
                final View teacherMienBar = appendShareBar(cardLayout, null,
                        R.string.teacher_demeanor_mine,
                        R.drawable.teacher_mine_tab4);
                // bindMemberItem gives the row the id that onClick dispatches on and attaches the
                // member. The click handler reads the member back from R.id.tag_data.
                bindMemberItem(teacherMienBar, groupMember, R.id.teacher_demeanor, this);
                addFullWidthDivider(cardLayout);
            }

            if (showRecognition) {
                final View honorView = appendShareBar(cardLayout, null,
                        R.string.recognition_mine,
                        R.drawable.honor_mine_tab4);
                bindMemberItem(honorView, groupMember, R.id.recognition_mine, this);
            }

            applyItemBackgrounds(cardLayout);
            currentCardIndex += baseCardIndex;
        }

        // User type "4" gets the student section. The analysis row has no flag, so it always
        // appears for this type, and this card is never empty.
        if ("4".equals(groupMember.getUserType())) {

            final LinearLayout cardLayout;
            if (currentCardIndex == -1) cardLayout = contentLayout;
            else cardLayout = getCardContent(currentCardIndex, true);

            if (showStudentMien) {
                final View teacherMienBar = appendShareBar(cardLayout, null,
                        R.string.teacher_demeanor_mine,
                        R.drawable.student_mine_tab4);
                bindMemberItem(teacherMienBar, groupMember, R.id.student_demeanor, this);
                addFullWidthDivider(cardLayout);
            }

            if (showRecognition) {
                final View honorView = appendShareBar(cardLayout, null,
                        R.string.recognition_mine,
                        R.drawable.honor_mine_tab4);

                bindMemberItem(honorView, groupMember, R.id.recognition_mine, this);

                addFullWidthDivider(cardLayout);
            }

            final View analysisView = appendShareBar(cardLayout, null,
                    R.string.student_evaluation_analysis_mine,
                    R.drawable.analysis_icon_default);
            bindMemberItem(analysisView, groupMember, R.id.student_analysis, this);

            applyItemBackgrounds(cardLayout);
            currentCardIndex += baseCardIndex;
        }

        // The work-order and approver rows share one card, which is built only if at least one of
        // them is enabled.
        if (showWorkOrder || showApprover) {
            final LinearLayout cardLayout;
            if (currentCardIndex == -1) cardLayout = contentLayout;
            else cardLayout = getCardContent(currentCardIndex, true);

            if (showWorkOrder) {
                final View workOrderView = appendShareBar(cardLayout, null,
                        R.string.work_order_mine,
                        R.drawable.task_mine_tab4);
                bindMemberItem(workOrderView, groupMember, R.id.work_order_mine, this);
            }

            // The divider goes in only when both rows are present, so it always sits between two
            // rows.
            if (showWorkOrder && showApprover) {
                addFullWidthDivider(cardLayout);
            }

            if (showApprover) {
                final View approvalsView = appendShareBar(cardLayout, null,
                        R.string.approval_mine,
                        R.drawable.mine_audit_icon);
                bindMemberItem(approvalsView, groupMember, R.id.approval_mine, this);
            }

            applyItemBackgrounds(cardLayout);
            currentCardIndex += baseCardIndex;
        }

        List<APerson> children = groupMember.getChildren();
        // A null or empty child list adds no card and does not advance the index.
        if (children != null && !children.isEmpty()) {
            final LinearLayout cardLayout;
            if (currentCardIndex == -1) cardLayout = contentLayout;
            else cardLayout = getCardContent(currentCardIndex, true);

            View childrenBar = addPersonsBar(cardLayout, R.string.children, R.drawable.parents_icon_tab4);
            applyItemBackgrounds(cardLayout);
            currentCardIndex += baseCardIndex;
            // The children row hosts an avatar strip. Tapping a child reaches onPersonClick
            // through the listener set here.
            PersonsAvatarBar personsBar = childrenBar.findViewById(R.id.persons_avatar_bar);
            personsBar.setFragment(this);
            personsBar.setOnClickPersonListener(this);
            personsBar.setPersonList(children);
        }

        // The share row is the last section and does not advance the index. That is why the cards
        // to hide start at currentCardIndex + baseCardIndex, the first card after it. When nothing
        // else was shown, it lands in contentLayout and hiding starts at card 0.
        final LinearLayout cardLayout;
        if (currentCardIndex == -1) cardLayout = contentLayout;
        else cardLayout = getCardContent(currentCardIndex, true);

        final View shareView = addShareBar(cardLayout, "share",
                R.string.main_tab_more_my_share,
                R.drawable.share_icon_default);
        applyItemBackgrounds(cardLayout);

        PublishPreviewBar previewBar = shareView.findViewById(R.id.publish_preview_bar);
        previewBar.setMediaList(groupMember.getMedias());

        ViewUtil.setThrottledClickListener(shareView, this);

        hideCardsFrom(currentCardIndex + baseCardIndex);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results of every request go to the parent unchanged.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case REQ_EDIT_AVATAR: {
                // A null intent on an OK result ends handling here and is not passed to the
                // parent.
                if (data == null) return;

                // The picker returns its selection under this extra key. Since the picker was
                // started with a count of 1, only the first photo is used.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (resultPhotos != null && !resultPhotos.isEmpty()) {
                    String photoPath = resultPhotos.get(0).path;
                    // This progress dialog is dismissed in onResult on every outcome: failed
                    // upload, server reply, or update error.
                    showProgress(R.string.please_wait, false);

                    File file = new File(photoPath);
                    FileUploadManager.UploadRequest uploadRequest = new FileUploadManager.UploadRequest();
                    uploadRequest.setFile(file);
                    uploadRequest.setEnabled(true);
                    FileUploadManager.getInstance(getContext())
                            .upload(uploadRequest, new FileUploadManager.WeakUploadCallback(this));
                }

                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id, and each handled branch returns so that no later
        // branch runs.
        final int viewId = v.getId();
        if (viewId == R.id.title_bar_right_img_btn) {
            Intent intent = RouteActivity.newIntent(getActivity(), SettingsFragment.class);
            startActivity(intent);
            return;
        }

        if (viewId == R.id.qr_code) {
            // nothing to do for the QR code
            return;
        }

        if (viewId == R.id.avatar) {
            // Opens the picker for a single image with the app's file provider authority. The
            // result comes back through onActivityResult with REQ_EDIT_AVATAR.
            EasyPhotos
                    .createAlbum(this, true, EasyPhotosGlideEngine.getInstance())
                    .setFileProviderAuthority(CXiaoApp.getInstance().getFileProviderAuthority())
                    .setCount(1)
                    .imagesOnly()
                    .start(REQ_EDIT_AVATAR);
            return;
        }

        if (viewId == R.id.share_bar) {
            // Share rows carry a String tag. Only "share" opens a screen; "collect" and any other
            // tag do nothing.
            final String shareType = (String) v.getTag();
            if ("share".equals(shareType)) {
                // my share
                Intent intent = RouteActivity.newIntent(getActivity(), SearchFeedsFragment.class);

                MessageQuery query = new MessageQuery();
                // The query sent to the feed search screen is filled from the current session
                // values and passed as an object extra under "query".
                query.setFromUserId(getSessionToken());
                query.setFromUserType(getUserPhone());

                AutoHelper.putObjectToIntent(intent, "query", query);

                intent.putExtra("title", getString(R.string.main_tab_more_my_share));
                intent.putExtra("sub_title", subtitleText.getText().toString());

                startActivity(intent);
            } else if ("collect".equals(shareType)) {
                // collect: nothing to do
            }
            return;
        }

        if (R.id.teacher_demeanor == viewId) {
            // The member stored on the row by bindMemberItem supplies both the feed query and the
            // sub-title.
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);

            // buildFeedIntent takes the same group key used for the visibility check in
            // showMemberInfo, plus a second string naming the feed.
            Intent intent = buildFeedIntent(groupMember, "1013",
                    "teacherMien");

            intent.putExtra("title", getString(R.string.teacher_demeanor_mine));
            intent.putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
            return;
        }

        if (R.id.recognition_mine == viewId) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1011", "members");
            intent.putExtra("title", getString(R.string.recognition_mine));
            intent.putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
            return;
        }

        if (viewId == R.id.student_demeanor) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1014", "studentMien");

            intent.putExtra("title", getString(R.string.teacher_demeanor_mine));
            intent.putExtra("sub_title", groupMember.getUserName());

            startActivity(intent);
            return;
        }

        if (viewId == R.id.student_analysis) {
            final AGroupMember member = (AGroupMember) v.getTag(R.id.tag_data);
            // The evaluation screen receives the member twice: through buildEvaluationIntent and
            // as the "a_group_member" object extra.
            Intent intent = buildEvaluationIntent(member);
            AutoHelper.putObjectToIntent(intent, "a_group_member", member);
            startActivity(intent);
            return;
        }

        if (viewId == R.id.work_order_mine) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1015", "workOrders");

            intent.putExtra("title", getString(R.string.work_order_mine));
            intent.putExtra("sub_title", groupMember.getUserName());

            startActivity(intent);
            return;
        }

        if (viewId == R.id.approval_mine) {
            AGroupMember groupMember = (AGroupMember) v.getTag(R.id.tag_data);
            Intent intent = buildFeedIntent(groupMember, "1016", "approver");

            intent.putExtra("title", getString(R.string.approval_mine));
            intent.putExtra("sub_title", groupMember.getUserName());
            startActivity(intent);
        }


    }

    @Override
    protected boolean setupStatusBar(View rootView, int paddingTop, int paddingBottom) {
        // Stores the parent's result so that later visibility changes know whether status bar
        // handling is active.
        pageVisible = super.setupStatusBar(rootView, paddingTop, paddingBottom);

        if (pageVisible && getUserVisibleHint()) {
            // On Meizu ROMs the translucent setting is posted to the main looper, so it runs after
            // the current setup pass finishes instead of during it.
            if (RomUtils.isMeizu()) {
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TranslucentStatusUtil.setTranslucentStatusIfSupported(getActivity(), false);
                    }
                });
            }
        }

        return pageVisible;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super replaces it, so a real change can be detected.
        final boolean prevVisible = getUserVisibleHint();

        super.setUserVisibleHint(isVisibleToUser);

        // The status bar is toggled only on an actual visibility change after setup: opaque while
        // this tab is visible, translucent when it is hidden.
        if (pageVisible && isVisibleToUser != prevVisible) {
            TranslucentStatusUtil.setTranslucentStatusIfSupported(getActivity(), !isVisibleToUser);
        }
    }

    @Override
    public void onPersonClick(PersonsAvatarBar personsAvatarBar, ABaseUser person, View view) {
        // The children bar is filled from getChildren(), and the person is cast to AGroupMember
        // here to reach its group number for the feed search intent.
        AGroupMember groupMember = (AGroupMember) person;
        startActivity(SearchFeedsBaseFragment.newIntentFrom(requireActivity(),
                getSessionToken(), groupMember.getGroup().getGroupNo(), groupMember));
    }

    @Override
    public void onResult(FileUploadManager.UploadRequest request, FileUploadManager.UploadResult result) {

        // On a failed upload the URL is never sent, and only the progress dialog and an
        // upload-failed toast follow.
        if (result.isSuccess()) {
            // success
            final String url = result.getUrl();
            final MediaUser mediaUser = new MediaUser();
            mediaUser.setAvatar(url);
            // Only the avatar and user id are set on the update payload.
            mediaUser.setUserId(getUserId());

            final UserInfoViewModel userInfoViewModel = getViewModel(UserInfoViewModel.class);
            userInfoViewModel.updateUserInfo(mediaUser).getResult().observe(this, new CXResponseObserver<BaseResponse>() {

                @Override
                public void onData(BaseResponse response) {
                    onResponse(response);
                }

                public void onResponse(BaseResponse response) {
                    // The local avatar and header image change only when the response is non-null
                    // and isOk(). Any other response keeps the old avatar and shows a failure
                    // toast.
                    if (response != null && response.isOk()) {
                        avatarUrl = url;
                        ImageLoader.loadCircleImage(avatarView, url);
                        showShortToast(R.string.action_succeed);
                    } else {
                        showShortToast(R.string.action_failed);
                    }
                    dismissProgress();
                }

                @Override
                public void handleError(Resource error) {
                    // A request error gets the base observer's handling, then the progress dialog
                    // opened before the upload is closed.
                    super.handleError(error);
                    dismissProgress();
                }
            }.attachView(this));

        } else {
            dismissProgress();
            showShortToast(R.string.upload_failed);
        }
    }
}
