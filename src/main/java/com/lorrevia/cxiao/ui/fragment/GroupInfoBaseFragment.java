/*
 * Abstract base for group info screens. It loads whether the user is a group admin, opens the
 * group's message history and replaces the group logo. For the logo, pickImage opens the album,
 * then onActivityResult uploads the first chosen photo through FileUploadManager. onResult saves
 * the returned URL as the group's logo through GroupInfoViewModel and then calls the
 * onAvatarUploaded hook. A progress dialog is shown when the upload starts and dismissed on every
 * outcome, and subclasses supply refreshUi, which runs once the admin state is known.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huantansheng.easyphotos.EasyPhotos;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.Group;
import com.lorrevia.cxiao.model.entity.GroupRef;
import com.lorrevia.cxiao.model.entity.MessageQuery;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.viewmodel.GroupInfoViewModel;
import com.lorrevia.cxiao.ui.viewmodel.GroupUserRelationViewModel;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;
import com.lorrevia.binding.api.Binding;

import java.io.File;
import java.util.ArrayList;

@Binding("bgif")
public abstract class GroupInfoBaseFragment extends BaseFragment
        implements View.OnClickListener, FileUploadManager.UploadCallback {
    /**
     * Ties the album result in onActivityResult to pickImage; other request codes go to super.
     */
    private static final int REQUEST_CODE_SELECT_IMAGE = 101;

    /**
     * This must be set before loadAdminState, onClick or an upload result, since all of them read
     * its group number without a null check.
     */
    protected AGroup group;

    /**
     * Stays false until loadAdminState gets a result.
     */
    protected boolean isAdmin;

    /**
     * Asks whether the user is related to this group and school. isAdmin is true only for a
     * non-null true result, and null counts as false. On error isAdmin keeps its old value, but
     * refreshUi still runs.
     */
    protected void loadAdminState() {
        GroupUserRelationViewModel viewModel =
                getViewModel(GroupUserRelationViewModel.class);
        viewModel.isRelated(group.getGroupNo(), group.getSchoolId())
                .getResult().observe(this, new CXResponseObserver<Boolean>() {
            @Override
            public void handleError(Resource<Boolean> resource) {
                super.handleError(resource);
                refreshUi();
            }

            @Override
            public void onData(Boolean t) {
                onAdminLoaded(t);
            }

            private void onAdminLoaded(Boolean isAdmin) {
                GroupInfoBaseFragment.this.isAdmin = isAdmin != null && isAdmin;
                refreshUi();
            }
        });
    }

    protected abstract void refreshUi();

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the search screen preset to this group's messages, with the group name as its
        // subtitle.
        if (R.id.pref_history_messages == id) {
            Intent i = RouteActivity.newIntent(getActivity(), SearchFeedsBaseFragment.class);
            MessageQuery query = new MessageQuery();
            query.setGroupNo(group.getGroupNo());
            AutoHelper.putObjectToIntent(i, "query", query);
            i.putExtra("title",
                    getString(R.string.group_info_history_messages));
            i.putExtra("sub_title", group.getName());
            startActivity(i);
        }
    }

    protected void pickImage() {
        // The album allows only one image, and its result comes back to onActivityResult under
        // REQUEST_CODE_SELECT_IMAGE.
        EasyPhotos.createAlbum(this, true, EasyPhotosGlideEngine.getInstance())
                .setFileProviderAuthority(CXiaoApp.getInstance().getFileProviderAuthority())
                .setCount(1)
                .imagesOnly()
                .start(REQUEST_CODE_SELECT_IMAGE);
    }

    protected void previewImage(String url) {
        // Wraps the single URL as a one-item attachment list, the form the image viewer reads from
        // img_list.
        ArrayList<FeedAttachment> attachments = new ArrayList<>(1);
        FeedAttachment attachment = new FeedAttachment();
        attachment.setText(url);
        attachments.add(attachment);
        Intent intent = RouteActivity.newIntent(getContext(), ImageViewerFragment.class);
        AutoHelper.putObjectToIntent(intent, "img_list", attachments);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_IMAGE:
                    if (data != null) {
                        ArrayList<com.huantansheng.easyphotos.models.album.entity.Photo> resultPhotos =
                                data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        if (resultPhotos != null && !resultPhotos.isEmpty()) {
                            // Only the first photo is used, matching the count of 1 set in
                            // pickImage.
                            String path = resultPhotos.get(0).path;
                            showProgress(R.string.please_wait, false);
                            File avatar = new File(path);
                            FileUploadManager.UploadRequest request =
                                    new FileUploadManager.UploadRequest();
                            request.setFile(avatar);
                            request.setEnabled(true);
                            // The callback is wrapped in WeakUploadCallback, and the outcome
                            // arrives in onResult.
                            FileUploadManager.getInstance(getContext())
                                    .upload(request, new FileUploadManager
                                            .WeakUploadCallback(this));
                        }
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(FileUploadManager.UploadRequest request,
                         final FileUploadManager.UploadResult result) {
        // A failed upload ends in the else branch with a toast, and no save request is made.
        if (result.isSuccess()) {
            final String url = result.getUrl();
            GroupInfoViewModel viewModel = getViewModel(GroupInfoViewModel.class);
            GroupRef updateRequest = new GroupRef();
            // The update carries only the new logo and the group number. This local group hides
            // the field, which is why the number is read from this.group.
            Group group = new Group();
            group.setLogo(url);
            group.setGroupNo(this.group.getGroupNo());
            updateRequest.setGroup(group);
            viewModel.saveGroupInfo(updateRequest).getResult()
                    .observe(this, new CXResponseObserver<BaseResponse>() {
                        @Override
                        public void onData(BaseResponse data) {
                            onSaved(data);
                        }

                        private void onSaved(BaseResponse data) {
                            // Only a response whose code equals BaseResponse.OK counts as saved.
                            // Anything else, null included, shows action_failed, and the progress
                            // dialog is dismissed either way.
                            if (data != null && BaseResponse.OK.equals(data.getCode())) {
                                onAvatarUploaded(url);
                            } else {
                                showShortToast(R.string.action_failed);
                            }
                            dismissProgress();
                        }

                        @Override
                        public void handleError(Resource<BaseResponse> resource) {
                            super.handleError(resource);
                            dismissProgress();
                        }
                    });

        } else {
            dismissProgress();
            showShortToast(R.string.upload_failed);
        }
    }

    /**
     * Hook for subclasses to show the new logo; it does nothing here.
     */
    protected void onAvatarUploaded(String avatarUrl) {

    }
}
