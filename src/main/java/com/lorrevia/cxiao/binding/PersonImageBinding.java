/*
 * Loads an observable APerson's avatar into a circular image inside a frame layout, with the
 * person supplied under the BR.member variable id. setPerson registers the person in slot 0 and
 * marks 0x1, a userAvatar change marks 0x2, and invalidateAll marks 0x4. executeBindings copies
 * and clears the bits under the lock and reloads the image when any bit is set, passing null when
 * no person is set.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.APerson;

public class PersonImageBinding extends com.lorrevia.cxiao.binding.PersonImageBaseBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = null;
    // views
    private final android.widget.FrameLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public PersonImageBinding(DataBindingComponent bindingComponent, View root) {
        // There are two slots: the frame root at 0 and the image at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }
    private PersonImageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            );
        this.avatarImage.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x4L;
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
        	// The person is accepted under BR.member, so a call with BR.person falls through and
        	// returns false.
        	case BR.member :
                    setPerson((APerson) variable);
                return true;
        }
        return false;
    }

    public void setPerson(APerson person) {
        // Registering slot 0 moves the listener from any previous person to this one, so its
        // avatar changes reach onPersonChanged.
        updateRegistration(0, person);
        this.person = person;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // The notification uses BR.member, matching the id setVariable accepts.
        notifyPropertyChanged(BR.member);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPersonChanged((APerson) object, fieldId);
        }
        return false;
    }
    /**
     * Property ids other than _all and userAvatar return false, so changes to other person
     * properties trigger no reload.
     */
    private boolean onPersonChanged(APerson object, int fieldId) {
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
        java.lang.String personAvatar = null;
        com.lorrevia.cxiao.bean.base.APerson person = this.person;

        // 0x7 covers all three bits. For example, after setPerson the flags are 0x1, and 0x1 & 0x7
        // is nonzero, so the avatar is read and loaded.
        if ((dirtyFlags & 0x7L) != 0) {
            personAvatar = (person != null) ? person.getUserAvatar() : null;
        }

        if ((dirtyFlags & 0x7L) != 0) {
            com.lorrevia.cxiao.util.ImageLoader.loadCircleImage(this.avatarImage, personAvatar);
        }
    }

}
