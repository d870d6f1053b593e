/*
 * Keeps a row made of a CheckBox and a title TextView in step with a SelectableItem, on top of
 * CheckTextBaseBinding from the Android data binding library. setItem or a property notification
 * from the item ORs a bit into mDirtyFlags and asks for a rebind. executeBindings later takes and
 * clears those bits under the lock and pushes only the values they mark as stale. The bits are 0x1
 * for a new item or a whole-object change, 0x2 for flag and 0x4 for invalidateAll.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.SelectableItem;

public class CheckBoxItemBinding extends CheckTextBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so a pending-bindings check made before the constructor's
     * invalidateAll already reports work to do.
     */
    private long mDirtyFlags = -1L;

    public CheckBoxItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings collects three views: the root at index 0, the check box at 1 and the title
        // at 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CheckBoxItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (CheckBox) bindings[1]
            , (TextView) bindings[2]
            );
        // Clears the tags that mapBindings used to find each bound view.
        this.checkBox.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the bits, so only 0x4 is pending; 0x4 falls inside both
                // update masks in executeBindings, so every view is redrawn.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use, so a bit set on another thread is seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
       return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((SelectableItem) variable);
        }
        else {
            // Any id other than BR.item returns false, telling the caller the variable does not
            // belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(SelectableItem item) {
        // Moves the observer on local field 0 from the old item to the new one, so later
        // notifications from this item reach onFieldChange.
        updateRegistration(0, item);
        this.item = item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onItemFieldChanged((SelectableItem) object, fieldId);
        }
        return false;
    }
    private boolean onItemFieldChanged(SelectableItem item, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any other property id, such as a change to primaryText alone, returns false and
        // schedules no rebind.
        if (fieldId == BR.flag) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and zeroes the flags in one locked step, so a notification arriving during
            // the update queues a fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean ItemFlag = false;
        SelectableItem item = this.item;
        java.lang.String ItemPrimaryText = null;

        if ((dirtyFlags & 0x7L) != 0) {

                // With a null item the box is set unchecked and the title gets null text.
                if (item != null) {
                    // read item.flag
                    ItemFlag = item.isFlag();
                }
                // Example: a flag-only change leaves 0x2, and 0x2 & 0x5 is 0, so the title is
                // neither read nor set; only the check box updates.
                if ((dirtyFlags & 0x5L) != 0 && item != null) {
                    // read item.primaryText
                    ItemPrimaryText = item.getPrimaryText();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, ItemFlag);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, ItemPrimaryText);
        }
    }

}
