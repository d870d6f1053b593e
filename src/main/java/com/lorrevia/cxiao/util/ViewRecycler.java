/*
 * Pools detached views by view type so layouts can be reused instead of inflated again.
 * obtainForType takes a pooled view of that type, or inflates a new one and tags it with the type.
 * recycle puts a detached, tagged view back into its type's list. Pooled views are handed out
 * oldest first.
 */
package com.lorrevia.cxiao.util;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrevia.cxiao.R;

import java.util.ArrayList;

public final class ViewRecycler {

  private final LayoutInflater inflater;
  /**
   * Created lazily on the first recycle; maps each view type to its list of spare views.
   */
  private SparseArray<ArrayList<View>> scrapViews;

  public ViewRecycler(LayoutInflater inflater) {
    this.inflater = inflater;
  }

  public <T extends View> T obtain(int layout, ViewGroup parent) {
    // Uses the layout id itself as the view type.
    return obtainForType(layout, parent, layout);
  }

  public <T extends View> T obtainForType(int layout, ViewGroup parent, int viewType) {
    ArrayList<View> scrapViews = this.scrapViews != null ? this.scrapViews.get(viewType) : null;
    if (scrapViews == null || scrapViews.isEmpty()) {
      View view = inflater.inflate(layout, parent, false);
      // recycle reads this tag, and a view without it is not pooled.
      view.setTag(R.id.tag_item_view_type, viewType);
      return (T) view;
    }

    // The reused view keeps its earlier content and state, so callers must rebind it. The
    // unchecked cast fails at the caller if T does not match.
    return (T) scrapViews.remove(0);
  }

  public void recycle(View convertView) {
    // A view must be removed from its parent before it is recycled.
    if (convertView.getParent() != null) {
      throw new RuntimeException("View在回收之前需要先removeView");
    }

    Integer viewType = (Integer) convertView.getTag(R.id.tag_item_view_type);
    if (viewType == null) {
      return;
    }

    ArrayList<View> scrapViews = null;
    if (this.scrapViews != null) {
      scrapViews = this.scrapViews.get(viewType);
    } else {
      this.scrapViews = new SparseArray<>();
    }

    if (scrapViews == null) {
      scrapViews = new ArrayList<>();
      this.scrapViews.put(viewType, scrapViews);
    }

    scrapViews.add(convertView);
  }

  public void clear() {
    if (scrapViews != null) {
      // Drops every pool, while the map itself stays allocated.
      scrapViews.clear();
    }
  }
}
