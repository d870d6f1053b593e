/*
 * Binds one AGroupMember to a group member row: avatar image, mobile number, name, attendance type
 * text and that text's colour. setMember or a property notification from the member ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings takes the bits under the lock, calls only the
 * getters those bits need, then updates the matching views. Bits 0x1 (new member or whole-object
 * change) and 0x20 (invalidateAll) refresh everything, while 0x2, 0x4, 0x8 and 0x10 each refresh
 * one property.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.R;
import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.AGroupMember;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.util.ImageLoader;
import com.lorrevia.cxiao.util.StringUtil;

public class GroupMemberItemBinding extends GroupMemberItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The arrow carries no bound expression, so it is found by its R.id and placed at index 5 of
     * the bindings array.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.arrow, 5);
    }
    // views
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public GroupMemberItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: root 0, avatar 1, mobile 2, name 3, type 4 and the arrow 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private GroupMemberItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ImageView) bindings[5]
            , (AvatarImageView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        this.avatarView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mobileView.setTag(null);
        this.nameView.setTag(null);
        this.typeView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x20, which lies inside every mask in executeBindings, so every view
                // is rebound.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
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
        if (BR.member == variableId) {
            setMember((AGroupMember) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMember(AGroupMember member) {
        // Moves the property observer to the new member under local field id 0, so its change
        // notifications reach onFieldChange.
        updateRegistration(0, member);
        this.member = member;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.member);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onMemberFieldChanged((AGroupMember) object, fieldId);
        }
        return false;
    }
    private boolean onMemberFieldChanged(AGroupMember member, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Each branch maps one property to one bit; any other property id returns false and
        // schedules nothing.
        if (fieldId == BR.userAvatar) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == BR.mobile) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == BR.userName) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == BR.attendanceTypeName) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags together means a notification that arrives mid-update
            // sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String groupMemberAttendanceTypeName = null;
        int typeTextColor = 0;
        java.lang.String groupMemberUserAvatar = null;
        java.lang.String groupMemberMobile = null;
        int mobileVisibility = 0;
        java.lang.String groupMemberUserName = null;
        AGroupMember member = this.member;

        // 0x3f covers all six bits that setMember, onMemberFieldChanged and invalidateAll can set.
        if ((dirtyFlags & 0x3fL) != 0) {

                if ((dirtyFlags & 0x31L) != 0 && member != null) {
                    // read member.attendanceTypeName
                    groupMemberAttendanceTypeName = member.getAttendanceTypeName();
                }
                if ((dirtyFlags & 0x23L) != 0 && member != null) {
                    // read member.userAvatar
                    groupMemberUserAvatar = member.getUserAvatar();
                }
                // The colour depends on attendanceIsDefault, which has no bit of its own, so it is
                // recomputed only when the member is replaced, a whole-object change arrives or
                // the binding is invalidated.
                if ((dirtyFlags & 0x21L) != 0) {
                    boolean groupMemberAttendanceIsDefault = false;
                    if (member != null) {
                        // read member.attendanceIsDefault
                        groupMemberAttendanceIsDefault = member.getAttendanceIsDefault();
                    }
                    if (groupMemberAttendanceIsDefault) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                    // Example: a default attendance gives tab_layout_text_color; a non-default one
                    // or a null member gives color_primary. getColorFromResource resolves the id
                    // through the type view.
                    typeTextColor = getColorFromResource(this.typeView, groupMemberAttendanceIsDefault
                            ? R.color.tab_layout_text_color : R.color.color_primary);
                }
                if ((dirtyFlags & 0x29L) != 0 && member != null) {
                    // read member.userName
                    groupMemberUserName = member.getUserName();
                }
                // Example: a mobile-only change leaves 0x4; 0x4 & 0x25 is nonzero, so the number
                // is read, set and its visibility chosen, while 0x4 & 0x31 is zero and the type
                // text is left alone.
                if ((dirtyFlags & 0x25L) != 0) {
                    if (member != null) {
                        // read member.mobile
                        groupMemberMobile = member.getMobile();
                    }
                    // With a null member the mobile stays null and that null is what
                    // StringUtil.isEmpty receives.
                    boolean mobileEmpty = StringUtil.isEmpty(groupMemberMobile);
                    if (mobileEmpty) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                    // GONE rather than INVISIBLE, so an empty number takes no room in the row.
                    mobileVisibility = mobileEmpty ? android.view.View.GONE : android.view.View.VISIBLE;
                }
        }
        if ((dirtyFlags & 0x23L) != 0) {
                    // The url is passed as read, null included when there is no member.
                    ImageLoader.loadCircleImage(this.avatarView, groupMemberUserAvatar);
        }
        if ((dirtyFlags & 0x25L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.mobileView, groupMemberMobile);
                    // Visibility is updated in the same pass as the text, so a number that becomes
                    // empty hides at once.
                    this.mobileView.setVisibility(mobileVisibility);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, groupMemberUserName);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.typeView, groupMemberAttendanceTypeName);
        }
        if ((dirtyFlags & 0x21L) != 0) {
                this.typeView.setTextColor(typeTextColor);
        }
    }

}
