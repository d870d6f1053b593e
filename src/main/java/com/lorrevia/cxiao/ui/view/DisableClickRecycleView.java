package com.lorrevia.cxiao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Touch input never reaches this list or its items, so it can neither scroll nor be tapped.
 */
public class DisableClickRecycleView extends CXRecyclerView {

  public DisableClickRecycleView(Context context) {
    super(context, null);
  }

  public DisableClickRecycleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public DisableClickRecycleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs);
  }

  // Swallows all touch events so neither the list nor its items react to them.
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return false;
  }
}
