/*
 * Fills a group row from an observable AGroup: a logo image with a cover drawable, a description
 * that is hidden when empty, and the name. setGroup registers the group in observable slot 0 and
 * marks 0x1, and onGroupChanged maps logo, desc and name changes to bits 0x2, 0x4 and 0x8.
 * invalidateAll marks 0x10. executeBindings copies and clears the bits under the lock and rewrites
 * only the views whose mask matches.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.AGroup;
import com.lorrevia.cxiao.util.StorageUtil;
import com.lorrevia.cxiao.util.StringUtil;

public class GroupItemBinding extends com.lorrevia.cxiao.binding.GroupItemBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * The arrow view id, which carries no binding expression, is mapped to slot 4 of the bindings
     * array, where it becomes iconImage.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(com.lorrevia.cxiao.R.id.arrow, 4);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public GroupItemBinding(DataBindingComponent bindingComponent, View root) {
        // There are five slots: the root layout at 0, the avatar at 1, the description at 2, the
        // name at 3 and the arrow at 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }
    private GroupItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (com.lorrevia.cxiao.ui.view.AvatarImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Tags are cleared only on the views found through binding tags. The arrow was located
        // through viewIdMap and is left as is.
        this.avatarImage.setTag(null);
        this.descText.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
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
        	case BR.group :
                    setGroup((AGroup) variable);
                return true;
        }
        return false;
    }

    public void setGroup(AGroup group) {
        // Registering slot 0 moves the listener from any previous group to this one, so its logo,
        // desc and name changes reach onGroupChanged.
        updateRegistration(0, group);
        this.group = group;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.group);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onGroupChanged((AGroup) object, fieldId);
        }
        return false;
    }
    private boolean onGroupChanged(AGroup object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == BR.logo) {
            synchronized(this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == BR.desc) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.name) {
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
        java.lang.String groupName = null;
        java.lang.String groupLogo = null;
        com.lorrevia.cxiao.bean.base.AGroup group = this.group;
        // This starts at 0, which is View.VISIBLE. A non-empty description therefore makes the
        // text visible again after an earlier empty one hid it.
        int descTextAndroidViewVISIBLEAndroidViewGONE = 0;
        android.graphics.drawable.Drawable groupDefault = null;
        java.lang.String groupDesc = null;
        // The masks are 0x19 for the name, 0x15 for the description and 0x13 for the logo, each
        // including 0x10 and 0x1. A desc change sets 0x4, which matches only 0x15, so only the
        // description is recomputed.
        if ((dirtyFlags & 0x1fL) != 0) {

            if ((dirtyFlags & 0x19L) != 0) {
                groupName = (group != null) ? group.getName() : null;
            }

            if ((dirtyFlags & 0x15L) != 0) {
                if (group != null) {
                    groupDesc = group.getDesc();
                }
                // groupDesc stays null when there is no group, so the emptiness check then
                // receives null.
                boolean groupDescIsEmpty = StringUtil.isEmpty(groupDesc);
                if ((dirtyFlags & 0x15L) != 0) {
                    if (groupDescIsEmpty) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // the description is hidden when empty
                if (groupDescIsEmpty) {
                    descTextAndroidViewVISIBLEAndroidViewGONE = android.view.View.GONE;
                }
            }

            if ((dirtyFlags & 0x13L) != 0) {
                // The cover drawable is requested from StorageUtil even when group is null. It is
                // passed for both drawable arguments of the image load below.
                groupDefault = StorageUtil.getGroupCoverDrawable(group);
                groupLogo = (group != null) ? group.getLogo() : null;
            }

            }

        if ((dirtyFlags & 0x13L) != 0) {
            com.lorrevia.cxiao.util.ImageLoader.loadImageWithDrawables(this.avatarImage, groupLogo, groupDefault, groupDefault);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.descText, groupDesc);
            // Text and visibility share one mask, so an update that empties the description both
            // blanks and hides the view in the same pass.
            this.descText.setVisibility(descTextAndroidViewVISIBLEAndroidViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, groupName);
        }
    }

}
