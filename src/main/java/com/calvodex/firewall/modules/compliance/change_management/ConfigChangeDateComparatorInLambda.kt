/*
 * Sorts config change items newest first by comparing their dateTime values with the arguments
 * swapped.
 */
package com.calvodex.firewall.modules.compliance.change_management

import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel

import kotlin.comparisons.compareValues

// Orders config changes by date, newest first.
class ConfigChangeDateComparatorInLambda<T : ConfigChangesModel.ConfigChangeItemModel> : Comparator<ConfigChangesModel.ConfigChangeItemModel> {
    override fun compare(o1: ConfigChangesModel.ConfigChangeItemModel, o2: ConfigChangesModel.ConfigChangeItemModel): Int {
        // Swapping the arguments reverses ascending order: with dates 5 and 9, compare(5, 9)
        // returns a positive value, so 9 comes first. A null dateTime ends up last.
        return compareValues(
            o2.dateTime,
            o1.dateTime
        )
    }
}
