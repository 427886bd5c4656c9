/*
 * Builds the ordered list of alarm tabs for a product type, starting with active and all alarms.
 * OPMANAGER and NETFLOW_ANALYZER then append their own tabs, some gated by module flags read from
 * UserInfo when the function is called.
 */
package com.calvodex.itom_common.modules.alarms

import com.calvodex.itom_common.utils.common.ItomProductType
import com.calvodex.itom_common.utils.common.UserInfo

fun getTabs(productType: ItomProductType): MutableList<AlarmTabs> {
    val tabs = mutableListOf(
        AlarmTabs.ActiveAlarms,
        AlarmTabs.AllAlarms,
    )
    // The order of the add calls sets the tab order, and any other product type keeps only the two
    // base tabs.
    when (productType) {
        ItomProductType.OPMANAGER -> {
            tabs.add(AlarmTabs.EventLogAlarms)
            tabs.add(AlarmTabs.SyslogAlarms)
            tabs.add(AlarmTabs.TrapAlarms)
            if (UserInfo.containsNFAModule) {
                tabs.add(AlarmTabs.NFAAlarms)
            }
            if (UserInfo.containsNCMModule) {
                tabs.add(AlarmTabs.NCMAlarms)
            }
            if (UserInfo.containsFWAModule) {
                tabs.add(AlarmTabs.FWAAlarms)
            }
            tabs.add(AlarmTabs.WebAlarms)
            if (UserInfo.containsStorageModule) {
                tabs.add(AlarmTabs.StorageAlarms)
            }
            tabs.add(AlarmTabs.CorrelatedAlarms)
            if (UserInfo.containsAPMModule) {
                tabs.add(AlarmTabs.ApplicationAlarms)
            }
        }


        ItomProductType.NETFLOW_ANALYZER -> {
            tabs.add(AlarmTabs.NFAAlarms)
            if (UserInfo.containsNCMModule) {
                tabs.add(AlarmTabs.NCMAlarms)
            }
            // The web alarms tab is skipped when the OPM server is a central server.
            if (!UserInfo.OPM.isCentralServer()) {
                tabs.add(AlarmTabs.WebAlarms)
            }
        }

        else -> {}
    }
    // Each call builds a new list, so callers can change it freely.
    return tabs
}
