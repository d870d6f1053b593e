/*
 * Binds a row layout whose avatar and content views are located by id rather than by binding
 * expressions, and hands them to AvatarNameBinding's constructor. No variables or observable
 * fields are bound: setVariable stores nothing, and executeBindings only takes and clears the
 * single full-rebind bit. The views are therefore left for other code to fill.
 */
package com.lorrevia.cxiao.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ItemAvatarContentBinding extends com.lorrevia.cxiao.binding.AvatarNameBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * The avatar and content ids map to slots 1 and 2; slot 0 is the root layout.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(com.lorrevia.cxiao.R.id.avatar, 1);
        viewIdMap.put(com.lorrevia.cxiao.R.id.content, 2);
    }
    // views
    private final android.widget.RelativeLayout rootLayout;
    // variables
    private long dirtyFlags = -1L;

    public ItemAvatarContentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }
    private ItemAvatarContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots are registered, so onFieldChange never has anything to report.
        super(bindingComponent, root, 0
            , (com.lorrevia.cxiao.ui.view.AvatarImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit used here. hasPendingBindings reports true only until the
                // next executeBindings clears it.
                dirtyFlags = 0x1L;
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
        // This returns true for every variable id and ignores the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

}
