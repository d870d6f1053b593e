/*
 * Binds an EvaluationResp.HonourUser to a ranking row: a circular avatar, the name, and the score
 * with its unit. Setting the item or an observed field change sets a bit in dirtyFlags and
 * requests a rebind. executeBindings then clears the flags and touches only the views tied to the
 * set bits: 0x2 for the avatar, 0x4 for the name and 0x8 for the score. Bits 0x1 and 0x10 refresh
 * every view.
 */
package com.lorrevia.cxiao.screen.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrevia.cxiao.screen.api.model.EvaluationResp;
import com.lorrevia.cxiao.screen.rel.R;
import com.lorrevia.cxiao.util.ImageLoader;

public class ScoreRankItemBindingImpl extends AbstractScoreRankItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // extraText is taken from slot 4 by the id R.id.rank instead of a tag, and no binding step
        // writes to it.
        sViewsWithIds.put(R.id.rank, 4);
    }

    private final LinearLayout rootLayout;
    // dirty flag
    private long dirtyFlags = -1;

    public ScoreRankItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ScoreRankItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (TextView) bindings[3]
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[4]
        );
        // Tags are removed only from the views found by tag; the id-mapped extraText keeps its
        // own.
        this.valueText.setTag(null);
        this.iconImage.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        // Marks every view pending so that the first pass populates them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Any variable id other than 35 is refused, and false is returned.
        if (35 == variableId) {
            setScoreItem((EvaluationResp.HonourUser) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setScoreItem(EvaluationResp.HonourUser scoreItem) {
        updateRegistration(0, scoreItem);
        this.scoreItem = scoreItem;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object,
                                    int fieldId) {
        boolean rebind = false;
        switch (localFieldId) {
            case 0 :
                rebind = markDirty((EvaluationResp.HonourUser) object, fieldId);
                return rebind;

        }
        return rebind;
    }

    /**
     * Turns a field change into a dirty bit: 34 sets 0x2 for the avatar, 26 sets 0x4 for the name,
     * 29 sets 0x8 for the score, and 0 sets 0x1 for everything. Unknown ids give false and set
     * nothing.
     */
    private boolean markDirty(EvaluationResp.HonourUser oldObject, int fieldId) {
        switch (fieldId) {
            case 0 : {
                synchronized (this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 34 : {
                synchronized (this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 26 : {
                synchronized (this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 29 : {
                synchronized (this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags together under the lock keeps a change made mid-pass
            // pending for the next run.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        EvaluationResp.HonourUser scoreItem = this.scoreItem;
        java.lang.String scoreItemScore = null;
        java.lang.String scoreItemName;
        java.lang.String scoreItemIconUrl;

        if ((dirtyFlags & 0x1fL) != 0) {
            scoreItemName = (dirtyFlags & 0x15L) != 0 && scoreItem != null ? scoreItem.getName() : null;
            scoreItemIconUrl = (dirtyFlags & 0x13L) != 0 && scoreItem != null ? scoreItem.getAvatar() : null;
            if ((dirtyFlags & 0x19L) != 0) {
                if (scoreItem != null) {
                    scoreItemScore = scoreItem.getScore();
                }
                // The unit is appended only to a non-null score; for a score of 88 the view shows
                // 88 and then the unit, while a null score or item leaves it blank.
                scoreItemScore = scoreItemScore == null ? null : scoreItemScore + valueText.getResources().getString(R.string.cxs_student_evaluation_score_unit);
            }
        } else {
            // These nulls are never applied, since every update block below needs some bit within
            // 0x1f.
            scoreItemName = null;
            scoreItemIconUrl = null;
        }

        if ((dirtyFlags & 0x19L) != 0) {
            TextViewBindingAdapter.setText(this.valueText, scoreItemScore);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            ImageLoader.loadCircleImage(this.iconImage, scoreItemIconUrl);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            TextViewBindingAdapter.setText(this.labelText, scoreItemName);
        }
    }
}
