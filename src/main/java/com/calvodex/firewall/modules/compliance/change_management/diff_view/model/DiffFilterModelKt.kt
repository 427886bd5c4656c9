/*
 * Turns a filter's linesIndex into a line count. isFilterChanged reports whether a filter differs
 * from all types checked with zero lines.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.model

val DiffFilterModel.ChangesFilterCheckedStatus.lines: Int
    get() {
        // For example, index 2 gives 5; a negative index or one past the list's last entry gives
        // 0.
        return DiffFilterModel.supportedLinesCount.getOrNull(this.linesIndex) ?: 0
    }

fun DiffFilterModel.ChangesFilterCheckedStatus?.isFilterChanged(): Boolean{
    return this == null || !this.added || !this.modified || !this.deleted || this.lines != 0
}
