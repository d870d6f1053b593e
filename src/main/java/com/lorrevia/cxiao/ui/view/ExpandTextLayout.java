/*
 * Wraps an ExpandTextView and a toggle label, so that long text shows collapseLines lines until
 * the label is tapped; 1000 serves as the expanded line limit. The text view reports its line
 * count after each measure, and onLineCountChanged then hides the label or sets it to expand or
 * collapse. onClick flips maxLines and notifies the ToggleListener both before and after the
 * change. A caller-owned list of ids records which texts are expanded, so setExpandableText can
 * restore that state when the layout is reused for another id; both views are found in
 * onFinishInflate, so the setters that touch them need inflation done first.
 */
package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.util.StringUtil;

import java.util.ArrayList;

public class ExpandTextLayout extends LinearLayout
        implements View.OnClickListener, ExpandTextView.LineCountListener, View.OnLongClickListener {

    public interface ToggleListener {
        void onExpandToggling(ExpandTextLayout parent, ExpandTextView textView, View expandBtn, boolean toExpand);

        void onExpandToggled(ExpandTextLayout parent, ExpandTextView textView, View expandBtn, boolean expanded);

        boolean onTextLongClick(ExpandTextLayout parent, ExpandTextView textView, String text);
    }

    private ExpandTextView expandableView;
    private TextView textView;

    private String currentId;
    /**
     * Shared with the caller by reference; this class adds ids to it and removes them directly.
     */
    private ArrayList<String> expandedIds; // Ids of texts currently expanded
    /**
     * Current line limit: either collapseLines, or 1000, which marks the expanded state.
     */
    private int maxLines;
    private int collapseLines;
    private boolean expandDisabled;
    private ToggleListener listener;
    private String copyText;

    public ExpandTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarkExpandedTextIds(ArrayList<String> expandedIds) {
        this.expandedIds = expandedIds;
    }

    public void setCallback(ToggleListener listener) {
        this.listener = listener;
    }

    public void setCopyText(String text) {
        this.copyText = text;
    }

    /**
     * Also resets the current limit to the collapsed value, and needs expand_text to be inflated
     * already.
     */
    public void setCollapseLines(int count) {
        collapseLines = count;
        maxLines = count;
        expandableView.setMaxLines(maxLines);
    }

    public void enableLongClick() {
        expandableView.setOnLongClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        expandableView = (ExpandTextView) findViewById(R.id.expand_text);
        if (expandableView != null) {
            expandableView.setCallback(this);
        }
        textView = (TextView) findViewById(R.id.expand);
        if (textView != null) {
            textView.setOnClickListener(this);
        }
    }

    public ExpandTextView getTextView() {
        return this.expandableView;
    }

    @Override
    public void onLineCountChanged(ExpandTextView view, int lineCount) {
        // Text that fits within collapseLines needs no label. Example: with collapseLines 3, a
        // 2-line text hides the label, while a 5-line text shows "expand" when maxLines is 3 and
        // "collapse" when it is 1000.
        if (expandDisabled || lineCount <= collapseLines) {
            textView.setVisibility(GONE);
        } else {
            textView.setVisibility(VISIBLE);
            if (lineCount > maxLines) {
                textView.setText(R.string.expand_text);
            } else {
                textView.setText(R.string.collapse_text);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.expand) {
            ToggleListener listener = this.listener;
            // A limit of 1000 marks the expanded state, so this branch collapses the text.
            if (maxLines == 1000) {
                if (listener != null) {
                    listener.onExpandToggling(this, expandableView, v, false);
                }
                maxLines = collapseLines;
                expandableView.setMaxLines(maxLines);
                // Re-apply the text so the view is laid out again
                expandableView.setText(expandableView.getText());

                if (expandedIds != null) {
                    // Removing a null id from an ArrayList just returns false, so a null currentId
                    // is harmless here.
                    expandedIds.remove(currentId);
                }

                if (listener != null) {
                    listener.onExpandToggled(this, expandableView, v, false);
                }

            } else {
                if (listener != null) {
                    listener.onExpandToggling(this, expandableView, v, true);
                }
                maxLines = 1000;
                expandableView.setMaxLines(maxLines);

                // A null id is not recorded, so that text cannot be restored as expanded.
                if (expandedIds != null && currentId != null) {
                    expandedIds.add(currentId);
                }

                if (listener != null) {
                    listener.onExpandToggled(this, expandableView, v, true);
                }
            }
        }
    }

    public final void setExpandableText(String id, CharSequence text) {
        currentId = id;
        expandableView.setText(text);

        if (expandDisabled) {
            return;
        }

        int maxLines;
        // Restores the recorded state for this id; only ids that were clicked open are in the
        // list.
        if (expandedIds != null && expandedIds.contains(id)) {
            maxLines = 1000;
        } else {
            maxLines = collapseLines;
        }

        // setMaxLines is skipped when the limit is unchanged.
        if (this.maxLines != maxLines) {
            this.maxLines = maxLines;
            expandableView.setMaxLines(this.maxLines);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press is forwarded only when a listener and copy text are set; returning false
        // lets the view's default handling run.
        if (v.getId() == R.id.expand_text && listener != null && !StringUtil.isEmpty(copyText)) {
            return listener.onTextLongClick(this, expandableView, copyText);
        }
        return false;
    }
}
