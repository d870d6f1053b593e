/*
 * Shows the launcher's timeline list together with a place name and logo header. onCreateView
 * inflates the fragment layout. onActivityCreated then sets up the recycler and subscribes to two
 * view models: timeline data flows through bindTimeline into TAdapter, and bind info fills the
 * header views. Each item's type becomes its view type, which decides the layout inflated into its
 * row's stub. A tap on a row is turned into a route name and argument and handed to the hosting
 * activity when it is a LauncherCallback. The adapter lives only as long as the view and is
 * rebuilt after onDestroyView.
 */
package com.lorrevia.cxiao.screen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.lorrevia.cxiao.arch.CallbackObserver;
import com.lorrevia.cxiao.screen.data.remote.model.ClassEvaluationRankResult.EvaluationRank;
import com.lorrevia.cxiao.screen.model.BindInfo;
import com.lorrevia.cxiao.screen.model.TimelineData;
import com.lorrevia.cxiao.screen.model.TimelineItem;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.screen.ui.CXSLauncherStyle;
import com.lorrevia.cxiao.screen.ui.LauncherCallback;
import com.lorrevia.cxiao.screen.ui.base.BaseLauncherFragment;
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSBindInfoViewModel;
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSLauncherMetroStyleTimelineViewModel;
import com.lorrevia.cxiao.ui.view.CXRecyclerView;
import com.lorrevia.cxiao.util.ImageUtils;
import com.lorrevia.cxiao.util.TypefaceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public final class CXSLauncherMetroStyleTimelineFragment extends BaseLauncherFragment implements CXRecyclerView.OnItemClickListener {
    // Properties backing the view delegates below
    static final kotlin.reflect.KProperty[] $$delegatedProperties = {
            (kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CXSLauncherMetroStyleTimelineFragment.class),
                    "placeLogoView", "getPlaceLogoView()Landroid/widget/ImageView;")),
            (kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CXSLauncherMetroStyleTimelineFragment.class),
                    "placeNameView", "getPlaceNameView()Landroid/widget/TextView;")),
            (kotlin.reflect.KProperty) kotlin.jvm.internal.Reflection.property1(new kotlin.jvm.internal.PropertyReference1Impl(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CXSLauncherMetroStyleTimelineFragment.class),
                    "recyclerView", "getRecyclerView()Lcom/lorrevia/cxiao/ui/view/CXRecyclerView;"))};

    /**
     * The first call creates the adapter and its type delegate and attaches it to the recycler.
     * Later calls only swap in the new data. A null list becomes an empty list, so a missing
     * TimelineData clears the rows instead of failing.
     */
    private final void bindTimeline(List<TimelineItem> list) {
        if (adapter == null) {
            adapter = new TAdapter(list != null ? list : new ArrayList<TimelineItem>());
            TimelineTypeDelegate delegate = new TimelineTypeDelegate();
            // Types 1 to 3 share one row layout. The rows differ only in the layout that convert
            // inflates into the row's ViewStub, chosen by view type.
            delegate.registerItemType(1, R.layout.cxs_launcher_metro_style_timeline_item);
            delegate.registerItemType(2, R.layout.cxs_launcher_metro_style_timeline_item);
            delegate.registerItemType(3, R.layout.cxs_launcher_metro_style_timeline_item);
            adapter.setMultiTypeDelegate(delegate);
            getRecyclerView().setAdapter(adapter);
        } else {
            if (adapter != null) {
                adapter.setNewData((list != null ? list : new ArrayList<TimelineItem>()));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Maps each item to its getType value, which the adapter uses as the RecyclerView view type
     * and which convert reads back through getItemViewType.
     */
    private final class TimelineTypeDelegate extends MultiTypeDelegate {

        protected int itemTypeOf(TimelineItem t) {
            return t.getType();
        }

        @Override
        public int getItemType(Object item) {
            return itemTypeOf((TimelineItem) item);
        }
    }

    /**
     * Binds the time label on every row and the type-specific content inflated into the row's
     * stub.
     */
    private static final class TAdapter extends BaseQuickAdapter<TimelineItem, TAdapter.TViewHoder> {

        /**
         * Highlighted rows use opaque black text, all other rows opaque white (ARGB values).
         */
        private final int textColorOn;

        private final int textColorOff;

        public TAdapter(List<TimelineItem> data) {
            super(data);
            textColorOn = 0xFF000000;
            textColorOff = 0xFFFFFFFF;
        }

        /**
         * Inflates the row's ViewStub at most once per holder, because a ViewStub can be inflated
         * only once. On later binds the stored contentView marks the stub as done. RecyclerView
         * reuses holders only within a view type, so a recycled holder always already holds the
         * right layout for its type.
         */
        private final void inflateStub(TViewHoder helper, int layoutResID) {
            if (helper.getContentView() != null) return;
            View stubView = helper.getView(R.id.view_stub);
            ViewStub stub = (ViewStub) stubView;
            stub.setLayoutResource(layoutResID);
            View contentView = stub.inflate();
            helper.setContentView(contentView);
            // Only the rank layout gets the number typeface on its rank text, and only once, at
            // inflation.
            if (layoutResID == R.layout.cxs_launcher_metro_style_timeline_item_class_evaluation_rank_item) {
                if (contentView != null) {
                    TextView rankTextView = (TextView) contentView.findViewById(R.id.rank);
                    if (rankTextView != null) {
                        TypefaceUtils.applyNumberTypeface(rankTextView);
                    }
                }
            }
        }

        @Override
        protected void convert(TViewHoder helper, TimelineItem item) {
            // Both branches of every setting are applied on each bind because rows are recycled. A
            // highlighted item gets the large background, black text and cxs_ts_24 size; any other
            // item gets the small background, white text and cxs_ts_20.
            View timeView = helper.getView(R.id.time);
            TextView tv = (TextView) timeView;
            tv.setText(item.getTime());
            tv.setBackgroundResource(item.isHighlighted() ? R.drawable.bg_cxs_launcher_metro_style_timeline_item_time_large
                    : R.drawable.bg_cxs_launcher_metro_style_timeline_item_time_small);
            tv.setTextColor(item.isHighlighted() ? textColorOn : textColorOff);
            Context ctx = tv.getContext();
            float size = ctx.getResources().getDimension(item.isHighlighted() ? R.dimen.cxs_ts_24 : R.dimen.cxs_ts_20);
            // Pixel unit, because getDimension already returns pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            // View types other than 1, 2 and 3 inflate no stub, so those rows show only the time
            // label.
            switch (helper.getItemViewType()) {
                case 1: {
                    inflateStub(helper, R.layout.cxs_launcher_metro_style_timeline_item_course_item);
                } break;
                case 2: {
                    inflateStub(helper, R.layout.cxs_launcher_metro_style_timeline_item_class_evaluation_rank_item);
                    // When the data is null the rank layout stays inflated but keeps whatever text
                    // it held, which may come from an earlier item bound to this recycled holder.
                    EvaluationRank rank = (EvaluationRank) item.getData();
                    if (rank == null) return;
                    View content = helper.getContentView();
                    if (content == null) return;
                    // Any rank type but "day" shows the interval. "day" shows the day text, or
                    // getDate() when the day text is null or matched by isBlank.
                    if (!"day".equals(rank.getRankType())) {
                        TextView rankDesc = (TextView) content.findViewById(R.id.rank_desc);
                        rankDesc.setText(content.getContext().getString(R.string.cxs_class_evaluation_rank_interval_fmt_in_timeline, rank.getInterval()));
                    } else {
                        String dayValue = rank.getDayText();
                        TextView rankDesc = (TextView) content.findViewById(R.id.rank_desc);
                        rankDesc.setText(content.getContext().getString(R.string.cxs_class_evaluation_rank_day_fmt_in_timeline,
                                dayValue == null || kotlin.text.StringsKt.isBlank((CharSequence) dayValue) ? rank.getDate() : dayValue));
                    }
                    // The rank number is set for both rank types, after the description.
                    TextView rankTv = (TextView) content.findViewById(R.id.rank);
                    rankTv.setText(rank.getRank());
                } break;
                case 3: {
                    // Type 3 rows get the medal layout; apart from the time label, none of their
                    // views are filled from the rank here.
                    inflateStub(helper, R.layout.cxs_launcher_metro_style_timeline_item_class_evaluation_medal_item);
                    EvaluationRank rank = (EvaluationRank) item.getData();
                    if (rank == null) return;
                } break;
            }
        }

        /**
         * Holds the view inflated from the row's stub. It is null until inflateStub runs and then
         * stays set for the holder's lifetime.
         */
        public final class TViewHoder extends BaseViewHolder {

            private View contentView;

            public TViewHoder(View view) {
                super(view);
            }

            public final View getContentView() {
                return contentView;
            }

            public final void setContentView(View contentView) {
                this.contentView = contentView;
            }
        }
    }

    /**
     * Null until the first timeline data arrives, and reset to null in onDestroyView, so that a
     * rebuilt view gets a new adapter attached to its new recycler.
     */
    private TAdapter adapter;

    /**
     * Set through setStyle by the launcher style before the fragment is added.
     */
    private CXSLauncherStyle style;

    /**
     * Each delegate looks up its view by id in the fragment's view. Each getter below passes the
     * KProperty at its own index of $$delegatedProperties, so the array order (logo, name,
     * recycler) must match these getters. They can be read only once the view exists.
     */
    private final kotlin.properties.ReadOnlyProperty placeLogoView$delegate = kotterknife.KotterKnifeKt.bindView(this, R.id.place_logo);

    private final kotlin.properties.ReadOnlyProperty placeNameView$delegate = kotterknife.KotterKnifeKt.bindView(this, R.id.place_name);

    private final kotlin.properties.ReadOnlyProperty recyclerView$delegate = kotterknife.KotterKnifeKt.bindView(this, R.id.recycler_view);

    private HashMap _$_findViewCache;

    private final ImageView getPlaceLogoView() {
        return (ImageView) placeLogoView$delegate.getValue(this, $$delegatedProperties[0]);
    }

    private final TextView getPlaceNameView() {
        return (TextView) placeNameView$delegate.getValue(this, $$delegatedProperties[1]);
    }

    private final CXRecyclerView getRecyclerView() {
        return (CXRecyclerView) recyclerView$delegate.getValue(this, $$delegatedProperties[2]);
    }

    public final void setStyle(CXSLauncherStyle style) {
        this.style = style;
    }

    @Override
    public void onItemClick(CXRecyclerView recyclerView, View view, int position) {
        // A position that yields no item ends the click with nothing done.
        TimelineItem item = (TimelineItem) recyclerView.getItem(position);
        if (item == null) {
            return;
        }
        FragmentActivity activity = getActivity();
        String arg1 = null;
        String routeName = null;
        // Type 1 routes to "course_schedule". Types 2 and 3 route to "2005" with the interval, or
        // the date when the interval is null or matched by isBlank. Other types do nothing.
        switch (item.getType()) {
            case 1: {
                // The course schedule route is sent with a null argument.
                routeName = "course_schedule";
            } break;
            case 2:
            case 3: {
                EvaluationRank rank = (EvaluationRank) item.getData();
                // A type 2 or 3 item without rank data does not navigate.
                if (rank == null) return;
                arg1 = rank.getInterval();
                if (arg1 == null || kotlin.text.StringsKt.isBlank((CharSequence) arg1)) {
                    arg1 = rank.getDate();
                }
                routeName = "2005";
            } break;
            default:
                return;
        }
        // The tap is dropped unless the activity from getActivity() implements LauncherCallback.
        if (activity instanceof LauncherCallback) {
            ((LauncherCallback) activity).navigate(routeName, arg1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to the container. The delegates and recycler
        // are first read in onActivityCreated, once this view exists.
        return inflater.inflate(R.layout.fragment_cxs_launcher_metro_style_timeline, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager and click listener are set before any data is observed, so the first
        // bindTimeline call finds the recycler ready for its adapter.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));
        getRecyclerView().setAddPaddingTop(false);
        getRecyclerView().setAddPaddingBottom(false);
        getRecyclerView().setOnItemClickListener(this);
        getViewModel(CXSLauncherMetroStyleTimelineViewModel.class)
                .getDataSource().getLiveData()
                .observe(this, new CallbackObserver<TimelineData>() {
                    @Override
                    public void onValue(TimelineData value) {
                        // Each emission rebinds the whole list. A null value shows an empty list.
                        bindTimeline(value != null ? value.getItems() : null);
                    }
                });
        getSharedViewModel(CXSBindInfoViewModel.class)
                .getDataSource().getLiveData()
                .observe(this, new CallbackObserver<BindInfo>() {
                    @Override
                    public void onValue(BindInfo value) {
                        // A null bind info leaves the header as it was.
                        if (value == null) return;
                        String bindType = value.getType();
                        // Bind type "2" shows neither place name nor logo
                        if (bindType != null) {
                            int hash = bindType.hashCode();
                            // The hash check is followed by equals, so only the exact string "2"
                            // takes this branch. It clears the name and loads an empty logo with
                            // the transparent drawables.
                            if (hash == 50 && bindType.equals("2")) {
                                getPlaceNameView().setText("");
                                ImageUtils.loadImage(getPlaceLogoView(), "", R.drawable.transparent, R.drawable.transparent, true);
                                return;
                            }
                        }
                        // A null name becomes an empty string, so text left from an earlier bind
                        // is replaced. Any type other than "2", including null, loads the logo
                        // with the cover_class drawables.
                        getPlaceNameView().setText(value.getName() != null ? value.getName() : "");
                        ImageUtils.loadImage(getPlaceLogoView(), value.getLogo(), R.drawable.cover_class, R.drawable.cover_class, true);
                    }
                }.distinct());
    }

    @Override
    public void clearFindViewByIdCache() {
        // The cache stays null until something creates it, so clearing it is skipped until then.
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is dropped after the view is destroyed because it belongs to that view's
        // recycler. The next timeline emission then builds a fresh adapter in bindTimeline.
        super.onDestroyView();
        clearFindViewByIdCache();
        adapter = null;
    }
}
