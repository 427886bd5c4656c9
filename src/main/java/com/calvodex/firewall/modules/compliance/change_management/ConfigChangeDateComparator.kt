/*
 * Sorts config change items newest first by comparing their dateTime values in reverse order.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel

import kotlin.comparisons.compareValues

// Orders config changes by date, newest first.
class ConfigChangeDateComparator<T : ConfigChangesModel.ConfigChangeItemModel> : Comparator<ConfigChangesModel.ConfigChangeItemModel> {
    override fun compare(o1: ConfigChangesModel.ConfigChangeItemModel, o2: ConfigChangesModel.ConfigChangeItemModel): Int {
        // Passing o2 before o1 flips the natural order, so a later dateTime sorts earlier.
        // compareValues ranks null below any value, so a null date sorts last.
        return compareValues(
            o2.dateTime,
            o1.dateTime
        )
    }
}
