/*
 * Formats the class column cell as the group's name, or an empty string when it is null.
 */
package com.lorrevia.cxiao.screen.ui.fragment

import com.lorrevia.cxiao.screen.api.model.ScoreResult

internal object ClassNameColumn : com.bin.david.form.data.format.IFormat<ScoreResult.GroupScore> {
    override fun format(t: ScoreResult.GroupScore): String? {
        return t.name ?: ""
    }
}
