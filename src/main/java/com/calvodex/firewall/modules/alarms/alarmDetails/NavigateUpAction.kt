/*
 * Function object that pops the fragment's navigation back stack one level, used after a delete
 * succeeds.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.navigation.fragment.findNavController

internal class NavigateUpAction(
    private val fragment: AlarmDetailsFragment
) : () -> Unit {
    override fun invoke() {
        fragment.findNavController().navigateUp()
    }
}
