/*
 * Builds the navigation action from the alarms list to the alarm details screen, packing the alarm
 * id, position and technician into a Bundle. The constructor and the data class are private, so
 * callers can only use the companion factory and receive a plain NavDirections.
 */
package com.calvodex.firewall.modules.alarms.alarmslist

import android.os.Bundle
import androidx.navigation.NavDirections
import com.calvodex.firewall.R

class AlarmsFragmentDirections private constructor() {
  private data class ActionNavAlarmsToAlarmDetailsFragment(
    val alarmId: String,
    val position: Int,
    val technician: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_nav_alarms_to_alarmDetailsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The Bundle is rebuilt on every access, and these keys must match the argument names the
        // destination reads.
        result.putString("alarmId", this.alarmId)
        result.putInt("position", this.position)
        result.putString("technician", this.technician)
        return result
      }
  }

  companion object {
    fun actionNavAlarmsToAlarmDetailsFragment(
      alarmId: String,
      position: Int,
      technician: String
    ): NavDirections = ActionNavAlarmsToAlarmDetailsFragment(alarmId, position, technician)
  }
}
