/*
 * Adapter that inflates item rows through Android data binding and pushes each item into the row's
 * binding. The flag inDefaultViewHolderCreation is true only while super.onCreateDefViewHolder
 * runs, so the createBaseViewHolder override inflates a binding only for holders made in that
 * window and falls back to a plain holder otherwise. After creation,
 * createViewHolderWithClickGuard may make a row non-clickable based on a ViewTypeDelegate, and
 * convert hands each item to bindItem.
 */
package com.lorrevia.cxiao.ui.view.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class CXBindRecyclerAdapter<T> extends CXBaseQuickAdapter<T, CXBindRecyclerAdapter.CXBindViewHolder> {

  public static class CXBindViewHolder extends CXBaseViewHolder {

    /**
     * Stays null for holders made from a plain View, and bindItem calls setVariable on it, so
     * those holders must not reach bindItem.
     */
    private ViewDataBinding binding = null;

    public CXBindViewHolder(View view) {
      super(view);
    }

    public CXBindViewHolder(ViewDataBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }

    public ViewDataBinding getBinding() {
      return binding;
    }
  }

  private int layoutResId;
  private boolean inDefaultViewHolderCreation = false;
  private SparseIntArray viewTypeLayouts = null;

  public CXBindRecyclerAdapter(int layoutResId, List data) {
    super(layoutResId, data);
  }

  public CXBindRecyclerAdapter(List data) {
    super(data);
  }

  public void setLayoutResId(int layoutResId) {
    this.layoutResId = layoutResId;
  }

  public void setViewTypeLayouts(SparseIntArray viewTypeLayouts) {
    this.viewTypeLayouts = viewTypeLayouts;
  }

  protected void bindItem(CXBindViewHolder holder, T item) {
    ViewDataBinding binding = holder.getBinding();
    // With a map {2 -> 5}, a type-2 holder uses 5 as the variable id; an unmapped type yields 0,
    // since SparseIntArray.get returns 0 for missing keys.
    int layoutId = viewTypeLayouts != null ? viewTypeLayouts.get(holder.getItemViewType()) : layoutResId;
    binding.setVariable(layoutId, item);
    // Applies the new variable at once rather than on the next frame, so the row shows the item
    // before it is drawn.
    binding.executePendingBindings();
  }

  @Override
  public CXBindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createViewHolderWithClickGuard(parent, viewType);
  }

  protected CXBindViewHolder createDefaultViewHolder(ViewGroup parent, int viewType) {
    // The flag must be set before the super call and cleared after it; createBindingViewHolder
    // reads it during that call.
    inDefaultViewHolderCreation = true;
    CXBindViewHolder holder = (CXBindViewHolder) super.onCreateDefViewHolder(parent, viewType);
    inDefaultViewHolderCreation = false;
    return holder;
  }

  protected CXBindViewHolder createBindingViewHolder(ViewGroup parent, int viewTypeLayout) {
    // Only item holders created through onCreateDefViewHolder are inflated via data binding.
    if (inDefaultViewHolderCreation) {
      ViewDataBinding binding = DataBindingUtil.inflate(mLayoutInflater, viewTypeLayout, parent, false);
      return new CXBindViewHolder(binding);
    } else {
      // Holders built outside onCreateDefViewHolder come back without a binding, so getBinding
      // returns null for them.
      return (CXBindViewHolder) super.createBaseViewHolder(parent, viewTypeLayout);
    }
  }

  @Override
  protected void convert(CXBindViewHolder helper, T item) {
    bindItem((CXBindViewHolder)helper, (T)item);
  }

  @Override
  protected CXBindViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
    return createBindingViewHolder(parent, layoutResId);
  }

  /**
   * Regular item rows that have a click listener stop reacting to taps when a
   * ViewTypeDelegate reports their type as disabled.
   */
  public CXBindViewHolder createViewHolderWithClickGuard(ViewGroup parent, int viewType) {
    CXBindViewHolder holder = (CXBindViewHolder) super.onCreateViewHolder(parent, viewType);
    // For regular item types the delegate may turn off the item click handling.
    if (viewType != LOADING_VIEW
        && viewType != HEADER_VIEW
        && viewType != EMPTY_VIEW
        && viewType != FOOTER_VIEW
        && holder.itemView.hasOnClickListeners()) {
      MultiTypeDelegate<T> typeDelegate = getMultiTypeDelegate();
      if (typeDelegate != null
          && ViewTypeDelegate.class.isInstance(typeDelegate)
          && !((ViewTypeDelegate)typeDelegate).isViewTypeEnabled(viewType)) {
        // The click listener stays attached, but a non-clickable view no longer handles taps as
        // clicks.
        holder.itemView.setClickable(false);
      }
    }
    return holder;
  }

  @Override
  protected CXBindViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
    return createDefaultViewHolder(parent, viewType);
  }
}
