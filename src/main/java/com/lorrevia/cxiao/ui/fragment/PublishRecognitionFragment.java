/*
 * Builds the form for publishing a recognition post. A header above the list holds a level row, a
 * hidden single-recognition toggle and a content editor, and the list shows the recognition items
 * loaded for the group's school. Typing updates content and the adapter's text through
 * ContentWatcher. Tapping the level row opens RecognitionLevelFragment with request 1001, and the
 * item it returns sets selectedLevel and the adapter's third line. The publish button runs
 * buildFeed, which needs content and a selected item, then posts the feed and finishes the
 * RouteActivity screens on success. isDisposed asks for confirmation once anything has been
 * entered.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.base.inject.AutoHelper;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.arch.Resource;
import com.lorrevia.cxiao.arch.NetworkBoundResource;
import com.lorrevia.cxiao.bean.SchoolCommendItem;
import com.lorrevia.cxiao.bean.FeedBean;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.model.FeedRepository;
import com.lorrevia.cxiao.model.IdGenerator;
import com.lorrevia.cxiao.ui.RouteActivity;
import com.lorrevia.cxiao.ui.base.BaseActivity;
import com.lorrevia.cxiao.ui.view.AlertDialogView;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.PrefItemView;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.view.feed.ContentEditText;
import com.lorrevia.cxiao.ui.viewmodel.RecognitionViewModel;
import com.lorrevia.cxiao.util.Disposable;
import com.lorrevia.cxiao.util.StringUtil;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

@Binding(value = "rcgcf")
public class PublishRecognitionFragment extends RecognitionDetailFragment implements View.OnClickListener,
    CXRecyclerView.OnItemClickListener, PrefItemView.OnCheckStateListener, Disposable {

    private ContentEditText contentEdit;
    private ContentWatcher textWatcher;
    private AlertDialogView confirmDialog;
    private AlertDialogView tipsDialog;

    /**
     * Editor text as recorded by ContentWatcher. It stays null until the first recorded edit,
     * because the indent is written before the watcher is attached.
     */
    String content;
    /**
     * Mirrors the single-recognition row's check state; buildFeed sends it as "1" when true and
     * "0" when false.
     */
    boolean anonymous = false;
    /**
     * Level returned by RecognitionLevelFragment. While it is null, buildFeed sends no commend
     * level.
     */
    private SchoolCommendItem selectedLevel;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The right button is wired to this fragment's onClick, which tells it apart from the
        // level row by the title_bar_right_btn id.
        getTitleBar().setTitle(R.string.publish_new_create_recognition)
            .setRightButton(getString(R.string.publish), this)
            .setRightEnabled(true);
    }

    @Override
    protected void notifyRefreshListeners() {

        super.notifyRefreshListeners();

        // Hides the soft keyboard whenever the list is touched. Returning false leaves the event
        // to the list, so scrolling and item clicks still work.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewUtil.hideSoftKeyboard(getContext(), v.getWindowToken());
                return false;
            }
        });
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        View header = createHeaderView();
        // The third line starts as the group's name; onActivityResult replaces it when a
        // non-school level is chosen.
        if (group != null) {
            adapter.setThirdLineText(group.getName());
        }
        adapter.addHeaderView(header);
    }

    @Override
    protected ViewTypeDelegate createMultiTypeDelegate() {
        // Relies on the parent creating a RecognitionTypeDelegate; any other delegate type would
        // throw ClassCastException here.
        RecognitionTypeDelegate delegate = (RecognitionTypeDelegate) super.createMultiTypeDelegate();
        delegate.setItemType(1);
        return delegate;
    }

    @Override
    protected void observeData() {
        // Items are requested by the group's school id. A null list leaves the adapter's current
        // data in place.
        NetworkBoundResource resource = getViewModel(RecognitionViewModel.class).fetchRecognitionItems(group.getSchoolId());

        resource.getResult().observe(this, new CXResponseObserver() {
            @Override
            public void onData(Object data) {
                onListLoaded((List<SchoolCommendItem>) data);
            }

            public void onListLoaded(List<SchoolCommendItem> list) {
                if (list != null) {
                    adapter.setNewData(list);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code onClick uses to open RecognitionLevelFragment, which returns
        // the chosen item under "extra_level".
        if (requestCode == 1001 && data != null) {
            selectedLevel = (SchoolCommendItem) AutoHelper.getObjectFromIntent(data, "extra_level");
            View header = adapter.getHeaderLayout();
            PrefItemView level = header.findViewById(R.id.pref_recognition_level);
            level.setValueText(selectedLevel.getPrimaryAlt());

            // A level whose secondary alt is "school" keeps the group name as the third line; any
            // other level shows its own secondary text.
            if ("school".equals(selectedLevel.getSecondaryAlt())) {
                adapter.setThirdLineText(group.getName());
            } else {
                adapter.setThirdLineText(selectedLevel.getSecondaryText());
            }
            // Redraws the rows so the new third-line text appears.
            adapter.notifyDataSetChanged();
        }
    }

    private View createHeaderView() {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The params are set by hand because the
        // header is inflated without a parent.
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(-1, -2);
        rlp.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout header = (LinearLayout) inflater.inflate(R.layout.item_recognition_head_layout, null, false);
        header.setLayoutParams(rlp);

        PrefItemView level = header.findViewById(R.id.pref_recognition_level);
        PrefItemView single = header.findViewById(R.id.single_recognition);
        contentEdit = header.findViewById(R.id.feed_content);

        level.setKeyRes(R.string.publish_recognition_level);

        // Types "2" and "1" show a fixed label with no arrow or click listener, so only other
        // group types can open the level picker.
        String type = group.getType();
        if ("2".equals(type)) {
            level.setValueText(getString(R.string.recognition_level_class));
        } else if ("1".equals(type)) {
            level.setValueText(getString(R.string.recognition_level_group));
        } else {
            level.setValueText(getString(R.string.recognition_level_school))
                .setArrowVisible(true)
                .setItemClickListener(this);
        }

        single.setKeyRes(R.string.publish_recognition_single_recognition)
            .setCheckStateListener(this);
        // The single-recognition row is hidden, so its check listener cannot fire from this header
        // and anonymous stays false.
        single.setVisibility(View.GONE);

        contentEdit.setMinHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_214));
        // The preset indent is written before the watcher is attached, so it is never recorded
        // into content.
        contentEdit.setText("　　");
        ViewUtil.showSoftKeyboard(contentEdit);
        textWatcher = new ContentWatcher();
        contentEdit.addTextChangedListener(textWatcher);

        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Turns touch focus on the list back on after onItemClick turned it off.
                    recyclerView.setFocusableInTouchMode(true);
                }
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, an editor the user has emptied gets the indent back. listening is
                // cleared first so that ContentWatcher skips exactly that one change. Returning
                // false still lets the editor handle the touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    String text = contentEdit.getText().toString();
                    if(StringUtil.isEmpty(text)) {
                        textWatcher.listening = false;
                        contentEdit.setText("　　");
                    }
                }
                return false;
            }
        });

        addDividers(header);
        return header;
    }

    private void addDividers(LinearLayout view) {
        int divider = getResources().getDimensionPixelSize(R.dimen.divider_height);
        // getChildCount is read again on every pass because a divider is inserted during the loop.
        for (int i = 0; i < view.getChildCount(); ++i) {
            View item = view.getChildAt(i);
            int id = item.getId();
            if (R.id.pref_recognition_level == id) {
                View divideView = new View(getContext());
                divideView.setBackgroundResource(R.drawable.list_item_divider_20);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, divider);
                // Inserts the divider right after the level row. The pre-increment also moves i
                // onto the divider, so the loop resumes past it. For example, with the level row
                // at index 0, the divider goes to index 1 and the next check is index 2.
                view.addView(divideView, ++i, layoutParams);
            }
        }
    }

    @Override
    public void onCheckStateChanged(PrefItemView parentView, View view, boolean checked) {
        // Applies the state to the row and copies it into anonymous for buildFeed.
        parentView.setChecked(checked, true);
        this.anonymous = checked;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Level row: opens the picker for a result under request 1001, passing the current group
        // as "a_group". The answer arrives in onActivityResult.
        if (R.id.pref_recognition_level == id) {
            Intent recognitionLevel = RouteActivity.newIntent(getContext(), RecognitionLevelFragment.class);
            AutoHelper.putObjectToIntent(recognitionLevel, "a_group", group);
            startActivityForResult(recognitionLevel, 1001);
        } else if (R.id.title_bar_right_btn == id) {
            FeedBean feed = buildFeed();
            if (feed == null) {
                return;
            }

            FeedRepository.PublishRequest request = new FeedRepository.PublishRequest();
            request.setFeedBean(feed);
            showProgress(R.string.publishing, false);

            NetworkBoundResource resource = getViewModel(RecognitionViewModel.class).publishFeed(request);
            resource.getResult().observe(this, new CXResponseObserver() {
                @Override
                public void onData(Object data) {
                    onPublishResult((FeedRepository.PublishResult) data);
                }

                @Override
                public void handleError(Resource rsc) {
                    // On failure, the progress shown before the request is removed so the form can
                    // be used again.
                    super.handleError(rsc);
                    dismissProgress();
                }

                public void onPublishResult(FeedRepository.PublishResult result) {
                    // On success, RouteActivity instances are finished through
                    // BaseActivity.finishActivitiesOf, and then this screen finishes with a null
                    // result.
                    BaseActivity.finishActivitiesOf(getContext(), RouteActivity.class);
                    finishWithResult(null);
                }
            });
        }

    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {
        // Touch focus is turned off for the list before the item click is handled, so this tap
        // cannot move focus onto the list. The editor's focus listener turns it back on.
        recyclerView.setFocusableInTouchMode(false);
        super.onItemClick(parent, view, position);
    }

    private FeedBean buildFeed() {
        // The checks run in order: empty content first, then a missing selected item. Each failure
        // shows one tip and returns null, so onClick stops.
        if (StringUtil.isEmpty(content)) {
            showTips(getString(R.string.recognition_tips_content));
            return null;
        }

        if (selectedItem == null) {
            showTips(getString(R.string.recognition_tips_select_model));
            return null;
        }

        FeedBean feed = new FeedBean();

        FeedJson json = new FeedJson();
        json.setIsCommendIndependent(anonymous ? "1" : "0");
        json.setCommendImageFile(selectedItem.getPrimaryRecord());
        // The level is optional; without a picked level the commend level stays unset.
        if(selectedLevel != null) {
            json.setCommendLevel(selectedLevel.getSecondaryRecord());
        }
        json.setCommendContent(content);

        feed.setJsonObject(json);
        feed.setType("1011");
        // Each call draws a fresh key from IdGenerator.newUuid, so every publish attempt carries
        // its own sort key.
        feed.setSortKey(IdGenerator.newUuid());

        // Members and groups are attached only when non-empty; otherwise the feed's fields are
        // left as they are.
        if (members != null && !members.isEmpty()) {
            feed.setGroupMembers(members);
        }
        if (groups != null && !groups.isEmpty()) {
            feed.setGroups(groups);
        }

        // Linked groups is always a one-item list holding the current group.
        List<AGroup> linked = new ArrayList<>();
        linked.add(group);
        feed.setLinkedGroups(linked);
        return feed;
    }

    protected void showTips(String msg) {
        // The tips dialog is built once and reused; later calls only swap the message.
        if (tipsDialog == null) {
            Activity activity = requireActivity();
            tipsDialog = ViewUtil.createAlertDialog(activity);
            tipsDialog.setMessageGravity(Gravity.CENTER);
            tipsDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), null);
        }
        tipsDialog.setTitle3(msg);
        tipsDialog.show();
    }

    @Override
    public boolean isDisposed() {
        // With no content, item or level, this returns false and shows no dialog. Otherwise it
        // shows the cancel-edit confirmation, created once, and returns true.
        if (StringUtil.isEmpty(content) && selectedItem == null && selectedLevel == null) {
            return false;
        }

        if (confirmDialog == null) {
            confirmDialog = ViewUtil.showCancelEditAlert(getActivity(), this);
        }
        confirmDialog.show();
        return true;
    }

    class ContentWatcher implements TextWatcher {

        // false while the leading indent is put back programmatically, so that change is ignored once
        boolean listening = true;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Changes made during a layout pass, or right after the programmatic indent, are
            // skipped. Both cases fall through to set listening back to true, so only that one
            // change is ignored.
            if (listening && !recyclerView.isComputingLayout()) {
                // Stores the text and passes it to the adapter, so the list shows the current
                // content after every keystroke.
                content = s.toString();
                adapter.setContentText(s.toString());
                adapter.notifyDataSetChanged();
                return;
            }
            listening = true;
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
