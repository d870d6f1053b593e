/*
 * Fills a group member row from an observable AGroupMember: a circular avatar, a mobile number
 * that is hidden when empty, and the user name. setGroupMember, also reached through setVariable
 * with BR.member, registers the member in slot 0 and marks 0x1. onGroupMemberChanged maps
 * userAvatar, mobile and userName to 0x2, 0x4 and 0x8, and invalidateAll marks 0x10.
 * executeBindings copies and clears the bits under the lock and rewrites only the views whose
 * masks match.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.util.StringUtil;

public class GroupMemberBinding extends com.lorrevia.cxiao.binding.GroupMemberBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = null;
    // views
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public GroupMemberBinding(DataBindingComponent bindingComponent, View root) {
        // There are four slots: the root layout at 0 and the three row views at 1 to 3, which are
        // handed to the base constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }
    private GroupMemberBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot is reserved for the member registered in setGroupMember.
        super(bindingComponent, root, 1
            , (com.lorrevia.cxiao.ui.view.AvatarImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.avatarImage.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mobileText.setTag(null);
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
        	case BR.member :
                    setGroupMember((AGroupMember) variable);
                return true;
        }
        return false;
    }

    public void setGroupMember(AGroupMember groupMember) {
        // Registering slot 0 moves the listener from any previous member to this one, so its
        // property changes reach onGroupMemberChanged with localFieldId 0.
        updateRegistration(0, groupMember);
        this.groupMember = groupMember;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // BR.member is notified, the same id that setVariable accepts for this variable.
        notifyPropertyChanged(BR.member);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onGroupMemberChanged((AGroupMember) object, fieldId);
        }
        return false;
    }
    /**
     * Only the four listed property ids mark bits and return true. Any other property of the
     * member returns false and causes no rebind.
     */
    private boolean onGroupMemberChanged(AGroupMember object, int fieldId) {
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
        } else if (fieldId == BR.mobile) {
            synchronized(this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == BR.userName) {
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
        java.lang.String groupMemberUserAvatar = null;
        // This starts at 0, which is View.VISIBLE, and changes only when the mobile is empty.
        int mobileTextAndroidViewVISIBLEAndroidViewGONE = 0;
        java.lang.String groupMemberUserName = null;
        java.lang.String groupMemberMobile = null;
        com.lorrevia.cxiao.bean.base.AGroupMember groupMember = this.groupMember;
        // Worked example: a userName change sets 0x8. 0x8 & 0x19 is nonzero, while 0x8 & 0x13 and
        // 0x8 & 0x15 are zero, so only the name is read and rewritten.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x13L) != 0) {
                groupMemberUserAvatar = (groupMember != null) ? groupMember.getUserAvatar() : null;
            }

            if ((dirtyFlags & 0x19L) != 0) {
                groupMemberUserName = (groupMember != null) ? groupMember.getUserName() : null;
            }

            if ((dirtyFlags & 0x15L) != 0) {
                if (groupMember != null) {
                    groupMemberMobile = groupMember.getMobile();
                }
                // groupMemberMobile stays null when no member is set, so the emptiness check then
                // receives null.
                boolean groupMemberMobileIsEmpty = StringUtil.isEmpty(groupMemberMobile);
                if ((dirtyFlags & 0x15L) != 0) {
                    if (groupMemberMobileIsEmpty) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }
                // the mobile number is hidden when empty
                if (groupMemberMobileIsEmpty) {
                    mobileTextAndroidViewVISIBLEAndroidViewGONE = android.view.View.GONE;
                }
            }

            }

        if ((dirtyFlags & 0x13L) != 0) {
            // With no member, null is passed as the avatar address to loadCircleImage.
            com.lorrevia.cxiao.util.ImageLoader.loadCircleImage(this.avatarImage, groupMemberUserAvatar);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.mobileText, groupMemberMobile);
            // Text and visibility share the 0x15 mask, so an update that empties the mobile both
            // blanks and hides the text in one pass.
            this.mobileText.setVisibility(mobileTextAndroidViewVISIBLEAndroidViewGONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, groupMemberUserName);
        }
    }

}
