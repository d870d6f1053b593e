/*
 * Shows a recognition detail as a list of certificate cards, one per member or group, and lets the
 * user select one card by tapping it. onActivityCreated runs the setup in a fixed order: it
 * configures the recycler view, builds the adapter with the source list and recognition texts,
 * attaches it, and then asks RecognitionViewModel for SchoolCommendItem rows, which replace the
 * adapter's data when they arrive. The members list takes precedence over groups in both places
 * where the list is chosen. selectedItem is compared by primary text in both the click handler and
 * the adapter, so cards with equal text highlight together.
 */
package com.lorrevia.cxiao.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.binding.api.Binding;
import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.bean.SchoolCommendItem;
import com.lorrevia.cxiao.bean.FeedJson;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.arch.CXResponseObserver;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.ui.view.CertificateParentSizeLayout;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseQuickAdapter;
import com.lorrevia.cxiao.ui.view.adapter.CXBaseViewHolder;
import com.lorrevia.cxiao.ui.view.adapter.ViewTypeDelegate;
import com.lorrevia.cxiao.ui.viewmodel.RecognitionViewModel;

import java.util.List;

@Binding(value = "recgdf")
public class RecognitionDetailFragment extends RecyclerFragment implements CXRecyclerView.OnItemClickListener {

    List<AGroupMember> members;
    List<AGroup> groups;
    FeedJson recognitionInfo;
    /**
     * Optional; when it is set, its name becomes the title-bar subtitle.
     */
    AGroup group;

    protected RecognitionAdapter adapter;

