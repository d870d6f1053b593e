/*
 * Shows the bound school's name and circular logo in the left panel and passes taps on the login
 * and settings entries to the host activity. Bind info reaches an observer from
 * CXSBindInfoViewModel. Code "2" blanks the panel, and any other code fills it from the item's
 * secondary fields.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kotterknife.bindView
import com.lorrevia.cxiao.arch.CXResponseObserver
import com.lorrevia.cxiao.screen.model.CodeItem
import com.lorrevia.cxiao.screen.rel.R
import com.lorrevia.cxiao.screen.ui.ScreenCallback
import com.lorrevia.cxiao.screen.ui.base.BaseFragment
import com.lorrevia.cxiao.screen.ui.viewmodel.CXSBindInfoViewModel
import com.lorrevia.cxiao.util.ImageLoader
import kotlinx.android.synthetic.main.fragment_cxs_launcher_metro_std_style_left.*

class SchoolInfoFragment : BaseFragment(), View.OnClickListener {

    private val schoolLogoView by bindView<ImageView>(R.id.school_logo)
    private val schoolNameView by bindView<TextView>(R.id.school_name)

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cxs_launcher_metro_std_style_left, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // login_entry and settings_entry come from the synthetic import of the layout inflated in
        // createContentView, so they can only be used once that view exists.
        login_entry.setOnClickListener(this)
        settings_entry.setOnClickListener(this)

        val vm = getViewModel(CXSBindInfoViewModel::class.java)

        vm.getBindInfo().result.observe(this, object : CXResponseObserver<CodeItem>() {
            override fun onData(bindInfo: CodeItem?) {
                // Null data leaves the views as they were.
                if (bindInfo == null) {
                    return
                }

                when (bindInfo.code) {
                    "2" -> {
                        // Code "2" clears the name and loads an empty URL with transparent
                        // placeholders, so the logo area shows nothing.
                        schoolNameView.text = ""
                        ImageLoader.loadCircleImageWithPlaceholder(schoolLogoView, "",
                                R.drawable.transparent, R.drawable.transparent, true)
                    }
                    else -> {
                        applySchoolInfo(bindInfo)
                    }
                }
            }

        }.disableNetworkError())
    }

    private fun applySchoolInfo(bindInfo: CodeItem) {
        // The name text comes from secondaryCode, or is empty when it is null. The logo comes from
        // secondaryName, with the school cover drawable as placeholder.
        schoolNameView.text = (bindInfo.secondaryCode ?: "")
        ImageLoader.loadCircleImageWithPlaceholder(schoolLogoView, bindInfo.secondaryName,
                R.drawable.ic_cxs_cover_school, R.drawable.ic_cxs_cover_school, true)
    }

    // If the activity is null or does not implement ScreenCallback, the tap does nothing.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.settings_entry -> {
                val activity = this.activity

                if (activity is ScreenCallback) {
                    activity.showMoreInfo()
                }
            }
            R.id.login_entry -> {
                val activity = this.activity

                if (activity is ScreenCallback) {
                    activity.showLoginDialog()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
