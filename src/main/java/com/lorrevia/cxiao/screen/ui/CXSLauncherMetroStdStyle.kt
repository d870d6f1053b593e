/*
 * Launcher layout that fills three containers with fragments: school info on the left, the
 * launcher header on top and metro tiles below it. It hides or shows those containers together
 * with a background view. setupViews must run after the activity has set layoutId as its content.
 * Otherwise the lookups return null and the hide/show calls do nothing.
 */
package com.lorrevia.cxiao.screen.ui

import android.support.v4.app.FragmentActivity
import android.view.View
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.fragment.MetroStyleFragment
import com.lorrevia.cxiao.screen.ui.fragment.SchoolInfoFragment
import com.lorrevia.cxiao.screen.ui.fragment.SchoolLauncherFragment

class CXSLauncherMetroStdStyle(activity: FragmentActivity) : CXSLauncherStyle(activity) {
    private var backgroundView: View? = null
    private var leftView: View? = null
    private var headerView: View? = null
    private var tilesView: View? = null

    override val layoutId: Int
        get() = R.layout.activity_cxs_launcher_metro_std_style

    override fun setupViews() {
        val style = MetroStyleFragment()
        // Gives the tiles fragment a reference back to this style.
        style.launcherStyle = this

        backgroundView = activity.findViewById(R.id.background)
        leftView = activity.findViewById(R.id.left)
        headerView = activity.findViewById(R.id.header)
        tilesView = activity.findViewById(R.id.tiles)

        // replace, not add, so running setupViews again swaps the fragments instead of stacking
        // duplicates.
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.left, SchoolInfoFragment())
                .replace(R.id.header, SchoolLauncherFragment())
                .replace(R.id.tiles, style)
                .commit()
    }

    override fun hideViews() {
        super.hideViews()
        // INVISIBLE keeps each view's layout space, so showing them again doesn't shift the
        // screen; the base hook runs first.
        backgroundView?.visibility = View.INVISIBLE
        leftView?.visibility = View.INVISIBLE
        headerView?.visibility = View.INVISIBLE
        tilesView?.visibility = View.INVISIBLE
    }

    override fun showViews() {
        super.showViews()
        backgroundView?.visibility = View.VISIBLE
        leftView?.visibility = View.VISIBLE
        headerView?.visibility = View.VISIBLE
        tilesView?.visibility = View.VISIBLE
    }
}
