package com.lorrevia.cxiao.ui.view.wheelview;

/**
 * Callbacks from WheelScroller. onItemChanged fires on every index change during a drag or scroll.
 * onScrollFinished fires only when no snap animation follows.
 */
public interface WheelListener {
    /**
     * 滚轮停止选择时调用该函数
     *
     * @param wheel 发生滚动事件的滚轮控件
     */
    void onScrollFinished(WheelView wheel);

    /**
     * 滚轮变化的时候调用该函数
     *
     * @param wheel     发生滚动事件的滚轮控件
     * @param oldValue  变化前的选中项索引
     * @param newValue  变化后的选中项索引
     */
    void onItemChanged(WheelView wheel, int oldValue, int newValue);
}
