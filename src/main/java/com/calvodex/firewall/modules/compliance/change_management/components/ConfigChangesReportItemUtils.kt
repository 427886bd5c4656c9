/*
 * Builds a chart's axis from a list of counts: a top value a little above the largest count, plus
 * evenly stepped labels from zero up to it, using the private round-up helper.
 */
package com.calvodex.firewall.modules.compliance.change_management.components

object ConfigChangesReportItemUtils {
    fun getLabelsForThePoints(list: List<Int>): Pair<Int, List<Int>> {
        // An empty list throws here.
        var maxPoint = list.max()
        var incrementPoint = 1
        if (maxPoint < 19) {
            if (maxPoint < 5) {
                maxPoint++
            } else {
                // E.g. 10 becomes 12, then step 3 gives 0, 3, 6, 9, 12.
                maxPoint = roundOffToMultipleOf(4, maxPoint)
            }
        } else {
            if (maxPoint % 5 == 0) {
                maxPoint += 5
            } else {
                maxPoint = roundOffToMultipleOf(5, maxPoint)
            }
            if (maxPoint > 99) {
                // E.g. 120 becomes 125, then 125 + 15 = 140, with step 28.
                maxPoint += roundOffToMultipleOf(5, (maxPoint * 0.1f).toInt())
            }
        }
        if (maxPoint > 5) {
            incrementPoint = if (maxPoint < 25) {
                maxPoint / 4
            } else {
                maxPoint / 5
            }
        }
        return Pair(maxPoint, (0..maxPoint step incrementPoint).toList())
    }

    // Next multiple of step strictly above value
    private fun roundOffToMultipleOf(step: Int, value: Int): Int {
        return (value + (step - (value % step)))
    }
}
