/*
 * Horizontal row of an icon, a list of names separated by "、", and a total-count text. bindNames
 * collects trimmed, non-blank names with their source items and sets the count text. layoutNames
 * then fits the names to the width. If all fit, the full list shows and the count is hidden;
 * otherwise the names that fit beside the count are shown, followed by "…", and the count is
 * shown. layoutNames runs on every onMeasure, and right after bindNames once the view has been
 * measured. Each name carries its item in a TagClickableSpan; names only respond to taps after
 * setOnNameClickListener.
 */
package com.lorrevia.cxiao.ui.view.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.span.TagClickableSpan;
import com.lorrevia.cxiao.util.ClickableMovementMethod;

import java.util.ArrayList;
import java.util.List;

public class FavorPrecisLayout extends LinearLayout {

    public interface NameProvider<T> {
        String getName(T item);
    }

    private ImageView icon;
    private TextView nameView;
    private TextView totalCountView;

    private List<String> names;
    /**
     * Maps each index in names to its source item. Keys stay dense from 0 because skipped items
     * never advance names.size().
     */
    private SparseArray<Object> nameItems;
    /**
     * Both builders are cleared and rebuilt by each layoutNames call. Every name is appended with
     * a trailing separator, which is trimmed at the end.
     */
    private SpannableStringBuilder fullText;
    private SpannableStringBuilder truncatedText;

    private String nameTag;
    private boolean hasNames = false;
    /**
     * Set after the first onMeasure. Before that, bindNames leaves the fitting to the first
     * measure pass.
     */
    private boolean measured;

    private int availableWidth;
    private int namesAvailableWidth;
    private int iconWidth;

    private int nameColor;

    public FavorPrecisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        nameColor = getResources().getColor(R.color.favor_precis_layout_name_color);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOrientation(HORIZONTAL);

        inflate(getContext(), R.layout.favor_precis_layout_merge, this);

        icon = (ImageView)findViewById(R.id.iconImg);
        nameView = (TextView)findViewById(R.id.names);
        totalCountView = (TextView)findViewById(R.id.favor_total_count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec size whatever its mode. Names are laid out before super.onMeasure so
        // children are measured with the final text.
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        layoutNames(viewWidth);
        measured = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnNameClickListener(TagClickableSpan.OnSpanClickListener listener) {
        nameView.setMovementMethod(ClickableMovementMethod.getInstance());
        nameView.setTag(R.id.tag_on_span_click_listener, listener);
    }

    private void applyNameWeight() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)nameView.getLayoutParams();

        // Zero width with weight 1 lets the name view take whatever width the icon and count view
        // leave.
        lp.width = 0;
        lp.weight = 1;

