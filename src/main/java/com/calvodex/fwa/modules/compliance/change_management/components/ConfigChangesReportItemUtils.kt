/*
 * Works out a top value and a list of evenly stepped labels starting at 0 from the largest number
 * in a list, using a rounding helper to pick the top value.
 */
package com.calvodex.fwa.modules.compliance.change_management.components

object ConfigChangesReportItemUtils {

    fun getLabelsForThePoints(list: List<Int>): Pair<Int, List<Int>> {
        // An empty list throws NoSuchElementException.
        val maxPointReached = list.max()
        var upperLimit: Int
        var margin = 1

        when{
            maxPointReached < 5 ->{
                upperLimit = maxPointReached + 1
            }
            maxPointReached < 19->{
                // For example, a maximum of 10 rounds to 12, and a margin of 12/4 = 3 gives the
                // labels 0, 3, 6, 9, 12.
                upperLimit = roundUpToMultiple(4, maxPointReached)
            }
            else->{
                upperLimit = if(maxPointReached % 5 == 0){
                    maxPointReached + 5
                }else{
                    roundUpToMultiple(5, maxPointReached)
                }
                if(upperLimit > 99){
                    // For example, a maximum of 100 gives 105, then adds roundUpToMultiple(5, 10)
                    // = 15 to reach 120, labelled in steps of 24.
                    upperLimit += roundUpToMultiple(5, (upperLimit * 0.1f).toInt())
                }

            }
        }

        if(upperLimit > 5){
            if(upperLimit < 25){
                margin = upperLimit/4
            }else{
                margin = upperLimit/5
            }
        }

        return Pair(upperLimit, (0..upperLimit step margin).toList())
    }

    private fun roundUpToMultiple(multiple: Int, value: Int): Int {
        // The result is always the next multiple strictly above value, so 8 becomes 12.
        val remainder = value % multiple
        val roundedValue = value + (multiple - remainder)
        return roundedValue
    }

}
