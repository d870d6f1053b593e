/*
 * Base for launcher layouts. A subclass supplies layoutId, builds its views in setupViews and
 * toggles them with hideViews and showViews. Once registered as an observer, the annotated hooks
 * receive start, resume, pause and stop events. Every hook defaults to doing nothing. release has
 * no lifecycle annotation, so its owner must call it.
 */
package com.lorrevia.cxiao.screen.ui

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.support.v4.app.FragmentActivity

abstract class CXSLauncherStyle constructor(activity: FragmentActivity) : LifecycleObserver {

    val activity: FragmentActivity = activity

    open fun setupViews() {
        // default is no views
    }

    open fun hideViews() {
    }

    open fun showViews() {
    }

    open fun release() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    abstract val layoutId: Int
}
