/*
 * Lays out item views in a fixed-column grid, creating and binding them through a pluggable
 * ItemAdapter. By default, DefaultAdapter reads items from the data list and fills each inflated
 * cell through a ValueProvider, and it turns the last cell into a "more" entry when the list is
 * longer than the limit. bindItems runs through refresh, which is also called on every size
 * change, and it adds, reuses or removes children to match the adapter count. onMeasure then sizes
 * each child from the available width and derives the total height from the row count, and
 * onLayout places the children row by row. The setters only store values, so children change only
 * when refresh runs.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.model.entity.AppraiseCategory;
import com.lorrevia.cxiao.util.ImageLoader;

import java.util.List;

public class NineLayout extends ViewGroup {
    /**
     * Gap in pixels between neighbouring cells in a row, taken from nl_childSpaceHorizontal or 8dp
     * by default.
     */
    private float horizontalSpacing;
    private float verticalSpacing;
    private ItemAdapter adapter;
    private ValueProvider valueProvider;
    private List data;
    private int columns;
    /**
     * Caps how many cells bindItems binds, caps the row count from computeRowCount, and decides
     * when DefaultAdapter shows the "more" cell.
     */
    private int imageLimit = 9;
    private String feedId;
    /**
     * Measured height of the first child, stored by onMeasure and reused by onLayout as both the
     * width and the height of every cell.
     */
    private float itemHeight;
    /**
     * Upper bound on a cell's width in pixels, set from 109dp at construction.
     */
    private int itemMaxWidth;
    private OnMoreClickListener moreClickListener;

    public NineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void setChildSpaceH(float space) {
        horizontalSpacing = space;
    }

    public void setChildSpaceV(float space) {
        verticalSpacing = space;
    }

    public void setData(List data) {
        this.data = data;
    }

    public void setImgLimit(int imgLimit) {
        this.imageLimit = imgLimit;
    }

    public void setIValueGetter(ValueProvider valueProvider) {
        this.valueProvider = valueProvider;
    }

    public void setBindingdata(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setOnMoreDetailItemListener(OnMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * The constructor installs DefaultAdapter, so the adapter is null only after
     * setBindingdata(null).
     */
    public void refresh() {
        if (this.adapter != null) {
            bindItems();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NineLayout);
        itemMaxWidth = dpToPx(context, 109f);
        horizontalSpacing = a.getDimension(R.styleable.NineLayout_nl_childSpaceHorizontal,
                dpToPx(context, 8f));

        verticalSpacing = a.getDimension(R.styleable.NineLayout_nl_childSpaceVertical,
                dpToPx(context, 8f));

        columns = a.getInteger(R.styleable.NineLayout_nl_columns, 3);

        // The TypedArray must be recycled only after every attribute has been read from it.
        a.recycle();

        // Both defaults are inner classes, so they read this layout's data, imageLimit,
        // valueProvider, feedId and listener fields at call time.
        adapter = new DefaultAdapter();
        valueProvider = new DefaultValueProvider();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // 计算行数
        int rows = computeRowCount();

        // With no children, the view takes the spec sizes as given. Otherwise each child is
        // measured as an exact square at the column width.
        if (getChildCount() > 0) {
            // Example: 360px of width with no padding, 3 columns and 8px spacing gives (360 - 16)
            // / 3 = 114.67px. At density 1.0 the 109px cap then brings this down to 109.
            float width = (parentWidth - getPaddingLeft() - getPaddingRight() - (columns - 1) * horizontalSpacing)
                    / columns;
            width = width > itemMaxWidth ? itemMaxWidth : width;
            int spec = MeasureSpec.makeMeasureSpec(Math.round(width), MeasureSpec.EXACTLY);
            measureChildren(spec, spec);
            // The first child's measured height stands for the height of every row.
            itemHeight = getChildAt(0).getMeasuredHeight();
            if (rows > 0) {
                // Example: 2 rows of 109px with 8px spacing give 109 * 2 + 8 = 226px, plus the top
                // and bottom padding.
                parentHeight = Math.round(itemHeight * rows + verticalSpacing * (rows - 1)) + getPaddingTop()
                        + getPaddingBottom();
            }
        }
        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refresh();
    }

    /**
     * Children are placed left to right and wrap after each group of `columns` cells. Each cell is
     * a square whose side is itemHeight, so the horizontal step is itemHeight + horizontalSpacing
     * rather than the measured column width.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) return;
        int startLeft = this.getPaddingLeft();
        int startTop = this.getPaddingTop();
        int idx = 0;

        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            // The int casts truncate the float positions, so fractional pixels are dropped at each
            // step.
            child.layout(startLeft, startTop, (int) (startLeft + itemHeight), (int) (startTop + itemHeight));

            idx++;
            if (idx >= columns) {
                idx = 0;
                startLeft = this.getPaddingLeft();
                startTop = (int) (startTop + (itemHeight + verticalSpacing));
            } else {
                startLeft = (int) (startLeft + itemHeight + horizontalSpacing);
            }
        }
    }

    protected void bindItems() {
        // If the adapter reports zero items, bindItems returns at once and leaves any existing
        // children untouched.
        if (adapter == null || adapter.getCount() == 0) return;

        // adapter计数可能小于当前的子视图,移除多余的部分
        int viewCount = getChildCount();
        int adapterCount = adapter.getCount();
        if (viewCount > adapterCount) {
            // Example: 5 children and 3 items remove the 2 children at indices 2 and 3, which
            // leaves 3 children.
            removeViews(adapterCount - 1, viewCount - adapterCount);
        }

        // 过滤掉超出限制的item
        viewCount = getChildCount();
        View childView;
        // Children are created only for positions past the current child count, and positions at
        // or beyond imageLimit are skipped. Every kept position is rebound, so bindView must fully
        // reset a reused view.
        for (int i = 0; i < adapterCount; i++) {
            if (i >= imageLimit)
                break;

            if (i >= viewCount) {
                // 小于项目上限才创建并显示
                childView = adapter.createView(this, i);
                // The MATCH_PARENT params do not decide the size, because onMeasure passes each
                // child an exact square spec.
                addView(childView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                childView = getChildAt(i);
            }

            adapter.bindView(this, childView, i);
        }
    }

    /**
     * Rounds the item count over the columns upward; for example, 7 items in 3 columns give 2 full
     * rows plus a remainder, so 3 rows. The result is then capped at imageLimit.
     */
    private int computeRowCount() {
        if (adapter == null || adapter.getCount() == 0)
            return 0;

        int itemCount = adapter.getCount();

        int itemLine = itemCount / columns;
        float rooms = itemCount * 1.0f / columns;
        if (rooms - itemLine > 0) {
            itemLine += 1;
        }

        // 以限定的最大条目为行数
        itemLine = itemLine < imageLimit ? itemLine : imageLimit;

        return itemLine;
    }

    /**
     * The int cast truncates the result; for example, 8dp at density 1.5 gives 12px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * getCount sets the number of cells. createView is called once for each new child, and
     * bindView is called on every refresh for each position below imageLimit.
     */
    public interface ItemAdapter {
        int getCount();

        View createView(NineLayout layout, int position);

        void bindView(NineLayout layout, View view, int position);
    }

    public interface OnMoreClickListener {
        void onMoreClick(NineLayout layout, Object data);
    }

    /**
     * DefaultAdapter uses getKey for the image, getDisplayValue for the count text, getLabel for
     * the name, and getIconKey to choose the style.
     */
    public interface ValueProvider<T extends Object> {
        String getKey(T item);

        String getDisplayValue(T item);

        String getLabel(T item);

        String getIconKey(T item);
    }

    public class DefaultAdapter implements View.OnClickListener, ItemAdapter {
        private Object currentItem;

        @Override
        public int getCount() {
            // Example: 12 items with a limit of 9 give 9, and null data gives 0.
            return data == null ? 0 : data.size() > imageLimit ? imageLimit : data.size();
        }

        @Override
        public void bindView(NineLayout layout, View view, int position) {
            currentItem = data.get(position);
            // An icon key equal to "plus" selects the yellow backgrounds and the plus "more" icon.
            // Any other value, including null, selects the red ones.
            boolean plus = "plus".equals(valueProvider.getIconKey(currentItem));
            ImageView icon = (ImageView) view.findViewById(R.id.img_medal_icon);
            TextView txtCount = (TextView) view.findViewById(R.id.txt_count);
            TextView txtName = (TextView) view.findViewById(R.id.txt_medal_name);
            LinearLayout llContainer = (LinearLayout) view.findViewById(R.id.ll_item_container);
            llContainer.setBackgroundResource(plus ?
                    R.drawable.bg_rectangel_yellow :
                    R.drawable.bg_rectangel_red);
            txtCount.setBackgroundResource(plus ?
                    R.drawable.bg_solid_yellow_retangle :
                    R.drawable.bg_solid_red_retangle);

            // When the list is longer than the limit, the last shown cell becomes "more". For
            // example, 12 items with a limit of 9 show eight medals and then "more" at position 8.
            // Tapping it passes feedId, not an item, to the listener.
            if (data.size() > imageLimit && position == imageLimit - 1) {
                // 显示 查看更多
                icon.setImageResource(plus ? R.drawable.more_student_plus
                        : R.drawable.more_student);
                llContainer.setOnClickListener(this);
                txtCount.setVisibility(View.INVISIBLE);
                txtName.setText(R.string.student_evaluation_more);
            } else {
                // 显示 勋章
                ImageLoader.loadCircleImage(icon, valueProvider.getKey(currentItem));
                // Clearing the listener matters because views are reused: a cell that was once the
                // "more" entry would otherwise keep firing onClick.
                llContainer.setOnClickListener(null);
                txtCount.setVisibility(View.VISIBLE);
                txtCount.setText(valueProvider.getDisplayValue(currentItem));
                txtName.setText(valueProvider.getLabel(currentItem));
            }
        }

        @Override
        public View createView(NineLayout layout, int position) {
            // Inflated without attaching, because bindItems adds the view itself with its own
            // params.
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.student_evaluation_create_recycle_item, NineLayout.this, false);
            // 显示 勋章
            View llContainer = view.findViewById(R.id.ll_item_container);
            llContainer.setPadding(0, dpToPx(getContext(), 8f), 0, dpToPx(getContext(), 8f));
            ((ViewGroup.MarginLayoutParams) llContainer.getLayoutParams()).topMargin = 0;
            View imgSelect = view.findViewById(R.id.img_selected);
            imgSelect.setVisibility(GONE);

            return view;
        }

        @Override
        public void onClick(View v) {
            if (moreClickListener != null) {
                moreClickListener.onMoreClick(NineLayout.this, feedId);
            }
        }
    }

    /**
     * Maps a medal to the cell fields. Both the count text and the style key come from the medal's
     * score.
     */
    public class DefaultValueProvider implements ValueProvider<AppraiseCategory.Medal> {

        @Override
        public String getKey(AppraiseCategory.Medal item) {
            return item.getIcon();
        }

        @Override
        public String getDisplayValue(AppraiseCategory.Medal item) {
            return item.getScore().getValue();
        }

        @Override
        public String getLabel(AppraiseCategory.Medal item) {
            return item.getName();
        }

        @Override
        public String getIconKey(AppraiseCategory.Medal item) {
            return item.getScore().getKey();
        }
    }
}
