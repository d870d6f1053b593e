/*
 * Handles the user's own avatar during first login. The name and avatar are filled from the
 * session observed on FirstLoginViewModel. A picked image is uploaded through FileUploadManager
 * and its url is saved with FirstLoginMinePersonalHeadImgViewModel. The next-step button requires
 * an uploaded avatar, resubmits the session, and routes to the first child screen when children
 * exist or to the password screen otherwise. Disposal clears the login cache and returns to login,
 * and only the first disposal does this.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.model.FileUploadManager;
import com.lorrevia.cxiao.model.FileUploadManager.UploadCallback;
import com.lorrevia.cxiao.model.FileUploadManager.UploadRequest;
import com.lorrevia.cxiao.model.FileUploadManager.UploadResult;
import com.lorrevia.cxiao.model.FileUploadManager.WeakUploadCallback;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.MediaUser;
import com.lorrevia.cxiao.model.entity.UserSession;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.ui.view.ProcessLine;
import com.lorrevia.cxiao.ui.viewmodel.FirstLoginMinePersonalHeadImgViewModel;
import com.lorrevia.cxiao.ui.viewmodel.FirstLoginViewModel;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;

import java.io.File;
import java.util.ArrayList;

@Binding(value = "flmphif")
public class FirstLoginMinePersonalHeadImgFragment extends BaseFragment implements View.OnClickListener, UploadCallback, Disposable {

    AvatarImageView avatarView;

    TextView nameView;

    TextView titleView;

    TextView messageView;

    ProcessLine processLine;

    UserSession firstLoginData;
    /**
     * True once the session has an avatar or an upload update has succeeded. The next step is
     * blocked until it is true.
     */
    boolean avatarUploaded;
    /**
     * Path of the last picked image. It is shown once the server accepts the uploaded url.
     */
    private String localAvatarPath;
    /**
     * Guards completeStep so its work runs only once.
     */
    private boolean submitting;
    /**
     * When false, the next session update is ignored and the flag is set back to true. It is
     * cleared right after navigating forward.
     */
    private boolean skipRefresh = true;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_first_login_mine_personal_head_img;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setBackVisible(true).setRightButton(getString(R.string.next_step), this);

        titleView.setText(getString(R.string.login_first_mine));
        messageView.setText(getString(R.string.login_first_people_head));

        avatarView.setOnClickListener(this);

        getViewModel(FirstLoginViewModel.class).observeResult().observe(this, new Observer<Resource<UserSession>>() {
            @Override
            public void onChanged(@Nullable Resource<UserSession> userSessionResource) {
                if (userSessionResource != null && userSessionResource.getData() != null) {
                    firstLoginData = userSessionResource.getData();
                    notifyRefreshListeners();
                }
            }
        });
    }

    /**
     * Sizes the bar as one step out of children + 2: no children gives 0.5, and two children give
     * 0.25. It then shows the user's name and, if present, the stored avatar, which also counts as
     * uploaded.
     */
    private void notifyRefreshListeners() {
        if (!skipRefresh) {
            skipRefresh = true;
            return;
        }
        int count = 0;
        if (hasChildInfo()) {
            count = firstLoginData.getUserInfo().getChildren().size();
        }

        processLine.setRatio(1f / (count + 2));

        if (firstLoginData != null && firstLoginData.getUserInfo() != null) {

            if (!StringUtil.isEmpty(firstLoginData.getUserInfo().getAvatar())) {
                avatarUploaded = true;
                ImageLoader.loadCircleImage(avatarView, firstLoginData.getUserInfo().getAvatar());
            }

            nameView.setText(firstLoginData.getUserInfo().getName());
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.avatar_head == id) {
            EasyPhotos.createAlbum(this, true, EasyPhotosGlideEngine.getInstance())
                    .setFileProviderAuthority(CXiaoApp.getInstance().getFileProviderAuthority())
                    .setCount(1)
                    .imagesOnly()
                    .start(2);
        } else if (R.id.title_bar_right_btn == id) {
            if(!avatarUploaded){
                showShortToast(R.string.pleases_selecte_head_avater);
                return;
            }
            Intent intent;
            // When children exist, the bar's ratio and index 0 are passed on for the first child
            // screen. The session is resubmitted before either screen starts.
            if (hasChildInfo()) {
                intent = RouteActivity.newIntent(getActivity(), FirstLoginMineChildInfoFragment.class);
                intent.putExtra("rotia", processLine.getRatio());
                intent.putExtra("child_position", 0);
            } else {
                intent = RouteActivity.newIntent(getActivity(), FirstLoginMinePersonalPwdFragment.class);
            }

            getViewModel(FirstLoginViewModel.class).submitFirstLogin(firstLoginData);

            RouteActivity.disableLoginCheck(intent);
            RouteActivity.withBatchFinish(intent);
            startActivity(intent);
            // Set after starting the next screen so that the following session update does not
            // refresh this screen.
            skipRefresh = false;
        }
    }

    /**
     * The synchronized method and the submitting flag let only the first call clear the login
     * cache and go back to login.
     */
    private synchronized void completeStep() {
        if (submitting) {
            return;
        }
        submitting = true;

        CXiaoApp.getInstance().getAppComponent().getRepositoryProvider().getUserRepository().clearLoginCache();

        BaseActivity.backToLogin(requireActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (2 == requestCode) {
                if (firstLoginData != null && firstLoginData.getUserInfo() != null) {
                    // Only the first selected photo is uploaded, and its path is kept for display
                    // after the server accepts it.
                    final ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (resultPhotos != null && !resultPhotos.isEmpty()) {

                        localAvatarPath = resultPhotos.get(0).path;
                        showProgress(R.string.please_wait, false);
                        File file = new File(localAvatarPath);
                        UploadRequest uploadRequest = new UploadRequest();
                        uploadRequest.setFile(file);
                        uploadRequest.setEnabled(true);

                        FileUploadManager.getInstance(getContext()).upload(uploadRequest, new WeakUploadCallback(this));
                    }
                }
            }
        }
    }

    private boolean hasChildInfo() {
        return firstLoginData != null &&
                firstLoginData.getUserInfo() != null &&
                firstLoginData.getUserInfo().getChildren() != null &&
                !firstLoginData.getUserInfo().getChildren().isEmpty();
    }

    /**
     * Saves the uploaded url as the user's avatar, keyed by user id. On OK the session stores the
     * url while the view shows the local file. The progress dialog is dismissed on every path.
     */
    @Override
    public void onResult(UploadRequest request, final UploadResult result) {
        if (result.isSuccess()) {
            final String url = result.getUrl();

            MediaUser userInfo = new MediaUser();
            userInfo.setAvatar(url);
            userInfo.setId(firstLoginData.getUserInfo().getId());

            getViewModel(FirstLoginMinePersonalHeadImgViewModel.class)
                    .updateHeadImg(userInfo)
                    .getResult()
                    .observe(this, new CXResponseObserver<BaseResponse>() {
                        @Override
                        public void onData(@Nullable BaseResponse response) {
                            if (response != null && response.isOk()) {
                                FirstLoginMinePersonalHeadImgFragment.this.firstLoginData.getUserInfo().setAvatar(url);
                                ImageLoader.loadCircleImage(avatarView, localAvatarPath);
                                showShortToast(R.string.action_succeed);
                                avatarUploaded = true;
                            } else {
                                showShortToast(R.string.action_failed);
                            }
                            dismissProgress();
                        }

                        @Override
                        public void handleError(@NonNull Resource<BaseResponse> resource) {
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
     * Each disposal calls completeStep, which acts only on the first call, and returns true.
     */
    @Override
    public boolean isDisposed() {
        completeStep();
        return true;
    }
}
