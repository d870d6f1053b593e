/*
 * Binds one AMessage to a message row: circular icon, title, content, formatted time and an unread
 * indicator. setMessage or a property notification from the message ORs a bit into mDirtyFlags and
 * requests a rebind. executeBindings copies and clears the bits under the lock, calls only the
 * getters those bits need, then updates the matching views. Bits 0x1 (new message or whole-object
 * change) and 0x20 (invalidateAll) cover every view; 0x2 is iconUrl, 0x4 title, 0x8 content and
 * 0x10 isReadStatus.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.BR;
import com.lorrevia.cxiao.bean.base.AMessage;
import com.lorrevia.cxiao.ui.view.AvatarImageView;
import com.lorrevia.cxiao.ui.view.UnreadIndicatorView;
import com.lorrevia.cxiao.util.DateFormatter;
import com.lorrevia.cxiao.util.ImageLoader;

public class MessageItemBinding extends MessageItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final RelativeLayout rootLayout;
    private long mDirtyFlags = -1L;

    public MessageItemBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: root 0, avatar 1, time 2, title 3, content 4 and the unread indicator 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MessageItemBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views go up in the base constructor's parameter order, which is why content comes
        // from index 4 and time from index 2.
        super(bindingComponent, root, 1
            , (AvatarImageView) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (UnreadIndicatorView) bindings[5]
            );
        this.avatarView.setTag(null);
        this.contentView.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.timeView.setTag(null);
        this.titleView.setTag(null);
        this.unreadView.setTag(null);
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
        if (BR.message == variableId) {
            setMessage((AMessage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(AMessage message) {
        // Moves the property observer to the new message under local field id 0, so its change
        // notifications reach onFieldChange.
        updateRegistration(0, message);
        this.message = message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onMessageFieldChanged((AMessage) object, fieldId);
        }
        return false;
    }
    private boolean onMessageFieldChanged(AMessage message, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.iconUrl) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == BR.content) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Any other property id returns false and triggers no rebind.
        if (fieldId == BR.isReadStatus) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String messageContent = null;
        java.lang.String messageTime = null;
        int unreadCount = 0;
        java.lang.String messageTitle = null;
        java.lang.String messageIconUrl = null;
        AMessage message = this.message;

        if ((dirtyFlags & 0x3fL) != 0) {

                // Time has no bit of its own, so it refreshes only on 0x1 or 0x20. With no
                // message, null is still passed to DateFormatter.formatTime rather than skipping
                // the call.
                if ((dirtyFlags & 0x21L) != 0) {
                    // read message.time, formatted
                    messageTime = DateFormatter.formatTime(message != null ? message.getTimeObj() : null);
                }
                if ((dirtyFlags & 0x25L) != 0 && message != null) {
                    // read message.title
                    messageTitle = message.getTitle();
                }
                if ((dirtyFlags & 0x23L) != 0 && message != null) {
                    // read message.iconUrl
                    messageIconUrl = message.getIconUrl();
                }
                // Example: an unread message, or a null one, gives unreadCount 1; a read message
                // leaves it at 0.
                if ((dirtyFlags & 0x31L) != 0) {
                    boolean messageIsReadStatus = false;
                    if (message != null) {
                        // read message.isReadStatus
                        messageIsReadStatus = message.getIsReadStatus();
                    }
                    if (messageIsReadStatus) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                    if (!messageIsReadStatus) {
                        unreadCount = 1;
                    }
                }
                // Example: a content-only change leaves 0x8; only 0x29 and 0x3f include it, so
                // only the content text is read and set.
                if ((dirtyFlags & 0x29L) != 0 && message != null) {
                    // read message.content
                    messageContent = message.getContent();
                }
        }
        if ((dirtyFlags & 0x23L) != 0) {
                    ImageLoader.loadCircleImage(this.avatarView, messageIconUrl);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.contentView, messageContent);
        }
        if ((dirtyFlags & 0x21L) != 0) {
                    android.databinding.adapters.TextViewBindingAdapter.setText(this.timeView, messageTime);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, messageTitle);
        }
        // The indicator updates only on a read-status change, a new message, a whole-object change
        // or invalidation.
        if ((dirtyFlags & 0x31L) != 0) {
                    this.unreadView.setCount(unreadCount);
        }
    }

}
