/*
 * A tile fragment that inflates the attendance tile layout without attaching it to the parent. Its
 * destroy override only calls the superclass.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrevia.cxiao.screen.rel.R

class AttendanceTileFragment : AppTileFragment() {
    override fun createContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cxs_card_attendance_tile, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
