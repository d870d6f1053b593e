/*
 * Runs a form that publishes a teacher or student showcase post. The person, the professions and
 * the screen places are chosen in other screens started for result with codes 1002, 1001 and 1003,
 * and the single image comes from a photo album. Picking a person loads that member's latest feed
 * through the view model and prefills the image, professions, content and places from it. The
 * selection fields are shared by onActivityResult, the prefill observer and createPublishBean,
 * which checks them and builds a FeedBean. Until a person is chosen, clicks other than on the
 * person row and touches on the text field and add-image button are refused, and changing the
 * person resets the form.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.huantansheng.easyphotos.EasyPhotos;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.CXiaoApp;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.MediaBean;
import com.lorrevia.cxiao.bean.ParcelItem;
import com.lorrevia.cxiao.bean.SelectableItem;
import com.lorrevia.cxiao.bean.SourceHolder;
import com.lorrevia.cxiao.bean.base.AFeed;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.bean.base.AMedia;
import com.lorrevia.cxiao.model.entity.FileInfo;
import com.lorrevia.cxiao.model.entity.MessageUserQuery;
import com.lorrevia.cxiao.model.entity.PositionalTitle;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.DecorationLayout;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.feed.ContentEditText;
import com.lorrevia.cxiao.ui.viewmodel.TeacherDemeanorViewModel;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;
import com.lorrevia.cxiao.util.glide.EasyPhotosGlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Binding(value = "tdcf")
public class TeacherDemeanorFragment extends PublishFeedBaseFragment implements View.OnTouchListener {

    /**
     * The class group is sent to the member and profession pickers, its school id goes to the
     * place picker, and it is the only linked group of the published feed.
     */
    AGroup group;
    PrefItemView personItem;
    PrefItemView professionItem;
    ContentEditText contentEditText;
    DecorationLayout imageLayout;
    PrefItemView placeItem;
    /**
     * Stays null until a person is picked. While it is null, checkPersonSelected blocks other
     * clicks and touches, and createPublishBean returns null.
     */
    protected AGroupMember selectedMember;
    private List<SourceHolder> professions;
    private List<SelectableItem> places;

    /**
     * Holds a photo picked locally, with its path in name and its type in code. Prefilled remote
     * media goes in selectedMedia instead, and loading it nulls this field; when both are set,
     * createPublishBean uses this one.
     */
    private ParcelItem selectedImage;
    /**
     * Set true once either a local photo or a prefilled media is shown; createPublishBean refuses
     * to build without it.
     */
    private boolean hasImage = false;
    private AlertDialogView personDialog;
    private AMedia selectedMedia;
    /**
     * Created once by createFeedRequest and reused; each call overwrites its fields.
     */
    private MessageUserQuery feedRequest;
    protected boolean isTeacher = false;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_teacher_demeanor;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // appType "1013" picks the teacher titles, hints and image mode; any other value, null
        // included, gives the student variant.
        isTeacher = "1013".equals(appType);
        getTitleBar()
                .setTitle(isTeacher ?
                        R.string.teacher_demeanor_school_title : R.string.student_demeanor_title)
                .setRightButton(getString(R.string.publish), this)
                .setBackVisible(true);
        personItem.setKeyRes(isTeacher ?
                R.string.teacher_demeanor_teacher : R.string.user_type_name_student)
                .setValueHint(getString(R.string.hint_should))
                .setArrowVisible(true)
                .setItemClickListener(this);
        professionItem.setKeyRes(R.string.teacher_demeanor_profession)
                .setValueHint(getString(R.string.hint_optional))
                .setArrowVisible(true)
                .setItemClickListener(this);
        contentEditText.setHint(getString(isTeacher ?
                R.string.teacher_demeanor_hint_introduce : R.string.publish_feed_hint_content));
        placeItem.setKeyRes(R.string.publish_all_screen)
                .setValueText(getString(R.string.publish_all_screen_hint))
                .setArrowVisible(true)
                .setItemClickListener(this);

        scrollView.setBackgroundColor(Color.WHITE);

        fixScrollLayout();
        initFooter();

        // 教师风采目前只能添加1张图片
        footerLayout.setMaxCount(1);
        // The footer's content area is shown only when the footer already holds images.
        footerLayout.setContentVisible(footerLayout.hasImages());

        Resources resources = getResources();
        // The image block is as wide as the screen's shorter side minus dimen_400, so it keeps one
        // width in portrait and landscape. For example, on a 1080x1920 display where that
        // dimension is 400px, the width is 680px.
        int min = Math.min(resources.getDisplayMetrics().widthPixels,
                resources.getDisplayMetrics().heightPixels);

        if (isTeacher) {
            imageLayout.setMode(1);
        } else {
            imageLayout.setMode(2);
            imageLayout.setBackgroundResource(R.drawable.student_bg);
        }
        // The cast assumes imageLayout sits in a parent whose layout params are
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageLayout.getLayoutParams();
        params.width = min - resources.getDimensionPixelOffset(R.dimen.dimen_400);

        imageLayout.setVisibility(View.VISIBLE);
        imageLayout.getImageView().setImageResource(R.drawable.teachers_students_img);
        // A throttled click on the image block reaches onClick's decoration_layout branch, which
        // opens the photo album.
        ViewUtil.setThrottledClickListener(imageLayout, this);

        // These touch listeners let onTouch consume ACTION_DOWN on the add-image button and the
        // text field while no person is chosen.
        footerLayout.findViewById(R.id.add_image).setOnTouchListener(this);
        contentEditText.setOnTouchListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results, and results that carry no data, go to the base class untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // 选择图片
        if (footerLayout == null || !footerLayout.isPickRequest(requestCode)) {
            // These request codes come from this class: 1001 is professions, 1002 is the person
            // and 1003 is the screen places.
            if (1001 == requestCode) {
                professions = (List<SourceHolder>) AutoHelper.getObjectFromIntent(data,
                        "request_select_extra");
                if (professions != null && !professions.isEmpty()) {
                    // One profession shows its key, and several show a formatted count. For
                    // example, three selections give the profession-count string filled with 3.
                    String value = professions.size() > 1 ? getString(R.string.teacher_demeanor_seletect_prefession_txt, professions.size()) : professions.get(0).getSourceKey();
                    professionItem.setValueText(value);
                } else {
                    // An empty or missing list clears the text, and professions keeps that empty
                    // or null value.
                    professionItem.setValueText("");
                }
            } else if (1002 == requestCode) {
                // A new member triggers loadFeedFromMember, which may overwrite the image,
                // professions, content and places with that member's latest feed.
                selectedMember = (AGroupMember) AutoHelper.getObjectFromIntent(data, "a_group_member");
                if (selectedMember != null) {
                    personItem.setValueText(selectedMember.getUserName());
                    loadFeedFromMember(selectedMember);
                }
            } else if (1003 == requestCode) {
                places = (List<SelectableItem>) AutoHelper.getObjectFromIntent(data, "request_select_extra");
                // The place row shows a name or count only when the picker sets
                // request_select_extra_count. Otherwise it falls back to the all-screens hint, yet
                // places is still kept and later published when it is non-empty.
                if (data.getBooleanExtra("request_select_extra_count", false)
                        && places != null && !places.isEmpty()) {
                    String pv = places.size() > 1 ? getString(R.string.teacher_demeanor_seletect_place,
                            places.size()) : places.get(0).getPrimaryText();
                    placeItem.setValueText(pv);
                } else {
                    placeItem.setValueText(getString(R.string.publish_all_screen_hint));
                }
                if (places != null && !places.isEmpty()) {
                    for (SelectableItem holder : places) {
                        // 保存源数据
                        String primary = holder.getSource().getUniqueId();
                        // Copies each item's source unique id into its place unique id; the
                        // prefill path fills the same field from the secondary text instead.
                        holder.getSource().setPlaceUniqueId(primary);
                    }
                }
            }
        } else {
            // Only the first returned photo is used. Its path and type go into selectedImage and
            // it is shown in the image block; selectedMedia is left as it was.
            ArrayList objects = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (objects == null || objects.isEmpty()) return;
            com.huantansheng.easyphotos.models.album.entity.Photo image = (com.huantansheng.easyphotos.models.album.entity.Photo) objects.get(0);
            hasImage = true;
            selectedImage = new ParcelItem();
            selectedImage.setName(image.path);
            selectedImage.setCode(image.type);
            ImageLoader.loadImage(imageLayout.getImageView(), image.path);
        }
    }

    @Override
    protected FeedBean createPublishBean(boolean drafts) {
        List<PositionalTitle> titles = null;
        //1。发表检测
        if (selectedMember == null) {
            showShortToast(isTeacher ?
                    R.string.teacher_demeanor_tip_person : R.string.student_demeanor_tip_person);
            return null;
        }
        FeedBean feedBean = new FeedBean();
        String msg = contentEdit.getText().toString().trim();

        if (!hasImage) {
            showShortToast(R.string.publish_selecte_img_hint);
            return null;
        }

        if (StringUtil.isEmpty(msg)) {
            showShortToast((CharSequence) getString(isTeacher ?
                    R.string.teacher_demeanor_hint_introduce : R.string.student_demeanor_hint_introduce)
            );
            return null;
        }

        // Professions are unwrapped to their PositionalTitle sources; with none, titles stays null
        // and null is what the FeedJson receives.
        if (professions != null && !professions.isEmpty()) {
            titles = new ArrayList<>();
            for (SourceHolder holder : professions) {
                titles.add(holder.getSource());
            }
        }

        //2。创建信息体
        FeedJson feedJson = new FeedJson();

        feedBean.setContent(msg);

        //media
        if (selectedImage != null) {
            File file = new File(selectedImage.getName());
            MediaBean mediaBean = new MediaBean();
            mediaBean.setFilePath(file.getPath());
            mediaBean.setName(file.getName());
            mediaBean.setType("image");
            mediaBean.setSize((String.valueOf(file.length())));
            List data = new ArrayList<>();
            FileInfo imageInfo = getImageInfo(selectedImage.getName());
            if (imageInfo != null) {
                mediaBean.setUrlOrFileId(imageInfo.getFileUuid());
                mediaBean.setJson(imageInfo.getRemark());
            }
            data.add(mediaBean);
            feedBean.setMediaList(data);
        } else if (selectedMedia != null) {
            List data = new ArrayList<>();
            data.add(selectedMedia);
            feedBean.setMediaList(data);
        }

        // 2.岗位名称
        feedJson.setPositionalTitles(titles);
        feedBean.setJsonObject(feedJson);
        // The selected member is the feed's only group member.
        List<AGroupMember> members = new ArrayList<>();
        members.add(selectedMember);
        feedBean.setGroupMembers(members);

        // 3.教师风采屏幕位置
        if (places != null && !places.isEmpty()) {
            feedBean.setMienPlaces(places);
        }

        // 4.将当前班级设置为关联班级
        List linked = new ArrayList<>();
        linked.add(group);
        feedBean.setLinkedGroups(linked);

        return feedBean;
    }

    protected void loadFeedFromMember(AGroupMember member) {
        // Observes the view model's result for this member, with the fragment as lifecycle owner,
        // and prefills the form from the first feed only. Each call adds another observer to
        // whatever getResult returns.
        getViewModel(TeacherDemeanorViewModel.class).fetchMemberFeeds(createFeedRequest(member))
                .getResult().observe(this, new CXResponseObserver<List<AFeed>>() {
            @Override
            public void onData(@Nullable List<AFeed> feeds) {
                if (feeds == null || feeds.isEmpty()) {
                    return;
                }
                AFeed feed = feeds.get(0);
                if (feed == null) {
                    return;
                }

                List<AMedia> medias = feed.getMediaList();
                // Only the first media is considered, and only when its url or file id is
                // non-empty. It then replaces any local photo by nulling selectedImage.
                if (medias != null && !medias.isEmpty()) {
                    AMedia media = medias.get(0);
                    String urlOrFileId = media.getUrlOrFileId();
                    if (!StringUtil.isEmpty(urlOrFileId)) {
                        hasImage = true;
                        selectedMedia = media;
                        ImageLoader.loadImage(imageLayout.getImageView(), urlOrFileId, false);
                        selectedImage = null;
                    }
                }

                // The feed's titles are wrapped in SourceHolders and shown with the same
                // one-name-or-count rule as onActivityResult. A feed without titles leaves the
                // current professions unchanged.
                List<PositionalTitle> titles = feed.getJsonObject().getPositionalTitles();
                if (titles != null && !titles.isEmpty()) {
                    List<SourceHolder> rv = new ArrayList<>();
                    for (PositionalTitle title : titles) {
                        rv.add(new SourceHolder(title));
                    }
                    professions = rv;
                    if (professions != null && !professions.isEmpty()) {
                        String value = professions.size() > 1 ?
                                getString(R.string.teacher_demeanor_seletect_prefession_txt, professions.size())
                                : professions.get(0).getSourceKey();
                        professionItem.setValueText(value);
                    }
                }

                String content = feed.getContent();
                // Empty feed content leaves the text field as it is.
                if (!StringUtil.isEmpty(content)) {
                    contentEdit.setText(content);
                }

                // Prefilled places take the place unique id from their secondary text, not from
                // the source unique id used by the picker path.
                List<SelectableItem> temp = feed.getTeacherMienPlaceList();
                if (temp != null && !temp.isEmpty()) {
                    places = temp;
                    String pv = places.size() > 1 ? getString(R.string.teacher_demeanor_seletect_place,
                            places.size()) : places.get(0).getPrimaryText();
                    placeItem.setValueText(pv);

                    for (SelectableItem holder : temp) {
                        // 保存源数据
                        String primary = holder.getSecondaryText();
                        holder.getSource().setPlaceUniqueId(primary);
                    }
                }
            }
        });
    }

    /**
     * One query object is reused. Each call overwrites its app type, user type and user id, and
     * fixes the message user type to "teacherMien".
     */
    protected MessageUserQuery createFeedRequest(AGroupMember member) {
        if (feedRequest == null) {
            feedRequest = new MessageUserQuery();
        }
        feedRequest.setAppType(appType);
        feedRequest.setUserType(member.getUserType());
        feedRequest.setUserUniqueId(member.getUserUniqueId());
        feedRequest.setMessageUserType("teacherMien");
        return feedRequest;
    }

    @Override
    protected boolean notifyRefreshListeners() {
        return !StringUtil.isEmpty(contentEdit.getText().toString().trim()) || hasImage
                || selectedMember != null
                || (professions != null && professions.size() > 0) || (places != null && places.size() > 0)
                || super.notifyRefreshListeners();
    }

    protected void startSelectPerson() {
        // Opens the member picker with the app type and group; its result arrives in
        // onActivityResult under code 1002.
        Intent intent = RouteActivity.newIntent(getContext(), TeacherDemeanorMemberFragment.class);
        intent.putExtra("app_type", appType);
        AutoHelper.putObjectToIntent(intent, "a_group", group);
        startActivityForResult(intent, 1002);
    }

    /**
     * Clears every selection, restores the default texts and placeholder image, and clears the
     * lists before dropping them. Callers run it right after starting the member picker, so the
     * form is empty before the new member's result arrives.
     */
    protected void resetForm() {
        hasImage = false;
        selectedMedia = null;
        selectedImage = null;
        selectedMember = null;
        if (places != null) {
            places.clear();
            places = null;
        }
        if (professions != null) {
            professions.clear();
            professions = null;
        }
        professionItem.setValueText("");
        contentEdit.setText("");
        personItem.setValueText("");
        imageLayout.getImageView().setImageResource(R.drawable.teachers_students_img);
        placeItem.setValueText(getString(R.string.publish_all_screen_hint));
    }

    protected AlertDialogView getPersonDialog() {
        // The dialog is built on first use and reused after that. The positive button opens the
        // picker and resets the form, and the negative button only dismisses it.
        if (personDialog == null) {
            personDialog = ViewUtil.createAlertDialog(requireActivity());
            personDialog.setMessage(R.string.teacher_demeanor_tip_changer_person);
            personDialog.setMessageTextSize(16);
            personDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startSelectPerson();
                    resetForm();
                }
            });
            personDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), null);
        }
        return personDialog;
    }

    protected boolean checkPersonSelected(View v) {
        // Returns true after a toast when no person is chosen and the view is not the person row.
        // onClick stops on true, and onTouch returns it to consume the event.
        if (selectedMember == null && R.id.pref_selecte_person != v.getId()) {
            showShortToast(R.string.demeanor_selecte_person_first);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // 检测：人员选择
        if (checkPersonSelected(v)) return;

        if (R.id.pref_class_screen == id) {
            Intent intent = RouteActivity.newIntent(getContext(), TeacherDemeanorPlaceFragment.class);
            intent.putExtra("school_id", group.getSchoolId());
            // Earlier places go back to the picker so it can show them as the current selection.
            if (places != null && !places.isEmpty()) {
                AutoHelper.putObjectToIntent(intent, "extra_last_save_data", places);
            }
            startActivityForResult(intent, 1003);
        } else if (R.id.pref_selecte_person == id) {
            // The first pick needs no confirmation. Replacing a chosen person asks first, because
            // resetForm discards everything entered.
            if (selectedMember == null) {
                startSelectPerson();
                resetForm();
                return;
            }
            AlertDialogView dialog = getPersonDialog();
            dialog.show();
        } else if (R.id.pref_profession == id) {
            Intent intent = RouteActivity.newIntent(getContext(), TeacherDemeanorProfessionFragment.class);
            if (professions != null && !professions.isEmpty()) {
                AutoHelper.putObjectToIntent(intent, "request_select_extra", professions);
            }
            AutoHelper.putObjectToIntent(intent, "a_group", group);
            startActivityForResult(intent, 1001);
        } else if (R.id.decoration_layout == id) {
            // Opens an image-only album limited to one picture, with request code 30464.
            EasyPhotos.createAlbum(this, true, EasyPhotosGlideEngine.getInstance())
                    .setFileProviderAuthority(CXiaoApp.getInstance().getFileProviderAuthority())
                    .setCount(1)
                    .setOriginalMenu(false, true, null)
                    .imagesOnly()
                    .start(30464);
        } else {
            // Any other id, such as a title-bar button, goes to the base class's handler.
            super.onClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is checked. Returning true consumes that down event, so the view's own
        // handling of it is skipped.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return checkPersonSelected(v);
        }
        return false;
    }
}
