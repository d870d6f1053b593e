/*
 * Loads the avatar of an ABaseUser as a circular image into an ImageView inside a FrameLayout
 * root. UserBaseBinding holds only the user variable, so both views are kept as private fields
 * here. setUser or a userAvatar notification ORs a bit into mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears the bits under the lock and reloads the image when any bit
 * is set. The bits are 0x1 for a new user or whole-object change, 0x2 for userAvatar and 0x4 for
 * invalidateAll.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.ABaseUser;
import com.lorrevia.cxiao.util.ImageLoader;

public class UserAvatarBinding extends UserBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final FrameLayout frameLayout;
    private final ImageView avatarImage;
    private long mDirtyFlags = -1L;

    public UserAvatarBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the frame at index 0 and the image at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private UserAvatarBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No views are passed up, because the base class declares none.
        super(bindingComponent, root, 1
            );
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.avatarImage = (ImageView) bindings[1];
        this.avatarImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x4, which lies inside the 0x7 mask, so the image is reloaded.
                mDirtyFlags = 0x4L;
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
        if (BR.user == variableId) {
            setUser((ABaseUser) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(ABaseUser user) {
        // Moves the observer to the new user under local field id 0, so its avatar notifications
        // reach onFieldChange.
        updateRegistration(0, user);
        this.user = user;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onUserFieldChanged((ABaseUser) object, fieldId);
        }
        return false;
    }
    private boolean onUserFieldChanged(ABaseUser user, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Any property id other than _all and userAvatar returns false, so changes such as a new
        // name do not reload the image.
        if (fieldId == BR.userAvatar) {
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
            dirtyFlags = mDirtyFlags;
            // Copying and zeroing together means a notification during the load sets bits for the
            // next pass.
            mDirtyFlags = 0;
        }
        java.lang.String userUserAvatar = null;
        ABaseUser user = this.user;

        if ((dirtyFlags & 0x7L) != 0) {

                // A null user leaves the url null, and that null is still handed to
                // ImageLoader.loadCircleImage.
                if (user != null) {
                    // read user.userAvatar
                    userUserAvatar = user.getUserAvatar();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
                    ImageLoader.loadCircleImage(this.avatarImage, userUserAvatar);
        }
    }

}
