/*
 * Builds the shared screen for composing a feed post: the subclass layout sits inside a scrolling
 * frame, and optional recipient, start-time and end-time rows open a group-selection screen or a
 * cached date picker. Choices land in selectedGroups, startTime and endTime, while footer images
 * come from footerLayout. The title bar's right button runs publish, which needs an overridden
 * createPublishBean to build and validate the FeedBean through the fill helpers before
 * PublishFeedViewModel sends it. File info returned by each attempt is cached by path so later
 * attempts attach it to the same images, and leaving with unsaved input triggers a discard prompt.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.detectkeyboard.KeyboardDetector;
import com.lorrevia.base.detectkeyboard.KeyboardListener;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.bean.EditableTime;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.MediaBean;
import com.lorrevia.cxiao.bean.ParcelItem;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AMTime;
import com.lorrevia.cxiao.model.FeedRepository.PublishRequest;
import com.lorrevia.cxiao.model.FeedRepository.PublishResult;
import com.lorrevia.cxiao.model.IdGenerator;
import com.lorrevia.cxiao.model.entity.BaseResponse;
import com.lorrevia.cxiao.model.entity.FileInfo;
import com.lorrevia.cxiao.model.entity.MessageResponse;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseFragment;
import com.lorrevia.cxiao.ui.text.LengthInputFilter;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.PageCounter;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.feed.PublishFeedFooterLayout;
import com.lorrevia.cxiao.ui.view.feed.PublishImageAdapter;
import com.lorrevia.cxiao.ui.view.picker.DateHourMinutePicker;
import com.lorrevia.cxiao.ui.view.picker.PickerBase;
import com.lorrevia.cxiao.ui.view.picker.PickerCallback;
import com.lorrevia.cxiao.ui.viewmodel.PublishFeedViewModel;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.DateUtil;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract: a subclass supplies the inner layout through getLayoutResId and must override
 * createPublishBean, since the base version returns null and publishing would then do nothing.
 */
