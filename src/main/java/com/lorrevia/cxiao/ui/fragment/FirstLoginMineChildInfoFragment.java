/*
 * Collects one child's avatar, gender and birthday during first login, one child per screen
 * instance, and saves each through FirstLoginMineChildViewModel. The shared UserSession arrives
 * from FirstLoginViewModel's result observer, and updateChildInfo then fills the form from the
 * child at childPosition. An avatar pick goes through the EasyPhotos album, then
 * FileUploadManager, then an avatar-only update whose success marks the avatar as chosen. The
 * next-step button checks all three values, sends birthday and sex, writes them back into the
 * session, resubmits it and routes to the next child or to the password screen.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.lorrevia.cxiao.model.entity.UserInfo2;
import com.lorrevia.cxiao.model.entity.UserSession;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.view.ActionSheet;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.ui.view.ProcessLine;
import com.lorrevia.cxiao.ui.view.picker.BirthDayPicker;
import com.lorrevia.cxiao.ui.view.picker.PickerBase;
import com.lorrevia.cxiao.ui.view.picker.PickerCallback;
import com.lorrevia.cxiao.ui.viewmodel.FirstLoginMineChildViewModel;
import com.lorrevia.cxiao.ui.viewmodel.FirstLoginViewModel;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

@Binding(value = "flmcif")
public class FirstLoginMineChildInfoFragment extends BaseFragment implements View.OnClickListener,
        UploadCallback, ActionSheet.ItemClickListener, PickerCallback, Disposable {

    AvatarImageView avatarView;

    TextView nameView;

    TextView titleView;

    TextView messageView;

    TextView genderView;

    TextView birthdayView;

    ProcessLine processLine;

    BirthDayPicker birthDayPicker;

    TextView dateView;

    View birthdayLine;

    View sexLine;

    ViewGroup container;

    /**
     * Progress share of one step. It is multiplied by childPosition + 2 to set this screen's bar,
     * and by childPosition + 3 to decide whether another child screen follows.
     */
    float processRatio;
    /**
     * Index into the session's children list. Every read and write of child data in this class
     * goes through it, so it must be within that list's bounds.
     */
    int childPosition;
    UserInfo2 child;
    ActionSheet sexSheet;

    /**
     * Session shared through FirstLoginViewModel. This screen changes its child entries in place
     * and resubmits it.
     */
    UserSession firstLoginData;
    /**
     * Sex code, "1" or "2", taken from the action sheet or from the loaded child. If it is empty,
     * the next step is blocked.
     */
    String gender;
    /**
     * Chosen birthday. If it is null, the next step is blocked. It is also handed to the picker as
     * its starting date.
     */
    Date birthday;
    /**
     * Set when the loaded child already has an avatar or after an avatar update succeeds. It must
     * be true before the user can move on.
     */
    boolean avatarSelected = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_first_login_mine_child_info;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getTitleBar().setBackVisible(true).setRightButton(getString(R.string.next_step), this);

        titleView.setText(R.string.login_first_mine);
        messageView.setText(R.string.my_children_message);
        // With processRatio 0.25 (two children), child 0 shows the bar at 0.5 and child 1 shows it
        // at 0.75.
        processLine.setRatio(processRatio * (childPosition + 2));

        avatarView.setOnClickListener(this);
        birthdayLine.setOnClickListener(this);
        sexLine.setOnClickListener(this);

        // Each session update refills the form. Resources without data are ignored, so the fields
        // keep their earlier values.
        getViewModel(FirstLoginViewModel.class).observeResult().observe(this, new Observer<Resource<UserSession>>() {
            @Override
            public void onChanged(@Nullable Resource<UserSession> userSessionResource) {
                if (userSessionResource != null && userSessionResource.getData() != null) {
                    firstLoginData = userSessionResource.getData();
                    updateChildInfo();
                }
            }
        });
    }

    /**
     * Fills the form from the session's child at childPosition. A sex of "1" shows male, any other
     * non-empty value except "3" shows female, and "3" or empty leaves gender unset. The birthday
     * block sits outside the session guard, so it uses whichever child was last loaded.
     */
    private void updateChildInfo() {
        if (firstLoginData != null &&
                firstLoginData.getUserInfo() != null &&
                firstLoginData.getUserInfo().getChildren() != null) {
            child = firstLoginData.getUserInfo().getChildren().get(childPosition);

            if (!StringUtil.isEmpty(child.getAvatar())) {
                avatarSelected = true;
                ImageLoader.loadCircleImage(avatarView, child.getAvatar());
            }

            nameView.setText(child.getName());

            if (!StringUtil.isEmpty(child.getSex()) && !"3".equals(child.getSex())) {
                genderView.setText(getString("1".equals(child.getSex()) ?
                        R.string.male : R.string.female));
                gender = child.getSex();
            }
        }

        if (child != null && !StringUtil.isEmpty(child.getBirthday())) {
            birthdayView.setText(child.getBirthday());
            // Parsing into birthday lets the picker open on the stored date, and lets the
            // next-step check pass without reopening the picker.
            birthday = DateFormatter.parseYyyyyMmDd(child.getBirthday());
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Opens the album for a single image only. Request code 2 is matched again in
        // onActivityResult.
        if (R.id.avatar_head == id) {
            EasyPhotos.createAlbum(this, true, EasyPhotosGlideEngine.getInstance())
                    .setFileProviderAuthority(CXiaoApp.getInstance().getFileProviderAuthority())
                    .setCount(1)
                    .imagesOnly()
                    .start(2);
        } else if (R.id.title_bar_right_btn == id) {
            // Checks run in the order avatar, gender, birthday. The first missing value shows its
            // toast and stops the step.
            if (!avatarSelected) {
                showShortToast(R.string.pleases_selecte_head_avater);
                return;
            }

            if (StringUtil.isEmpty(gender)) {
                showShortToast(R.string.gender_can_not_be_null);
                return;
            }

            if (birthday == null) {
                showShortToast(R.string.birthday_can_not_be_null);
                return;
            }

            final String theBirthday = DateFormatter.formatYyyyMmDd(birthday);

            // Only id, birthday and sex are sent, because the avatar was already saved by
            // onResult.
            MediaUser userInfo = new MediaUser();
            userInfo.setId(firstLoginData.getUserInfo().getChildren().get(childPosition).getId());
            userInfo.setBirthday(theBirthday);
            userInfo.setSex(gender);

            showProgress(R.string.please_wait, false);
            getViewModel(FirstLoginMineChildViewModel.class)
                    .updateUserInfo(userInfo)
                    .getResult()
                    .observe(this, new CXResponseObserver<BaseResponse>() {
                        @Override
                        public void onData(@Nullable BaseResponse response) {
                            // On success the values are copied into the session before it is
                            // resubmitted, so the shared session carries them to the next screen.
                            // The progress dialog is dismissed on both outcomes and on error.
                            if (response != null && response.isOk()) {
                                showShortToast(R.string.action_succeed);
                                firstLoginData.getUserInfo().getChildren().get(childPosition).setBirthday(theBirthday);
                                firstLoginData.getUserInfo().getChildren().get(childPosition).setSex(gender);

                                FirstLoginMineChildInfoFragment.this.getViewModel(FirstLoginViewModel.class).submitFirstLogin(firstLoginData);

                                gotoNextStep();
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

        } else if (R.id.txt_birthday_line == id) {
            // The picker starts from the current birthday and reports back to onConfirm or
            // onCancel2. The layout shift waits for the picker's next layout pass.
            birthDayPicker.setTheDate(birthday);
            birthDayPicker.setCallback(this);
            birthDayPicker.show();
            notifyRefreshListeners();
        } else if (R.id.txt_sex_line == id) {
            // The sheet is built once and then reused. Each item carries the sex code that
            // onItemClick4 stores.
            if (sexSheet == null) {
                sexSheet = ActionSheet.create(this);
                sexSheet.addItem(getString(R.string.male), 0, "1");
                sexSheet.addItem(getString(R.string.female), 0, "2");
                sexSheet.setItemClickListener(this);
            }
            sexSheet.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            if (2 == requestCode) {
                if (firstLoginData != null && firstLoginData.getUserInfo() != null) {
                    // EasyPhotos returns its selection under this key. Only the first photo is
                    // uploaded, and the weak callback leads to onResult.
                    final ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (resultPhotos != null && !resultPhotos.isEmpty()) {
                        String path = resultPhotos.get(0).path;
                        showProgress(R.string.please_wait, false);
                        File file = new File(path);
                        UploadRequest uploadRequest = new UploadRequest();
                        uploadRequest.setFile(file);
                        uploadRequest.setEnabled(true);

                        FileUploadManager.getInstance(getContext()).upload(uploadRequest, new WeakUploadCallback(this));
                    }
                }
            }
        }
    }

    /**
     * Picks the next screen from the progress after this step. With ratio 0.25, child 0 gives 0.25
     * * 3 = 0.75, so child 1 follows. Child 1 gives 0.25 * 4 = 1.0, so the password screen
     * follows.
     */
    private void gotoNextStep() {
        final Intent intent;
        if ((processRatio * (childPosition + 2 + 1)) >= 1.0f) {
            intent = RouteActivity.newIntent(getActivity(), FirstLoginMinePersonalPwdFragment.class);
        } else {
            intent = RouteActivity.newIntent(getActivity(), FirstLoginMineChildInfoFragment.class);
            // The same ratio and the next index are passed on as extras.
            intent.putExtra("rotia", processRatio);
            intent.putExtra("child_position", childPosition + 1);
        }

        RouteActivity.disableLoginCheck(intent);
        RouteActivity.withBatchFinish(intent);
        startActivity(intent);
    }

    /**
     * Adds a one-shot layout listener so the picker's top is measured after it is shown. The
     * offset is sexLine's bottom minus the picker's top plus 4 dp. Every container child except
     * the picker, title bar and progress line is moved by -offset. For example, sexLine bottom
     * 400, picker top 700 and 4 dp = 8 px give offset -292 and translationY 292.
     */
    public void notifyRefreshListeners() {
        birthDayPicker.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int oldTop = birthDayPicker.getTop();
                final int offset = sexLine.getBottom() - oldTop + ViewUtil.dpToPx(requireActivity(), 4.0f);

                int count = container.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = container.getChildAt(i);
                    final int id = view.getId();
                    if ((R.id.birthDayPicker == id) ||
                            (R.id.title_bar == id) ||
                            (R.id.view_process_line == id)) {
                        continue;
                    }

                    view.setTranslationY(-offset);
                }

                // Removing the listener after its first pass stops later layouts from shifting the
                // views again.
                birthDayPicker.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Undoes notifyRefreshListeners by clearing the translation on the same set of views. It runs
     * when the picker closes, by either confirm or cancel.
     */
    public void resetViewsPosition() {
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = container.getChildAt(i);
            final int id = view.getId();
            if ((R.id.birthDayPicker == id) ||
                    (R.id.title_bar == id) ||
                    (R.id.view_process_line == id)) {
                continue;
            }

            view.setTranslationY(0);
        }
    }

    /**
     * A successful upload triggers an avatar-only update for this child. A failed upload dismisses
     * the progress dialog and shows the upload error.
     */
    @Override
    public void onResult(UploadRequest request, final UploadResult result) {
        if (result.isSuccess()) {
            final String url = result.getUrl();

            MediaUser userInfo = new MediaUser();
            userInfo.setAvatar(url);
            userInfo.setId(firstLoginData.getUserInfo().getChildren().get(childPosition).getId());

            getViewModel(FirstLoginMineChildViewModel.class)
                    .updateUserInfo(userInfo)
                    .getResult()
                    .observe(this, new CXResponseObserver<BaseResponse>() {
                        @Override
                        public void onData(@Nullable BaseResponse response) {
                            // Only a server OK shows the new image, stores the url in the session
                            // child and unlocks the next step.
                            if (response != null && response.isOk()) {
                                ImageLoader.loadCircleImage(avatarView, url);
                                firstLoginData.getUserInfo().getChildren().get(childPosition).setAvatar(url);
                                dismissProgress();
                                showShortToast(R.string.action_succeed);
                                avatarSelected = true;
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

    @Override
    public void onCancel2(PickerBase picker) {
        picker.setBindView(null);
        picker.hide();
        resetViewsPosition();
    }

    @Override
    public void onConfirm(PickerBase picker) {
        // The picked date is kept both as a Date, for the next-step check, and as its formatted
        // string, which is shown in dateView and stored on the session child.
        this.birthday = birthDayPicker.getSelectedDate();
        final String theBirthday = DateFormatter.formatYyyyMmDd(this.birthday);
        dateView.setText(theBirthday);

        firstLoginData.getUserInfo().getChildren().get(childPosition).setBirthday(theBirthday);

        picker.setBindView(null);
        picker.hide();
        resetViewsPosition();
    }

    @Override
    public boolean onItemClick4(ActionSheet sheet, int id, ActionSheet.Item item) {
        this.genderView.setText(item.getTitle());
        this.gender = (String) item.getData();
        this.firstLoginData.getUserInfo().getChildren().get(childPosition).setSex(this.gender);
        return true;
    }

    /**
     * Resubmits the session to FirstLoginViewModel so the edits made here reach it, then returns
     * false.
     */
    @Override
    public boolean isDisposed() {
        getViewModel(FirstLoginViewModel.class).submitFirstLogin(firstLoginData);
        return false;
    }
}
