/*
 * Holds the diff filter's checked types and per-type change counts. linesIndex picks an entry of
 * supportedLinesCount, which the lines extension reads.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.model

class DiffFilterModel{
    data class ChangesFilterCheckedStatus(val added: Boolean, val modified: Boolean, val deleted: Boolean, val linesIndex: Int = 0)
    data class DiffFilterCount(val added: Int, val modified: Int, val deleted: Int)

    companion object{
        val supportedLinesCount = listOf(0, 3, 5, 7, 9, 11, 13, 15, 20, 25, 30)
    }
}
