/*
 * Value types for per-kind change counts and for the checked state of the added, modified and
 * deleted filters, plus a fixed list of line-count values.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.model

class DiffFilterModel {

    data class DiffFilterCount(
        val added: Int,
        val modified: Int,
        val deleted: Int,
    )

    data class ChangesFilterCheckedStatus(
        val added: Boolean,
        val modified: Boolean,
        val deleted: Boolean,
        val linesIndex: Int = 0,
    )

    companion object {
        val supportedLinesCount = listOf(0, 3, 5, 7, 9, 11, 13, 15, 20, 25, 30)
    }

}