@Binding("bpf")
public abstract class PublishFeedBaseFragment extends BaseFragment implements View.OnClickListener,
        KeyboardListener, PageCounter, PickerCallback, Disposable {

    /**
     * When useKeyboardDetect returns true, createContentView configures this without a null check,
     * so the layout must provide it.
     */
    protected KeyboardDetector keyboardDetector;
    protected NestedScrollView scrollView;
    protected ViewStub footerStub;

    /**
     * Recipients returned by the group-selection screen; passed back into that screen on the next
     * visit and copied into the feed by fillGroups.
     */
    private List<AGroup> selectedGroups;
    /**
     * Maps an image path to the file info returned for it by an earlier publish attempt; merged by
     * cacheImageInfo, read by getImageInfo, kept across view recreation and cleared in onDestroy.
     */
    private HashMap<String, FileInfo> imageInfoMap;

    protected PrefItemView sendToItem;
    protected EditText contentEdit;
    protected PrefItemView startTimeItem;
    protected PrefItemView endTimeItem;

    /**
     * Pickers keyed by their layout resource id, so each layout is inflated into pickerContainer
     * at most once per view; created lazily by getPicker.
     */
    private SparseArrayCompat<PickerBase> pickerCache;
    protected FrameLayout pickerContainer;

    /**
     * Sent to the group-selection screen and stamped on the feed as its type in publish.
     */
    protected String appType;

    protected PublishFeedFooterLayout footerLayout;

    /**
     * Null means the user has not chosen that time; values are stored only after onConfirm or
     * checkEndTime accepts them.
     */
    protected Date startTime, endTime;

    /**
     * Holds the discard-edit alert shown by isDisposed, so onDestroyView can dismiss it if still
     * showing.
     */
    private AlertDialogView loadingDialog;

    @Override
    protected int getStatusBarStyle() {
        return 2;
    }

    @Override
    public int getPageCount() {
        return 16;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.fragment_publish_feed_frame, container, false);
        ViewGroup parent = contentView.findViewById(R.id.content_scroll_view);

        // Inflating against the parent without attaching gives the child the parent's layout
        // params type, which the margin cast below relies on; addView then attaches it.
        View child = inflater.inflate(getLayoutResId(), parent, false);

        // 添加page padding top.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        lp.topMargin = child.getResources().getDimensionPixelOffset(R.dimen.page_padding_top);

        parent.addView(child);

        // The optional rows are null until injection runs, so they must be configured after it;
        // the null checks let a subclass layout omit any of them.
        AutoHelper.injectViews(this, contentView);
        if (sendToItem != null) {
            sendToItem.setKeyRes(R.string.publish_feed_send_to)
                    .setArrowVisible(true)
                    .setItemClickListener(this);
        }
        if (startTimeItem != null) {
            startTimeItem.setKeyRes(R.string.publish_feed_show_start_time)
                    .setArrowVisible(true)
                    .setItemClickListener(this)
                    .setValueText(getString(R.string.publish_feed_show_start_time_default_value));
        }
        if (endTimeItem != null) {
            endTimeItem.setKeyRes(R.string.publish_feed_show_end_time)
                    .setArrowVisible(true)
                    .setItemClickListener(this)
                    .setValueText(getString(R.string.publish_feed_show_end_time_default_value));
        }

        AutoHelper.injectViews(this, contentView);

        // Registers this fragment for keyboard show and hide callbacks, which dismiss the picker
        // and toggle the footer.
        if (useKeyboardDetect()) {
            keyboardDetector.setDetectOnMeasure(true);
            keyboardDetector.setCallback(this);
        }

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Drawable bg = getResources().getDrawable(R.drawable.bg_content);
        // When the window accepts the content background, the scroll view's own copy is cleared so
        // the background is drawn only once.
        if (setWindowBackground(bg)) {
            scrollView.setBackground(null);
        }
        getTitleBar().setBackVisible(true);
    }

    @Override
    public boolean canLoadMore() {
        return true;
    }

    @Override
    public void onLayoutChange(boolean canScrollUp, int l, int t, int oldl, int oldt) {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }


    /**
     * Subclasses can return false to leave keyboardDetector untouched, for example when their
     * layout has no detector.
     */
    protected boolean useKeyboardDetect() {
        return true;
    }

    /**
     * Inflates the footer stub at most once; later calls return early, and without a stub the
     * footer stays null, which the fill and collect helpers treat as having no images. Tapping an
     * image opens the preview screen with its position and the adapter's whole list.
     */
    protected void initFooter() {
        if (footerLayout != null) {
            return;
        }
        if (footerStub == null) {
            return;
        }

        footerLayout = (PublishFeedFooterLayout) footerStub.inflate();
        if (footerLayout == null) {
            return;
        }

        footerLayout.setFragment(this);

        footerLayout.setImageRecyclerClick(new PublishImageAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(int position, ParcelItem item, PublishImageAdapter adapter) {
                Intent i = RouteActivity.newIntent(getActivity(), PublishScreenPreviewFragment.class);
                i.putExtra("publish_position", position);
                AutoHelper.putObjectToIntent(i, "publish_list", adapter.getItems());
                startActivityForResult(i, 30468);
            }
        });
    }

    /**
     * Returns the picker cached for this layout, or inflates one hidden into pickerContainer,
     * routes its confirm and cancel callbacks here and caches it; T must match the layout's root
     * view type or the caller's assignment fails with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public final <T extends PickerBase> T getPicker(int layoutId) {
        if (pickerCache != null) {
            T picker = (T) pickerCache.get(layoutId);
            if (picker != null) {
                return picker;
            }
        }

        LayoutInflater lif = LayoutInflater.from(getActivity());
        T child = (T) lif.inflate(layoutId, pickerContainer, false);
        child.setVisibility(View.GONE);
        child.setCallback(this);

        pickerContainer.addView(child);

        if (pickerCache == null) {
            pickerCache = new SparseArrayCompat<>();
        }
        pickerCache.put(layoutId, child);

        return child;
    }

    @Override
    public void onConfirm(PickerBase picker) {

        // Both time rows share one picker from the same layout, so the view bound in onClick tells
        // which row the confirmation belongs to.
        View bindView = picker.getBindView();
        if (startTimeItem == bindView) {
            DateHourMinutePicker pic = (DateHourMinutePicker) picker;

            Date date = pic.getSelectedTime();
            // The start time must satisfy DateUtil.isBefore(now, date); otherwise a toast is
            // shown, the picker stays open and startTime keeps its old value.
            if (!DateUtil.isBefore(new Date(), date)) {
                showLongToast(R.string.publish_feed_show_start_time_is_passed);
                return;
            }
            startTime = date;
            startTimeItem.setValueText(DateFormatter.formatDateMinute(startTime));
            picker.hide();
        } else if (endTimeItem == bindView) {
            DateHourMinutePicker pic = (DateHourMinutePicker) picker;

            Date date = pic.getSelectedTime();
            // checkEndTime shows its own toast on rejection, so a failure here just leaves the
            // picker open and endTime unchanged.
            if (checkEndTime(date)) {
                endTime = date;
                endTimeItem.setValueText(DateFormatter.formatDateMinute(endTime));
                picker.hide();
            }
        }
    }

    @Override
    public void onCancel2(PickerBase picker) {
        picker.hide();
    }

    /**
     * Last picker shown; onKeyboardShown dismisses it, and it is not cleared when the picker is
     * hidden.
     */
    private PickerBase currentPicker;

    protected final void showPicker(PickerBase picker) {
        picker.show();
        currentPicker = picker;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the title bar's right button publishes, the recipient row opens
        // group selection, and each time row opens the shared date picker seeded with its current
        // value, which may be null.
        int id = v.getId();
        if (id == R.id.title_bar_right_btn) {
            publish();
        } else if (id == R.id.send_to) {
            Intent i = RouteActivity.newIntent(getActivity(), SelectGroupToSendFragment.class);
            i.putExtra("app_type", appType);
            i.putExtra("empty_text", getString(R.string.publish_feed_err_empty_send_to));
            // The current selection goes out under a_group_list and comes back under the same key
            // in onActivityResult for request code 1.
            AutoHelper.putObjectToIntent(i, "a_group_list", selectedGroups);
            startActivityForResult(i, 1);
        } else if (id == R.id.show_start_time) {
            DateHourMinutePicker picker = getPicker(R.layout.date_hour_minute_picker);
            picker.setTheDate(startTime);
            picker.setTitle(getString(R.string.publish_feed_show_start_time));
            picker.setBindView(v);
            showPicker(picker);
        } else if (id == R.id.show_end_time) {
            DateHourMinutePicker picker = getPicker(R.layout.date_hour_minute_picker);
            picker.setTheDate(endTime);
            picker.setTitle(getString(R.string.publish_feed_show_end_time));
            picker.setBindView(v);
            showPicker(picker);
        }
    }

    /**
     * 使ScrollView内的LinearLayout的child使用divider。
     */
    public void fixScrollLayout() {
        if (scrollView == null) {
            return;
        }
        View child = scrollView.getChildAt(0);
        if (!(child instanceof LinearLayout)) {
            return;
        }
        ViewUtil.addDividers((LinearLayout) child);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here: request code 1 is the group selection, footer pick
        // requests go to the footer, and everything else, including cancelled results, goes to the
        // superclass.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1) {
                if (data != null) {
                    // The returned list replaces selectedGroups even when it is null or empty, so
                    // an empty selection clears the recipients.
                    selectedGroups = updateSendToText((ArrayList<AGroup>) AutoHelper.getObjectFromIntent(data, "a_group_list"));
                }
            } else if (footerLayout != null && footerLayout.isPickRequest(requestCode)) {
                footerLayout.handlePickResult(requestCode, resultCode, data);
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected @Nullable
    ArrayList<AGroup> updateSendToText(ArrayList<AGroup> groups) {
        // Summary text rule: no groups gives an empty value, one group shows its name, and more
        // are counted by type "3", "2" and "1" into school, class and group counts; other types
        // are not counted.
        if (groups == null || groups.isEmpty()) {
            sendToItem.setValueText("");
        } else if (groups.size() == 1) {
            sendToItem.setValueText(groups.get(0).getName());
        } else {
            int sc = 0;
            int cc = 0;
            int gc = 0;

            for (AGroup g : groups) {
                String type = g.getType();
                if ("3".equals(type)) {
                    sc++;
                } else if ("2".equals(type)) {
                    cc++;
                } else if ("1".equals(type)) {
                    gc++;
                }
            }

            // Each present count is prefixed with the separator and the leading one is dropped
            // afterwards; for example two type "2" groups and one type "1" give the class text for
            // 2, the separator, then the group text for 1.
            StringBuilder sb = new StringBuilder();
            if (sc > 0) {
                sb.append("、");
                sb.append(getString(R.string.publish_feed_send_to_school_count_fmt, sc));
            }
            if (cc > 0) {
                sb.append("、");
                sb.append(getString(R.string.publish_feed_send_to_class_count_fmt, cc));
            }
            if (gc > 0) {
                sb.append("、");
                sb.append(getString(R.string.publish_feed_send_to_group_count_fmt, gc));
            }

            sb.deleteCharAt(0);

            sendToItem.setValueText(sb.toString());
        }
        return groups;
    }

    /**
     * Returns true when the form holds any user input: non-empty content, either time, a non-empty
     * recipient value or at least one footer image; isDisposed uses this to decide whether to
     * prompt.
     */
    protected boolean notifyRefreshListeners() {

        if (contentEdit != null && contentEdit.length() > 0) {
            return true;
        }
        if (startTime != null || endTime != null) {
            return true;
        }

        if (sendToItem != null && sendToItem.getValue().length() > 0) {
            return true;
        }

        if (footerLayout != null) {
            List<ParcelItem> images = footerLayout.getImages();
            if (images != null && !images.isEmpty()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 对指定收信人信信息放入Feed中。
     *
     * @param b        Feed。
     * @param validate 是否验证必需项。
     * @return 返回true表示填充收信人成功，false则失败。
     */
    protected boolean fillGroups(FeedBean b, boolean validate) {
        // Without groups, validation fails with a toast; with validate false the bean's groups are
        // left unset and filling still succeeds.
        List<AGroup> groups = selectedGroups;
        if (groups == null || groups.isEmpty()) {
            if (validate) {
                showShortToast(R.string.publish_feed_err_empty_send_to);
                return false;
            }
            return true;
        }

        b.setLinkedGroups(groups);

        return true;
    }

    /**
     * A null end time is accepted; otherwise it must pass DateUtil.isBefore against the current
     * time and, when startTime is set, against startTime, each failure showing its own toast.
     */
    private boolean checkEndTime(Date endTime) {
        if (endTime != null) {
            if (!DateUtil.isBefore(new Date(), endTime)) {
                showLongToast(R.string.publish_feed_show_end_time_is_passed);
                return false;
            }
            if (startTime != null && !DateUtil.isBefore(startTime, endTime)) {
                showLongToast(R.string.publish_feed_show_end_time_is_earlier);
                return false;
            }
        }
        return true;
    }

    /**
     * 对指定时间放入Feed中。
     *
     * @param b        Feed。
     * @param validate 是否验证必需项。
     * @return 返回true表示填充时间成功，false则失败。
     */
    protected boolean fillTimes(FeedBean b, boolean validate) {

        // Only the end time is validated here; the start time was checked when it was confirmed in
        // the picker.
        if (validate && !checkEndTime(endTime)) {
            return false;
        }

        if (startTime == null && endTime == null) {
            return true;
        }
        // Each chosen time becomes one entry, "begin" or "end", formatted with formatGmt; with
        // both set the list holds two entries in that order.
        ArrayList<AMTime> list = new ArrayList<>();
        if (startTime != null) {
            EditableTime t = new EditableTime();
            t.setType("begin");
            t.setTimeValue(DateFormatter.formatGmt(startTime));
            list.add(t);
        }
        if (endTime != null) {
            EditableTime t = new EditableTime();
            t.setType("end");
            t.setTimeValue(DateFormatter.formatGmt(endTime));
            list.add(t);
        }

        // Appends to a list the bean already holds so entries set earlier are kept; a bean without
        // a list gets the new one.
        List<AMTime> times = b.getTimeList();
        if (times != null) {
            times.addAll(list);
        } else {
            b.setTimeList(list);
        }

        return true;
    }

    /**
     * 对指定内容放入Feed中。
     *
     * @param b        Feed。
     * @param validate 是否验证必需项。
     * @return 返回true表示填充内容成功，false则失败。
     */
    protected boolean fillContent(FeedBean b, boolean validate) {
        return fillPublishContent(b, validate, null, null, null);
    }

    /**
     * 可自定义提示文字的publish feed content。
     *
     * @param b                   Feed。
     * @param validate            是否验证必需项。
     * @param contentEmptyHint    内容为空时的提示文字。
     * @param mediaEmptyHint      多媒体为空时的提示文字。
     * @param contentAndMediaHint 内容和多媒体都为空时的提示文字。
     * @return 返回true表示填充内容成功，false则失败。
     */
    protected boolean fillPublishContent(FeedBean b, boolean validate, String contentEmptyHint, String mediaEmptyHint, String contentAndMediaHint) {

        String content = null;
        // readContent returns null only when the edit box is missing or validation failed after
        // its toast, so a null here with validate means stop.
        if (contentEdit != null) {
            content = readContent(validate, contentEmptyHint);
            if (validate && content == null) {
                return false;
            }
        }

        List<MediaBean> images = null;
        if (footerLayout != null) {
            images = collectImages();
            if (validate) {
                // Requirements 3 and 4 need at least one existing image file; the toast appears
                // only when mediaEmptyHint is given, so the default path fails without a message.
                int requirement = getContentRequirement();
                if ((requirement == 3
                        || requirement == 4)
                        && (images == null || images.isEmpty())) {
                    if (mediaEmptyHint != null) {
                        showShortToast(mediaEmptyHint);
                    }
                    return false;
                }
            }
        }

        // Requirement 1 needs text or an image: for example, blank text and no images shows
        // contentAndMediaHint, or the default string when it is null, and fails.
        if (validate && getContentRequirement() == 1 && (content == null || content.length() < 1) && (images == null || images.isEmpty())) {
            if (contentAndMediaHint == null) {
                contentAndMediaHint = getString(R.string.publish_feed_err_empty_content_and_medias);
            }
            showShortToast(contentAndMediaHint);
            return false;
        }

        // Content may be null when there is no edit box, or empty when empty text was allowed; the
        // media list is null when no images exist.
        b.setContent(content);
        b.setMediaList(images);

        return true;
    }

    protected String readContent(boolean validate, String contentEmptyHint) {
        if (contentEdit == null) {
            return null;
        }
        // Trims the text, so whitespace-only input counts as empty; requirements 2 and 4 then
        // reject it with a toast and return null, while other requirements return the empty
        // string.
        String content = contentEdit.getText().toString().trim();
        if (validate && content.length() < 1) {
            int requirement = getContentRequirement();
            if (requirement == 2
                    || requirement == 4) {
                if (contentEmptyHint == null) {
                    contentEmptyHint = getString(R.string.publish_feed_hint_content);
                }
                showShortToast(contentEmptyHint);
                return null;
            }
        }
        return content;
    }

    protected List<MediaBean> collectImages() {
        if (footerLayout == null) {
            return null;
        }

        List<ParcelItem> images = footerLayout.getImages();
        if (images == null || images.isEmpty()) {
            return null;
        }
        // Each footer item's name is used as a file path and missing files are skipped; the list
        // is created only for the first existing file, so the result is null rather than empty
        // when none exist. For example, three items with one deleted file give two beans.
        List<MediaBean> medias = null;
        for (ParcelItem item : images) {
            File f = new File(item.getName());
            if (!f.exists()) {
                continue;
            }
            MediaBean mb = new MediaBean();
            mb.setFilePath(f.getPath());
            mb.setName(f.getName());
            mb.setType("image");
            // Size is the file length in bytes written as a decimal string.
            mb.setSize(String.valueOf(f.length()));

            // File info from an earlier attempt supplies the uploaded file id and remark for the
            // same path.
            FileInfo info = getImageInfo(item.getName());
            if (info != null) {
                mb.setUrlOrFileId(info.getFileUuid());
                mb.setJson(info.getRemark());
            }
            if (medias == null) {
                medias = new ArrayList<>();
            }
            medias.add(mb);
        }
        return medias;
    }

    /**
     * Hook for subclasses to send a request subtype; publish fills in the feed bean.
     */
    protected PublishRequest newRequest() {
        return new PublishRequest();
    }

    protected void publish() {
        // A null bean means validation failed and the fill helpers have already shown why, so
        // nothing is sent.
        FeedBean fb = createPublishBean(true);
        if (fb == null) {
            return;
        }

        ViewUtil.hideKeyboardFromFocus(getActivity(), getView());

        fb.setType(appType);
        // Each attempt gets a fresh UUID as its sort key, including retries of the same content.
        fb.setSortKey(IdGenerator.newUuid());

        showProgress(R.string.publishing, false);

        PublishFeedViewModel vm = getViewModel(PublishFeedViewModel.class);
        PublishRequest request = newRequest();
        request.setFeedBean(fb);
        // The observer is tied to this fragment's lifecycle; on both success and error it first
        // stores the uploaded media reported on the request, then hands off to onPublishResult or
        // onPublishFailed.
        vm.publishFeed(request).getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object o) {
                handlePublishResult((PublishResult) o);
            }

            public void handlePublishResult(PublishResult result) {
                // Caching before the result is handled lets a later attempt's collectImages attach
                // the stored file ids to the same image paths.
                cacheImageInfo(request);
                onPublishResult(result);
            }

            @Override
            public void handleError(Resource resource) {
                super.handleError(resource);

                cacheImageInfo(request);
                onPublishFailed();
            }
        }.setFallbackMessage(getString(R.string.publish_failed)));
    }

    private void cacheImageInfo(PublishRequest request) {
        // Merges into imageInfoMap, so info for a path seen again replaces the older entry; a null
        // or empty map changes nothing.
        HashMap<String, FileInfo> info = request.getUploadedMedia();
        if (info == null || info.isEmpty()) {
            return;
        }
        if (imageInfoMap == null) {
            imageInfoMap = new HashMap<>();
        }
        imageInfoMap.putAll(info);
    }

    protected void onPublishResult(PublishResult result) {
        // On success a toast is shown and finishPublish runs; on failure progress is dismissed and
        // the server message is shown, falling back to the generic failure string when it is
        // missing or empty.
        if (result.isSuccess()) {
            showShortToast(R.string.publish_succeed);
            finishPublish();
        } else {
            onPublishFailed();
            BaseResponse<MessageResponse> response = result.getResponse();
            String msg = null;
            if (response != null) {
                msg = response.getMsg();
            }

            if (StringUtil.isEmpty(msg)) {
                msg = getString(R.string.publish_failed);
            }

            showLongToast(msg);
        }
    }

    protected void onPublishFailed() {
        dismissProgress();
    }

    /**
     * 该方法在 {@link #onPublishResult(PublishResult)}回调，默认是调用 {@link BaseFragment#finishWithResult(Intent)}。
     */
    protected void finishPublish() {
        finishWithResult((Intent) null);
    }

    protected final FileInfo getImageInfo(String path) {
        if (imageInfoMap != null) {
            return imageInfoMap.get(path);
        }
        return null;
    }

    protected void setContentLimit(int limit) {
        // Requires contentEdit; replaces every existing filter on it with the single length filter
        // and puts the limit in the hint.
        contentEdit.setHint(getString(R.string.publish_feed_hint_content_length_limit_fmt, limit));
        contentEdit.setFilters(new InputFilter[]{new LengthInputFilter(limit)});
    }

    /**
     * Overrides return the filled feed, or null to abort; publish calls this with validate set to
     * true.
     */
    protected FeedBean createPublishBean(boolean validate) {
        return null;
    }

    @Override
    public boolean isDisposed() {
        // 若有，提示是否放弃编辑。
        if (notifyRefreshListeners()) {
            // The alert is stored in loadingDialog so onDestroyView can dismiss it if the view
            // goes away while it is showing.
            loadingDialog = ViewUtil.showCancelEditAlert(getActivity(), this);
            loadingDialog.show();
            return true;
        }

        return false;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        // Opening the keyboard dismisses the last shown picker and hides the footer content.
        if (currentPicker != null) {
            currentPicker.dismiss();
        }

        if (footerLayout != null) {
            footerLayout.setContentVisible(false);
        }

    }

    @Override
    public boolean onKeyboardHidden(int keyboardHeight) {
        // The footer content comes back only when it has images; this handler always returns
        // false.
        if (footerLayout != null && footerLayout.hasImages()) {
            footerLayout.setContentVisible(true);
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cached pickers belong to the destroyed view hierarchy, so the cache is emptied and a new
        // view inflates fresh pickers.
        if (pickerCache != null) {
            pickerCache.clear();
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleared only when the fragment itself is destroyed, so cached file info survives view
        // recreation.
        if (imageInfoMap != null) {
            imageInfoMap.clear();
        }
    }

    /**
     * 内容要求：1 内容和图片至少一项，2 必须有内容，3 必须有图片，4 内容和图片都必须有。
     */
    protected int getContentRequirement() {
        // Read by readContent for 2 and 4 and by fillPublishContent for 1, 3 and 4; subclasses
        // override it to change the rule.
        return 1;
    }
}
