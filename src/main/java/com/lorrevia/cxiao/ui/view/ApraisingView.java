/*
 * Shows a horizontal row of square TextView chips, one per label loaded from four string
 * resources, each tagged with a key string, and tracks which chips are selected in single mode (0)
 * or multi mode (1). The constructor reads styling attributes, then populateItems fills items and
 * tags and refreshChildren builds or reuses the chips. A click on a chip reaches onClick and
 * selectView, which update the chips' selected flags, the selectedItems list of tags and the
 * listener. Programmatic setters store a position, index array or item, then call updateSelection,
 * which marks chips once they exist.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;

import java.util.ArrayList;
import java.util.List;

public class ApraisingView extends LinearLayout implements View.OnClickListener {
    /**
     * In mode 0 selected is always true, even when the clicked chip was already selected; in mode
     * 1 it is the chip's new toggled state.
     */
    public interface OnSelectedChangeListener {
        public void onSelectedChanged(ApraisingView chooceView, Object item, boolean selected);
    }

    /**
     * Child index marked in mode 0; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Child indices marked in mode 1; each must be a valid child index, since updateSelection
     * passes getChildAt of it straight to setSelected.
     */
    private int[] selectedIndices;
    /**
     * Tag value that the next updateSelection resolves into selectedPosition and then clears.
     */
    private Object pendingItem = null;
    private boolean touchable = true;
    private OnSelectedChangeListener selectedChangeListener;
    private float textSize;
    private int textSpace;
    private int childrenSize;
    private int childrenBackground;
    private ColorStateList childrenColor;
    private List<String> items;
    /**
     * Maps positions 0..n-1 to chip tags; keys are contiguous from 0, so valueAt(i) in
     * updateSelection matches get(i).
     */
    private SparseArray tags;
    private List<Object> selectedItems;
    /**
     * 0 is single selection and 1 is multi selection; with any other value clicks change no state
     * but the listener still fires.
     */
    private int selectedMode = 0;
    private boolean measured = false;

    private ViewConfiguration viewConfiguration;

    // 触摸状态，跨事件保留
    float startX = 0.0F;
    float startY = 0.0F;
    /**
     * Set once a move passes the slop vertically; later moves are refused until the next DOWN or
     * UP clears it.
     */
    boolean scrolled = false;

    public ApraisingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public void setAprainsingSelectedChangerListener(OnSelectedChangeListener listener) {
        selectedChangeListener = listener;
    }

    /**
     * Clamps first, e.g. with four items 7 becomes 3 and -2 becomes 0. Only mode 0 rewrites the
     * selection; in mode 1 the stored position is not used by updateSelection.
     */
    public void setChoocePosition(int position) {
        selectedPosition = clampPosition(position);
        if (selectedMode == 0) {
            // Clearing first is needed because updateSelection only sets chips to selected, never
            // back.
            deselectAll();
            selectedItems.clear();
            if (selectedPosition > -1)
                selectedItems.add(tags.get(selectedPosition));
        }
        updateSelection();
    }

    /**
     * Chips already selected stay selected, since updateSelection only turns the listed ones on;
     * selectedItems is not changed.
     */
    public void setChooceItemArray(int[] indices) {
        selectedIndices = indices;
        updateSelection();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * If no tag equals item, updateSelection keeps the old selectedPosition and marks that chip
     * again.
     */
    public void setChooceItemPosition(Object item) {
        pendingItem = item;
        deselectAll();
        updateSelection();
    }

    /**
     * resetData empties tags, items and selectedItems but not selectedPosition or selectedIndices;
     * refreshChildren rewrites text and tags only when the chip count changes.
     */
    public void populateItems() {
        resetData();

        int resIds[] = {
                R.string.aprainsing_excellent,
                R.string.aprainsing_good,
                R.string.aprainsing_medium,
                R.string.aprainsing_bad
        };

        String[] keys = new String[] {
                "excellent",
                "good",
                "medium",
                "bad"
        };

        for (int i = 0; i < resIds.length; ++i) {
            items.add(getResources().getString(resIds[i]));
            tags.put(i, keys[i]);
        }

        refreshChildren();
    }

    /**
     * Returns the field itself, so callers see later changes and their own changes alter this
     * view's state.
     */
    public List getSelecteItemList() {
        return selectedItems;
    }

    /**
     * Styling must be read before populateItems because getTextView uses it; the numeric defaults
     * are raw pixels and textSize is applied in px.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ApraisingView);
        textSize = a.getDimension(R.styleable.ApraisingView_aprTextSize, 14);
        textSpace = Math.round(a.getDimension(R.styleable.ApraisingView_aprTextSpace, 14));
        childrenSize = Math.round(a.getDimension(R.styleable.ApraisingView_aprChildrenSize, 30));
        childrenBackground = a.getResourceId(R.styleable.ApraisingView_aprChildrenBackground, 0);
        childrenColor = a.getColorStateList(R.styleable.ApraisingView_aprChildrenColor);
        selectedMode = a.getInt(R.styleable.ApraisingView_aprSelectedMode, 0);
        a.recycle();

        viewConfiguration = ViewConfiguration.get(context);
        populateItems();
    }

    private TextView getTextView() {
        TextView txt = new TextView(getContext());
        txt.setLayoutParams(getLinearLayoutParams());
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        txt.setBackgroundResource(childrenBackground);
        txt.setTextColor(childrenColor);
        txt.setGravity(Gravity.CENTER);
        txt.setOnClickListener(this);
        return txt;
    }

    private LayoutParams getLinearLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(childrenSize, childrenSize);
        layoutParams.setMargins(0, 0, textSpace, 0);
        return layoutParams;
    }

    /**
     * Removes surplus chips, reuses existing ones and appends new ones, e.g. two chips and four
     * items reuse chips 0 and 1 and add 2 and 3; with matching counts only updateSelection runs.
     */
    private void refreshChildren() {
        if (items == null || tags == null)
            return;

        final int count = items.size();
        int childNum = getChildCount();

        if (childNum != count) {
            if (childNum > count) {
                for (int i = childNum - 1; i > count - 1; --i)
                    removeViewAt(i);
            }
            for (int i = 0; i < count; ++i) {
                TextView textView;
                if (i < childNum) {
                    textView = (TextView)getChildAt(i);
                } else {
                    textView = getTextView();
                    addView(textView);
                }
                // The last chip gets no right margin so the row ends without a gap; updateMargins
                // recomputes all margins when the size changes.
                if (i == count - 1) {
                    LayoutParams layoutParams = getLinearLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    textView.setLayoutParams(layoutParams);
                }
                textView.setText(items.get(i));
                textView.setTag(tags.get(i));
            }
        }
        updateSelection();
    }

    /**
     * Does nothing until chips exist. A pending item is matched first, the last matching tag
     * winning; then mode 0 marks selectedPosition and mode 1 marks each stored index.
     */
    private void updateSelection() {
        if (getChildCount() == 0)
            return;

        if (pendingItem != null) {
            for (int i = 0, size = tags.size(); i < size; ++i) {
                if (tags.valueAt(i).equals(pendingItem))
                    selectedPosition = i;
            }
            pendingItem = null;
        }

        if (selectedMode == 0 && selectedPosition > -1) {
            getChildAt(selectedPosition).setSelected(true);
        } else if (selectedMode == 1  && getChildCount() > 0) {
            if (selectedIndices != null) {
                for (int i = 0; i < selectedIndices.length; ++i)
                    getChildAt(selectedIndices[i]).setSelected(true);
            }
        }
    }

    private void updateMargins() {
        final int count = getChildCount();
        if (count == 0)
            return;
        for (int i = 0; i < count; ++i) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams)getChildAt(i).getLayoutParams();
            if (i == count - 1) {
                marginLayoutParams.rightMargin  = 0;
            } else {
                marginLayoutParams.rightMargin  = textSpace;
            }
        }
    }

    /**
     * Acts only if some selection state is set, then resets the position, index array, tag list
     * and every chip's flag together.
     */
    public void clearSelection() {
        if (selectedPosition != -1 || selectedIndices != null
                || (selectedItems != null && !selectedItems.isEmpty())) {
            selectedPosition = -1;
            selectedIndices = null;
            selectedItems.clear();
            deselectAll();
        }
    }

    private void deselectAll() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            getChildAt(i).setSelected(false);
        }
    }

    /**
     * The old flag is read first because mode 1 toggles it and reports its inverse: clicking an
     * unselected chip tagged "good" adds "good" and reports true, a second click removes it and
     * reports false. Mode 0 leaves selectedPosition unchanged.
     */
    private View selectView(View view) {
        boolean viewSelected = view.isSelected();
        if (selectedMode == 0) {
            deselectAll();
            view.setSelected(true);
            selectedItems.clear();
            selectedItems.add(view.getTag());
        } else if (selectedMode == 1) {
            view.setSelected(!viewSelected);

            if (viewSelected)
                selectedItems.remove(view.getTag());
            else
                selectedItems.add(view.getTag());
        }

        if (selectedChangeListener != null) {
            if (selectedMode == 0) {
                selectedChangeListener.onSelectedChanged(this, view.getTag(), true);
            }else {
                selectedChangeListener.onSelectedChanged(this, view.getTag(), !viewSelected);
            }
        }
        return view;
    }

    private int clampPosition(int position) {
        int itemCount = items.size();
        if (itemCount == 0) {
            position = -1;
        } else if (position < 0) {
            position = 0;
        } else if (position >= itemCount) {
            position = itemCount - 1;
        }
        return position;
    }

    /**
     * Creates the collections on first use; it runs from the constructor through populateItems, so
     * later methods can rely on them.
     */
    private void resetData() {
        if (tags == null)
            tags = new SparseArray<>();
        if (items == null)
            items = new ArrayList<>();
        if (selectedItems == null)
            selectedItems = new ArrayList<>();
        tags.clear();
        items.clear();
        selectedItems.clear();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MeasureSpec.getSize(widthMeasureSpec);
        measured = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMargins();
    }

    /**
     * 纵向滑动超过阈值时交还父视图拦截事件，否则阻止父视图拦截
     * @param ev 当前的touch事件
     * @return 不可触摸或已判定为纵向滑动时返回false，否则交由默认分发处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // When touchable is false every event is refused, so chips never receive clicks.
        if (!touchable)
            return false;
        if (MotionEvent.ACTION_DOWN == action) {
            scrolled = false;
            startX = ev.getX();
            startY = ev.getY();
        } else if (MotionEvent.ACTION_MOVE == action) {
            if (scrolled)
                return false;
            final float yDiff = ev.getY() - startY;
            startX = 0;
            // Only vertical distance is compared with the ViewConfiguration touch slop, so
            // horizontal drift never releases the parent.
            if (Math.abs(yDiff) > viewConfiguration.getScaledTouchSlop()) {
                getParent().requestDisallowInterceptTouchEvent(false);
                scrolled = true;
                return false;
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else if (MotionEvent.ACTION_UP == action) {
            scrolled = false;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        selectView(v);
    }
}
