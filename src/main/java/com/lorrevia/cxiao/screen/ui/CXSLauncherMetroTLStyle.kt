/*
 * Launcher layout with a header, a timeline and a tile area, each filled by a fragment. It hides
 * or shows those containers along with a background view. The constructor is protected, so
 * instances come only from subclasses. As in the other metro style, setupViews must run after
 * layoutId is the activity's content, or the view fields stay null.
 */
package com.lorrevia.cxiao.screen.ui

import android.support.v4.app.FragmentActivity
import android.view.View
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.fragment.CXSLauncherMetroStyleTimelineFragment
import com.lorrevia.cxiao.screen.ui.fragment.LauncherHeaderFragment
import com.lorrevia.cxiao.screen.ui.fragment.MetroStyleTilesFragment

open class CXSLauncherMetroTLStyle protected constructor(activity: FragmentActivity) : CXSLauncherStyle(activity) {
    private var backgroundView: View? = null
    private var headerView: View? = null
    private var timelineView: View? = null
    private var tilesView: View? = null

    override val layoutId: Int
        get() = R.layout.activity_cxs_launcher_metro_tl_style

    override fun setupViews() {
        // The timeline receives the style through setStyle; the tiles fragment receives it through
        // its launcherStyle property.
        val timeline = CXSLauncherMetroStyleTimelineFragment()
        timeline.setStyle(this)

        val tiles = MetroStyleTilesFragment()
        tiles.launcherStyle = this

        backgroundView = activity.findViewById(R.id.background)
        headerView = activity.findViewById(R.id.header)
        timelineView = activity.findViewById(R.id.timeline)
        tilesView = activity.findViewById(R.id.tiles)

        // Each container's current fragment is replaced, so repeated setup leaves one fragment per
        // container.
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.header, LauncherHeaderFragment())
                .replace(R.id.timeline, timeline)
                .replace(R.id.tiles, tiles)
                .commit()
    }

    override fun hideViews() {
        super.hideViews()
        // INVISIBLE rather than GONE keeps the layout stable while the views are hidden.
        backgroundView?.visibility = View.INVISIBLE
        headerView?.visibility = View.INVISIBLE
        timelineView?.visibility = View.INVISIBLE
        tilesView?.visibility = View.INVISIBLE
    }

    override fun showViews() {
        super.showViews()
        backgroundView?.visibility = View.VISIBLE
        headerView?.visibility = View.VISIBLE
        timelineView?.visibility = View.VISIBLE
        tilesView?.visibility = View.VISIBLE
    }
}
