/*
 * Describes a screen: school, group, place, lesson class, apps, setups and config, with apps and
 * config mapped from JSON keys screenApps and screenCategorySetup. The two transient time slot
 * arrays are kept out of serialization and set by code.
 */
package com.lorrevia.cxiao.screen.api.model

import com.google.gson.annotations.SerializedName
import com.lorrevia.cxiao.model.entity.Group
import java.util.ArrayList

class ScreenInfo {

    val school: Group? = null
    val group: Group? = null
    val groupNo: String? = null
    val placeName: String? = null
    val lessonClass: String? = null // 上课班级名称

    @SerializedName("screenApps")
    val apps: ArrayList<ScreenApp>? = null
    val screenFullSetups: Array<ScreenFullSetup>? = null
    @SerializedName("screenCategorySetup")
    val config: ScreenConfig? = null

    /**
     * Write-only through its setter, unlike the public come/leave copy below.
     */
    @Transient
    private var teacheringTimesCopied: Array<ScreenTimeSetup.TimeSlot>? = null
    @Transient
    var comeLeaveSchoolTimesCopied: Array<ScreenTimeSetup.TimeSlot>? = null


    fun setTeacheringTimesCopied(teacheringTimesCopied: Array<ScreenTimeSetup.TimeSlot>?) {
        this.teacheringTimesCopied = teacheringTimesCopied
    }
}
