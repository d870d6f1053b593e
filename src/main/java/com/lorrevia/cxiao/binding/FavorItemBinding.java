/*
 * Fills a favorite row from an observable AFavor: avatar image, relative display time and user
 * name. setFavor registers the favor in observable slot 0, so its property changes arrive through
 * onFieldChange and onFavorChanged, which set one dirty bit per property. setFavor itself sets bit
 * 0x1, and invalidateAll sets 0x10. executeBindings takes and clears the bits under the lock, then
 * recomputes and writes only the views whose mask matches, reading null for every value when no
 * favor is set.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.AFavor;
import com.lorrevia.cxiao.util.DateFormatter;

public class FavorItemBinding extends com.lorrevia.cxiao.binding.FavorItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = null;
    // views
    private final android.widget.LinearLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public FavorItemBinding(DataBindingComponent bindingComponent, View root) {
        // Four views are mapped: the root layout at index 0, the avatar at 1, the name at 2 and
        // the time at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }
    private FavorItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved, the one setFavor fills through updateRegistration(0,
        // favor).
        super(bindingComponent, root, 1
            , (com.lorrevia.cxiao.ui.view.AvatarImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.avatarImage.setTag(null);
        this.timeText.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
        	case BR.favor :
                    setFavor((AFavor) variable);
                return true;
        }
        return false;
    }

    public void setFavor(AFavor favor) {
        // Registering slot 0 moves the listener from any previous favor to this one, so later
        // property changes of this favor reach onFieldChange with localFieldId 0.
        updateRegistration(0, favor);
        this.favor = favor;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Listeners observing this binding itself are told that its favor variable changed.
        notifyPropertyChanged(BR.favor);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onFavorChanged((AFavor) object, fieldId);
        }
        return false;
    }
    /**
     * Returning true for a known property tells the framework a rebind is needed. Property ids not
     * listed return false and leave the dirty bits unchanged.
     */
    private boolean onFavorChanged(AFavor object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.userAvatar) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.userName) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.displayTimeObj) {
            synchronized(this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.String favorDisplayTimeJavaLangStringFormatRelativeTimeFavorGetDisplayTimeObj = null;
        java.lang.String favorUserName = null;
        com.lorrevia.cxiao.bean.base.AFavor favor = this.favor;
        java.lang.String favorUserAvatar = null;
        // 0x1f is the union of all five bits. Each inner mask pairs one property bit with 0x1 and
        // 0x10; for example, 0x19 is 0x10|0x8|0x1 for the time.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                // When favor is null, null is still passed into DateFormatter.formatRelativeTime
                // rather than the call being skipped.
                favorDisplayTimeJavaLangStringFormatRelativeTimeFavorGetDisplayTimeObj = DateFormatter.formatRelativeTime((favor != null) ? favor.getDisplayTimeObj() : null);
            }

            if ((dirtyFlags & 0x15L) != 0) {
                favorUserName = (favor != null) ? favor.getUserName() : null;
            }

            if ((dirtyFlags & 0x13L) != 0) {
                favorUserAvatar = (favor != null) ? favor.getUserAvatar() : null;
            }
        }

        // 0x13 is 0x10|0x2|0x1, so the avatar reloads on a full rebind, a new favor or a
        // userAvatar change. A userName change sets only 0x4, which misses both this mask and
        // 0x19, so only nameText below is rewritten.
        if ((dirtyFlags & 0x13L) != 0) {
            com.lorrevia.cxiao.util.ImageLoader.loadCircleImage(this.avatarImage, favorUserAvatar);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, favorDisplayTimeJavaLangStringFormatRelativeTimeFavorGetDisplayTimeObj);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, favorUserName);
        }
    }

}