        nameView.setLayoutParams(lp);
    }

    public void bindNames(List items, NameProvider provider, int total) {
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        collectNames(items, provider);

        totalCountView.setText(getContext().getString(R.string.feed_favor_total_count_fmt, total));

        // getMeasuredWidth returns the width from the last pass, which fits the new names to the
        // current width at once.
        if (measured) {
            int viewWidth = getMeasuredWidth();
            layoutNames(viewWidth);
            requestLayout();
        }

        setVisibility(VISIBLE);
    }

    // Shows all names if they fit, else a truncated list next to the total count.
    public void layoutNames(int width) {
        if (!hasNames) {
            return;
        }

        TextPaint paint = nameView.getPaint();
        float sepWidth = paint.measureText("、");
        float elpWidth = paint.measureText("…");

        int nameMarginLeft = ((LinearLayout.LayoutParams)nameView.getLayoutParams()).leftMargin;
        int nameMarginRight = ((LinearLayout.LayoutParams)nameView.getLayoutParams()).rightMargin;

        // The measured width comes from the previous pass, so it is 0 during the very first
        // measure.
        iconWidth = icon.getMeasuredWidth();

        LinearLayout.LayoutParams totalCountLp = (LinearLayout.LayoutParams)totalCountView.getLayoutParams();
        String totalCountStr = totalCountView.getText().toString().trim();
        float totalCountWidth = totalCountView.getPaint().measureText(totalCountStr);

        // Example: width 300, padding 10+10, name margins 0 and icon 20 give availableWidth 260. A
        // count text of 40 with margins 4+4 then leaves namesAvailableWidth 212.
        availableWidth = width;
        availableWidth -= getPaddingLeft();
        availableWidth -= getPaddingRight();
        availableWidth -= nameMarginLeft;
        availableWidth -= nameMarginRight;
        availableWidth -= iconWidth;

        namesAvailableWidth = availableWidth;

        namesAvailableWidth -= totalCountWidth;
        namesAvailableWidth -= totalCountLp.leftMargin;
        namesAvailableWidth -= totalCountLp.rightMargin;

        int totalWidth = availableWidth;

        fullText.clear();
        truncatedText.clear();

        boolean exceedWidth = false;
        boolean isWithinTruncateRange = true;
        int i = 0, size = names.size();
        for (; i < size; ++i) {
            String name = names.get(i);
            float w = paint.measureText(name);

            // Stops when the remaining full-row budget cannot hold this name plus an ellipsis.
            // Example: budget 260, names 100 wide, separator 10, ellipsis 10. The first name
            // leaves 150, the second leaves 40, and the third fails (40 <= 110), so the row is
            // marked as exceeding.
            if (totalWidth <= w + elpWidth) {
                exceedWidth = true;
                break;
            }

            totalWidth -= (w + sepWidth);

            appendName(fullText, name, nameItems.get(i));

            // Truncated list, same example: 212 > 110 leaves 102, then the second name fails. Once
            // a name misses, the flag stays false, so later shorter names cannot slip in out of
            // order. The result is "name1…".
            if (namesAvailableWidth > w + elpWidth && isWithinTruncateRange) {
                namesAvailableWidth -= (w + sepWidth);
                appendName(truncatedText, name, nameItems.get(i));
            } else {
                isWithinTruncateRange = false;
            }
        }

        if (exceedWidth) {
            // Drops the trailing separator before adding the ellipsis. If no name fit, the text is
            // just "…".
            if (truncatedText.length() > 0) {
                truncatedText.delete(truncatedText.length() - 1, truncatedText.length());
            }
            truncatedText.append("…");

            totalCountView.setVisibility(VISIBLE);
            nameView.setText(truncatedText, TextView.BufferType.SPANNABLE);

        } else {
            // Reached only when every name fit. hasNames ensures at least one name was appended,
            // so there is a separator to delete.
            fullText.delete(fullText.length() - 1, fullText.length());

            totalCountView.setVisibility(GONE);
            nameView.setText(fullText, TextView.BufferType.SPANNABLE);
        }

        applyNameWeight();
    }

    private void appendName(SpannableStringBuilder spb, String name, Object data) {
        spb.append(name).append('、');
        TagClickableSpan nameSpan = new TagClickableSpan(data);
        nameSpan.setColor(nameColor);
        nameSpan.setText(nameTag);
        // The span covers the name but not its separator. Text inserted at the span start joins
        // the span.
        spb.setSpan(nameSpan, spb.length() - name.length() - 1, spb.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    private <T> void collectNames(List<T> items, NameProvider<T> provider) {
        hasNames = false;

        if (fullText == null) {
            fullText = new SpannableStringBuilder();
            truncatedText = new SpannableStringBuilder();
        }

        if (names == null) {
            names = new ArrayList<>();
        }

        if (nameItems == null) {
            nameItems = new SparseArray<>();
        }

        nameItems.clear();
        names.clear();
        fullText.clear();
        truncatedText.clear();

        for (int i = 0; i < items.size(); ++i) {
            T item = items.get(i);
            String name = provider.getName(item);

            // Null or blank names are skipped, with their items; names are stored trimmed.
            if (name == null || name.trim().length() < 1) {
                continue;
            }

            name = name.trim();
            nameItems.put(names.size(), item);
            names.add(name);
        }

        if (nameItems != null && nameItems.size() > 0
                && names != null && !names.isEmpty()) {
            hasNames = true;
        }
    }

    public TextView getTotalCountView() {
        return totalCountView;
    }

    public void setTagForNameSpan(String tag) {
        nameTag = tag;
    }
}
