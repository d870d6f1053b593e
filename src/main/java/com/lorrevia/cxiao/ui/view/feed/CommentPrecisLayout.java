/*
 * Shows a short list of comment rows in a vertical layout whose last child is a total-count text.
 * bindItems moves the previous rows into a pool keyed by view type, then reuses or inflates one
 * row per item and inserts it before the count text. Each row's text is built by appendItemText as
 * "from name, optional to-who text and to name, full-width colon, content", with a clickable span
 * on each name. The setters for listeners, max lines, background and span tags take effect at the
 * next bindItems call. Row clicks go through this view's onClick and onLongClick, which pass back
 * the bound data and the item stored on the row.
 */
package com.lorrevia.cxiao.ui.view.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.ui.view.setpress.PressedLinearLayout;
import com.lorrevia.cxiao.ui.view.span.TagClickableSpan;
import com.lorrevia.cxiao.util.ClickableMovementMethod;
import com.lorrevia.cxiao.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentPrecisLayout extends PressedLinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface CommentTextProvider<T> {
        String getFromName(T itemData);
        String getToName(T itemData);
        String getContent(T itemData);
        String getViewType(T itemData);
    }

    public interface CommentItemClickListener<T> {
        void onItemClick(CommentPrecisLayout layout, Object boundData, T itemData, View itemView);
    }

    public interface CommentItemLongClickListener<T> {
        boolean onItemLongClick(CommentPrecisLayout layout, Object boundData, T itemData, View itemView);
    }

    private TagClickableSpan.OnSpanClickListener nameClickListener;
    private CommentItemClickListener itemClickListener;
    private CommentItemLongClickListener itemLongClickListener;

    /**
     * Zero or less means no line limit. It is applied only when a row is first inflated, so rows
     * reused from the pool keep the limit they were inflated with.
     */
    private int maxLines;
    private TextView totalCountText;
    /**
     * Drawable resource for new rows; 0 leaves the row layout's own background. Like maxLines, it
     * only reaches rows inflated after it is set.
     */
    private int itemBackground;

    private String toNameSpanTag;
    private String nameSpanTag;

    /**
     * Owner object from the latest bindItems call, handed back to both item listeners.
     */
    private Object boundData;
    /**
     * Rows detached by recycleChildViews, keyed by the view type string stored on each row;
     * bindItems takes rows from the front of each list. Created on first recycle.
     */
    private HashMap<String, ArrayList<View>> viewPool;

    public CommentPrecisLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The merged layout supplies the count view. recycleChildViews and bindItems treat the
        // last child as permanent, so the count view must stay last.
        inflate(getContext(), R.layout.comment_precis_layout_merge, this);
        totalCountText = (TextView)findViewById(R.id.comment_total_count);
    }

    public void setTextMaxLines(int max) {
        maxLines = max;
    }

    public void setOnNameClickListener(TagClickableSpan.OnSpanClickListener listener) {
        nameClickListener = listener;
    }

    public void setTotalCount(int count) {
        totalCountText.setText(getContext().getString(R.string.feed_comment_total_count_fmt, count));
        totalCountText.setVisibility(VISIBLE);
    }

    public TextView getTotalCountView() {
        return totalCountText;
    }

    public void setTotalCountClickListener(OnClickListener listener) {
        totalCountText.setOnClickListener(listener);
    }

    public void setOnItemClickListener(CommentItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(CommentItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setTagForNameSpan(String tag) {
        nameSpanTag = tag;
    }

    public void setTagForToNameSpan(String tag) {
        toNameSpanTag = tag;
    }

    public void setItemBackground(int drawableRes) {
        itemBackground = drawableRes;
    }

    protected void recycleChildViews() {
        // Removes from index 0 until one child is left, which keeps the trailing count view. For
        // example, three rows plus the count view gives three removals.
        while (getChildCount() > 1) {
            View v = getChildAt(0);
            removeViewAt(0);

            if (viewPool == null) {
                viewPool = new HashMap<>();
            }

            // The type tag was set when the row was inflated, so pooled rows keep it across binds.
            String viewType = (String)v.getTag(R.id.tag_item_view_type);
            ArrayList<View> viewArray = viewPool.get(viewType);

            if (viewArray == null) {
                viewArray = new ArrayList<>();
                viewPool.put(viewType, viewArray);
            }

            viewArray.add(v);
        }
    }

    public <T> void bindItems(Object data,
                              List<T> items,
                              CommentTextProvider<T> provider,
                              int revealCount) {
        boundData = data;

        // Null or empty input hides the layout without recycling. Old rows stay attached but
        // hidden, while boundData is still replaced.
        if (items == null || items.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        recycleChildViews();

        int count = 0;
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        for (T item : items) {
            String viewType = provider.getViewType(item);
            View itemView = null;

            // Reuses the first pooled row of the same type. A null type is also a valid HashMap
            // key, so those rows pool together.
            if (viewPool != null && !viewPool.isEmpty()) {
                ArrayList<View> viewArray = viewPool.get(viewType);
                if (viewArray != null && !viewArray.isEmpty()) {
                    itemView = viewArray.remove(0);
                }
            }

            if (itemView == null) {
                itemView = inflater.inflate(
                        R.layout.comment_precis_layout_text_item, this, false);
                itemView.setTag(R.id.tag_item_view_type, viewType);

                if (itemBackground != 0) {
                    itemView.setBackgroundResource(itemBackground);
                }

                if (maxLines > 0) {
                    TextView text = (TextView)itemView.findViewById(R.id.text);
                    text.setMaxLines(maxLines);
                    text.setEllipsize(TextUtils.TruncateAt.END);
                }
            }

            TextView text = (TextView)itemView.findViewById(R.id.text);
            // The text is rebuilt on every bind, so reused rows never show stale content.
            if (text != null) {
                SpannableStringBuilder spb = buildItemText(context, item, provider);
                text.setText(spb);
            }

            // onClick and onLongClick read the item back from this tag.
            itemView.setTag(R.id.tag_data, item);
            // Listeners are attached only when set. A reused row keeps any listener attached
            // during an earlier bind.
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);
            }
            // Gives the text a movement method and stores the name listener on the text view's
            // tag. The spans from appendItemText carry only the item.
            if (nameClickListener != null && text != null) {
                text.setMovementMethod(ClickableMovementMethod.getInstance());
                text.setTag(R.id.tag_on_span_click_listener, nameClickListener);
            }

            // Inserting at childCount - 1 places each row after earlier rows and before the count
            // view. With only the count view present the index is 0; after one row it is 1.
            int index = getChildCount() - 1;
            addView(itemView, index);

            // The limit is checked after a row is added, so a revealCount of 0 or less still shows
            // one row. Unused pooled rows stay in the pool.
            ++count;
            if (count >= revealCount) {
                break;
            }
        }

        setVisibility(VISIBLE);
    }

    public <T> SpannableStringBuilder buildItemText(Context context,
                                                    T data,
                                                    CommentTextProvider<T> provider) {
        SpannableStringBuilder spb = new SpannableStringBuilder();
        appendItemText(context, spb, data, provider);
        return spb;
    }

    private <T> void appendItemText(Context context,
                                    SpannableStringBuilder spb,
                                    T data,
                                    CommentTextProvider<T> provider) {
        // Offsets start at the builder's current length, so spans land correctly even if the
        // builder already holds text.
        int start = spb.length();

        int fromNameStart = start;
        int fromNameEnd;
        String fromName = provider.getFromName(data);
        if (fromName != null) {
            fromNameEnd = fromNameStart + fromName.length();
        } else {
            fromNameEnd = fromNameStart;
        }

        int toNameStart;
        int toNameEnd;
        String toName = provider.getToName(data);
        if (toName != null) {
            // Despite its name, this holds the to-name length, not an end offset. It is 0 for a
            // null or empty name, which also skips the to-who text. The span end is computed later
            // as toNameStart + length.
            toNameEnd = toName.length();
        } else {
            toNameEnd = 0;
        }

        String content = provider.getContent(data);

        if (fromName != null) {
            spb.append(fromName);
        }

        // Example: from "Ann" (3 chars), to "Bo" (2), to-who text of k chars. The from span is
        // [0,3), toNameStart is 3+k, and the to span is [3+k,5+k), followed by the colon and the
        // content.
        if (toNameEnd > 0) {
            String tmp = context.getString(R.string.feed_comment_to_who);
            spb.append(tmp);
            toNameStart = spb.length();
            spb.append(toName);
        } else {
            toNameStart = fromNameStart;
        }

        // The colon is always appended, even when both the name and the content are null.
        spb.append("：");

        if (content != null) {
            spb.append(content);
        }

        TagClickableSpan nameSpan = new TagClickableSpan(data);
        // Each span keeps the item plus a tag. The from-name and to-name spans get different tags
        // from their own setters.
        nameSpan.setText(nameSpanTag);
        spb.setSpan(nameSpan, fromNameStart, fromNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (toNameEnd > 0) {
            nameSpan = new TagClickableSpan(data);
            nameSpan.setText(toNameSpanTag);
            spb.setSpan(nameSpan, toNameStart, toNameStart + toNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }
        itemClickListener.onItemClick(this, boundData, v.getTag(R.id.tag_data), v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Calls ViewUtil.cancelTouches on this layout first, even when no long-click listener is
        // set. With no listener it returns false, so the event is not consumed.
        ViewUtil.cancelTouches(this);

        if (itemLongClickListener == null) {
            return false;
        }

        return itemLongClickListener.onItemLongClick(this, boundData, v.getTag(R.id.tag_data), v);
    }
}