    /**
     * The card last selected, or null when none is selected. It is matched against rows by primary
     * text, not by identity.
     */
    protected SchoolCommendItem selectedItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getTitleBar().setTitle(R.string.recognition_detail).setBackVisible(true);
        if (null != group) {
            getTitleBar().setSubtitle(group.getName()).setSubtitleVisible(true);
        }
        // The view is configured and the adapter attached before data is requested, so onData
        // always has an adapter to fill.
        this.notifyRefreshListeners();
        this.setupAdapter();
        recyclerView.setAdapter(adapter);
        this.observeData();
    }

    protected void notifyRefreshListeners() {
        recyclerView.setAddPaddingBottom(true);
        // Top padding is added only when recognition info is present.
        recyclerView.setAddPaddingTop(null != recognitionInfo);
        recyclerView.setOnItemClickListener(this);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Both types use the same certificate layout. The delegate returns one fixed type for every
     * item, and setting it to 2 makes every row bind as a per-member card; type 1 appears only if
     * setItemType is changed to 1.
     */
    protected ViewTypeDelegate createMultiTypeDelegate() {
        RecognitionTypeDelegate delegate = new RecognitionTypeDelegate();
        delegate.registerItemType(2, R.layout.certificate_parent_size_layout);
        delegate.registerItemType(1, R.layout.certificate_parent_size_layout);
        delegate.setItemType(2);
        return delegate;
    }

    protected void setupAdapter() {
        this.adapter = new RecognitionAdapter();
        // Members take precedence over groups. The flag is true for the members list and false for
        // the groups list.
        if (null != members) {
            adapter.setData(members, true);
        }
        else if (null != groups) {
            adapter.setData(groups, false);
        }
        if (null != recognitionInfo) {
            adapter.setContentText(recognitionInfo.getCommendContent());
            adapter.setThirdLineText(recognitionInfo.getCommendLevelAndDate());
        }
        adapter.setMultiTypeDelegate(createMultiTypeDelegate());
    }

    protected void observeData() {
        // Uses the same precedence as setupAdapter: members, then groups, otherwise null. The
        // image file comes from recognitionInfo.
        List sourceList = (null != members) ? members : ((null != groups)? groups : null);
        getViewModel(RecognitionViewModel.class).buildRecognitionItems(sourceList, recognitionInfo.getCommendImageFile()).
                getResult().observe(this, new CXResponseObserver<List<SchoolCommendItem>>() {

            void showList(List<SchoolCommendItem> result) {
                // A null result leaves the current rows in place.
                if (null != result) {
                    adapter.setNewData(result);
                }
            }

            @Override
            public void onData(List<SchoolCommendItem> result) {
                showList(result);
            }
        });
    }

    @Override
    public void onItemClick(CXRecyclerView parent, View view, int position) {
        SchoolCommendItem item = (SchoolCommendItem) parent.getItem(position);
        // Clicking the selected item again clears the selection.
        if (selectedItem != null) {
            if (selectedItem.getPrimaryText().equals(item.getPrimaryText())) {
                selectedItem = null;
            }else {
                selectedItem = item;
            }
        }else {
            selectedItem = item;
        }
        // A full refresh is needed because the previously selected card and the newly selected
        // card both change border state.
        adapter.notifyDataSetChanged();
    }

    /**
     * Its extra fields are set before the rows arrive: memberList and isGroupMode come from
     * setData, and contentText and thirdLineText come from the recognition info.
     */
    public class RecognitionAdapter extends CXBaseQuickAdapter<SchoolCommendItem, CXBaseViewHolder> {
        List memberList;
        String contentText;
        String thirdLineText;
        boolean isGroupMode;

        public RecognitionAdapter() {
            super(null);
        }

        @Override
        protected CXBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

            // Sets up what does not depend on the row: the border, padding from the 20 and 10
            // dimensions, and either the whole member list for type 1 or the content and
            // third-line texts for other types.
            CXBaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
            CertificateParentSizeLayout certificationView = (CertificateParentSizeLayout)viewHolder.getView(R.id.certification);
            certificationView.setShowBorder(true);
            int px_20 = getResources().getDimensionPixelOffset(R.dimen.dimen_20);
            int px_10 = getResources().getDimensionPixelOffset(R.dimen.dimen_10);
            certificationView.setPadding(px_20, px_10, px_20, px_10);
            if (1 == viewType) {
                certificationView.setMemberData(memberList, isGroupMode);
            }
            else {
                certificationView.setContentTxt(contentText);
                certificationView.setThirdLineTextNotData(thirdLineText);
            }
            return viewHolder;
        }

        @Override
        protected void convert(CXBaseViewHolder helper, final SchoolCommendItem item) {
            int viewType = helper.getItemViewType();
            CertificateParentSizeLayout certificationView = (CertificateParentSizeLayout)helper.getView(R.id.certification);
            int boxScrokeLayoutBack = Color.WHITE;
            certificationView.setBackgroundColor(boxScrokeLayoutBack);
            // Type 1 chooses a border state: 11 when nothing is selected, 12 for the selected card
            // and 13 for the others. For example, after selecting "A", card "A" gets 12 and card
            // "B" gets 13.
            if (1 == viewType) {
                int status;
                if (selectedItem == null){
                    status = 11;
                }else if (selectedItem.getPrimaryText().equals(item.getPrimaryText())){
                    status = 12;
                }else {
                    status = 13;
                }
                certificationView.setShowBorderScrokeState(status);
                certificationView.setContentTxt(contentText);
                certificationView.setAllTextColor(item.getSecondaryIcon());
                certificationView.setThirdLineTxt(thirdLineText);
                certificationView.setPrimaryText(item.getPrimaryText());
            }
            else if (2 == viewType){
                // Layout positions include header rows, so the header count is subtracted before
                // indexing memberList. This depends on the view model's rows lining up one-to-one
                // with memberList.
                int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
                Object obj = memberList.get(pos);
                certificationView.setMemberData(obj, isGroupMode);
                certificationView.setAllTextColor(item.getSecondaryIcon());
                certificationView.setPrimaryText(item.getPrimaryText());
            }
        }

        public void setData(List memberList, boolean isGroupMode) {
            this.isGroupMode = isGroupMode;
            this.memberList = memberList;
        }

        public void setContentText(String contentText) {
            this.contentText = contentText;
        }

        public void setThirdLineText(String thirdLineText) {
            this.thirdLineText = thirdLineText;
        }
    }

    /**
     * getItemType ignores the item and returns the stored type, so the whole list shares one view
     * type.
     */
    public class RecognitionTypeDelegate extends ViewTypeDelegate {
        private int itemType;
        @Override
        protected int getItemType(Object item) {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }
    }
}
