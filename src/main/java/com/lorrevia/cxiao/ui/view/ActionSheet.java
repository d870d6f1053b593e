/*
 * Bottom-sheet menu built fluently: create(fragment), then setTitle, addItem and
 * setItemClickListener, then show(). show inflates the dialog once, then on each call reapplies
 * the title and cancel text. It rebinds item rows only when the item list has changed, reusing
 * rows from earlier calls and hiding any extra ones. A row click goes to the ItemClickListener,
 * and its boolean return decides whether the sheet closes; the cancel button closes it unless a
 * CancelCallback returns false. The fragment, activity and listeners are held only weakly, and a
 * lifecycle observer resets the sheet when the fragment is destroyed.
 */
package com.lorrevia.cxiao.ui.view;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ActionSheet implements DialogInterface.OnDismissListener, android.view.View.OnClickListener {

    /**
     * Weak so the sheet does not keep the activity alive; show() builds the dialog from it, so the
     * activity must still be around at the first show.
     */
    private WeakReference<Activity> activity;
    private WeakReference<Fragment> fragment;
    /**
     * Application context taken in the constructor; the layouts are inflated with it.
     */
    private Context context;
    private BottomSheetDialog dialog;

    private TextView titleView;
    private TextView cancelButton;
    private ImageView titleDivider;
    private LinearLayout itemsLayout;
    /**
     * Null until the first addItem; getItemCount reports 0 in that case.
     */
    private ArrayList<Item> items;

    private CharSequence title;
    private CharSequence cancelText;
    /**
     * Held weakly: if nothing else references the listener, it can be collected, and row clicks
     * then do nothing.
     */
    private WeakReference<ItemClickListener> itemClickListener;
    private WeakReference<CancelCallback> cancelListener;
    private WeakReference<DismissCallback> dismissListener;

    /**
     * Set by appendItem, by clearItems on a non-empty list and by reset; show rebuilds rows only
     * while it is true and then clears it.
     */
    private boolean dirty;

    /**
     * requireActivity throws if the fragment is not attached, so a sheet can only be created from
     * an attached fragment.
     */
    private ActionSheet(Fragment fragment) {
        this.context = fragment.requireActivity().getApplicationContext();
        this.fragment = new WeakReference<>(fragment);
        this.activity = new WeakReference<>(fragment.getActivity());

        fragment.getLifecycle().addObserver(new FragmentLifecycleObserver());
    }

    public static ActionSheet create(Fragment fragment) {
        return new ActionSheet(fragment);
    }

    public ActionSheet setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ActionSheet setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = new WeakReference<>(itemClickListener);
        return this;
    }

    public ActionSheet addItem(CharSequence title) {
        // A plain item gets style -1 and null data.
        return addItem(title, -1, null);
    }

    public ActionSheet addItem(CharSequence title, int style, Object data) {
        return appendItem(new Item(title, style, data));
    }

    private ActionSheet appendItem(Item item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(item);

        this.dirty = true;
        return this;
    }

    /**
     * Clearing a null or empty list leaves dirty as it was, so the next show skips the rebind.
     */
    public ActionSheet clearItems() {
        if (this.items != null && !this.items.isEmpty()) {
            items.clear();

            this.dirty = true;
        }
        return this;
    }

    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public ActionSheet show() {
        if (this.dialog == null) {
            this.dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
            // Inflated with no parent and then handed to setContentView; the views looked up below
            // are kept for later show calls.
            View view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null, false);

            this.titleView = view.findViewById(R.id.title);
            this.titleDivider = view.findViewById(R.id.title_divider);
            this.itemsLayout = view.findViewById(R.id.items_layout);
            this.cancelButton = view.findViewById(R.id.cancel);

            cancelButton.setOnClickListener(this);

            dialog.setContentView(view);
        }

        // An empty title hides both the title and its divider, so the list starts at the top of
        // the sheet.
        if (TextUtils.isEmpty(this.title)) {
            this.titleView.setVisibility(View.GONE);
            this.titleDivider.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.title);

            this.titleDivider.setVisibility(View.VISIBLE);
        }
        // An empty cancelText keeps whatever text the layout gives the cancel button.
        if (!TextUtils.isEmpty(this.cancelText)) {
            this.cancelButton.setText(this.cancelText);
        }

        if (this.dirty) {
            this.dirty = false;

            // count is the number of rows already in the layout from earlier shows, and index
            // walks the current items; rows below count are reused and the rest are inflated.
            int count = this.itemsLayout.getChildCount();
            int index = 0;

            if (this.items != null && !this.items.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(this.context);
                for (Item item : this.items) {
                    ViewHolder holder;
                    android.view.View view;
                    if (count > index) {
                        // reuse an item view inflated by an earlier show()
                        view = this.itemsLayout.getChildAt(index);
                        holder = (ViewHolder) view.getTag();
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view = inflater.inflate(R.layout.action_sheet_item, this.itemsLayout, false);
                        this.itemsLayout.addView(view);

                        holder = new ViewHolder();
                        holder.text = view.findViewById(R.id.text);
                        holder.divider = view.findViewById(R.id.divider);

                        view.setTag(holder);
                    }

                    view.setOnClickListener(this);
                    // The Item goes under tag_data while the ViewHolder stays in the plain tag, so
                    // a reused row keeps its holder and gets the new item.
                    view.setTag(R.id.tag_data, item);

                    holder.text.setText(item.getTitle());
                    // Every row but the last shows a divider; with 3 items, rows 0 and 1 have one
                    // and row 2 does not.
                    holder.divider.setVisibility(index != this.items.size() - 1 ? View.VISIBLE : View.GONE);

                    ++index;
                }

            }

            // hide the item views left over from earlier, longer lists
            final int lastIndex = index;
            // For example, an earlier show built 5 rows and there are now 3 items, so rows 3 and 4
            // are hidden but kept for reuse; with no items every row is hidden.
            if (count > lastIndex) {
                for (int i = index; i < count; ++i) {
                    View view = this.itemsLayout.getChildAt(i);
                    view.setVisibility(View.GONE);
                }
            }
        }

        // Calling show while the sheet is open only refreshes its contents.
        if (!this.dialog.isShowing()) {
            this.dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    private Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Rows are recognised by the view id action_sheet_item, so the row layout's root must
        // carry that id for clicks to reach the listener.
        if (id == R.id.action_sheet_item) {
            if (itemClickListener != null) {
                ItemClickListener listener = itemClickListener.get();
                if (listener != null) {
                    Item data = (Item) v.getTag(R.id.tag_data);
                    // Because hidden rows always come after the visible ones, a row's index in
                    // itemsLayout equals the index of its item.
                    boolean dismiss = listener.onItemClick4(this, this.itemsLayout.indexOfChild(v), data);
                    if (dismiss) {
                        dismiss();
                    }
                }
            }
        } else if (id == R.id.cancel) {
            // Cancel closes the sheet by default; a CancelCallback returning false keeps it open.
            boolean dismiss = true;
            if (cancelListener != null) {
                CancelCallback cancelCallback = cancelListener.get();
                if (cancelCallback != null) {
                    dismiss = cancelCallback.onCancelClick(this);
                }
            }
            if (dismiss) {
                dismiss();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.dismissListener != null) {
            DismissCallback listener = this.dismissListener.get();
            if (listener != null) {
                listener.onDismissed(this);
            }
        }
    }

    /**
     * Closes the sheet and empties the items, marking them dirty so the next show hides every row;
     * the title and listeners are kept.
     */
    public void reset() {
        dismiss();
        if (this.items != null) {
            this.items.clear();
            this.dirty = true;
        }
    }

    private class ViewHolder {
        TextView text;
        ImageView divider;
    }

    public interface CancelCallback {
        boolean onCancelClick(ActionSheet actionSheet);
    }

    public interface ItemClickListener {
        boolean onItemClick4(ActionSheet actionSheet, int position, Item item);
    }

    public interface DismissCallback {
        void onDismissed(ActionSheet actionSheet);
    }

    /**
     * Inner class, so each Item refers to its sheet; style and data are only carried for the
     * listener, and show uses just the title.
     */
    public class Item {

        private CharSequence title;
        private int style;
        private Object data;

        private Item(CharSequence title, int style, Object data) {
            this.title = title;
            this.style = style;
            this.data = data;
        }

        public CharSequence getTitle() {
            return title;
        }

        public int getStyle() {
            return style;
        }

        public Object getData() {
            return data;
        }
    }

    /**
     * On the fragment's ON_DESTROY it unregisters itself and resets the sheet; if the fragment
     * reference was already cleared, it returns without doing either.
     */
    private class FragmentLifecycleObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void onDestroy() {
            Fragment fragment = ActionSheet.this.fragment != null ? ActionSheet.this.fragment.get() : null;
            if (fragment == null) {
                return;
            }

            fragment.getLifecycle().removeObserver(this);
            ActionSheet.this.reset();
        }
    }
}
