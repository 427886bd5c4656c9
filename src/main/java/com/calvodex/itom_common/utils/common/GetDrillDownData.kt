/*
 * Decides which drill-down screen, if any, an alarm should link to, and builds the matching
 * DrillDownData. getRedirection runs the alarm through an ordered chain of filters on event type,
 * category, current product and license, where the first match wins. For alarms that pass, it
 * calls redirectToSnapshotFrmAlarm, or redirectToAPMFrmAlarm for application alarms. The snapshot
 * path relies on getSnapshotData to classify the alarm into a type string, and NetFlow entity
 * codes are resolved by nfa_getSnapshotTypeFromAlertEntity. Interface details from the alarm
 * response are attached to the result last.
 */
package com.calvodex.itom_common.utils.common

import androidx.appcompat.app.AppCompatActivity
import com.calvodex.itom_common.modules.alarms.models.AlarmDetailsModel.AlarmProperties
import com.calvodex.itom_common.utils.common.DrillDownInfo.DrillDownData

/**
 * Returns null when the alarm should show no drill-down link.
 */
fun getRedirection(
    inputData: AlarmProperties,
    activity: AppCompatActivity
): DrillDownInfo.DrillDownData? {

    if (UserInfo.OPM.isNFACentralServer() && inputData.alarmId.indexOf("_") != -1 && inputData.alarmId.indexOf(
            "BCP"
        ) == -1 &&
        inputData.alarmId.indexOf("VW") == -1
    ) {
    }

    // Wrapped in a lambda so the snapshot result is only built in the branches that actually
    // return a link.
    val drillDownData: () -> DrillDownData? = {
        redirectToSnapshotFrmAlarm(activity, inputData)
    }

    // The first matching branch decides the result. For example, on NetFlow Analyzer an alarm with
    // category "MailServer" returns null here, before disableRedirectionLink is ever consulted.
    var returnDrill = when {
        inputData.eventType == "SelfMonitoring Alarm" -> null
        inputData.category == "FirewallAlarms" -> null
        inputData.eventType == "Central_ArchiveFiles_Unprocessed" -> null
        inputData.alarmCode == "NFA_Security_Analytics" -> null
        // When NetFlow Analyzer is the current product, this branch ends every remaining case, so
        // the category filters further down never apply to it.
        UserInfo.currentProduct == ItomProductType.NETFLOW_ANALYZER -> {
            if (nfa_hideRedirectLinkinAlarm(inputData)) {
                null
            } else {
                if (inputData.category == "MailServer" || inputData.eventType == "FOS SelfMonitor Alarm") {
                    null
                } else {
                    drillDownData()
                }
            }
        }
        // Firewall Analyzer likewise ends every remaining case here; alarms whose source display
        // name is "All Devices" get no link.
        UserInfo.currentProduct == ItomProductType.FIREWALL_ANALYZER -> {
            if (inputData.sourceDisplayName == "All Devices") {
                null
            } else {
                if (inputData.category == "MailServer") {
                    null
                } else {
                    drillDownData()
                }
            }
        }
        disableRedirectionLink(inputData) -> null
        // Under the Standard license, URL alarms get no link, because category "URL" classifies as
        // "MonitoringURL". Every other alarm drills down and skips the category filters below.
        UserInfo.loggedInProductLicenseStr == ItomProductLicenseType.Standard -> if (getSnapshotData(inputData) == "MonitoringURL") {
            null
        } else drillDownData()
        inputData.category == "Probe" -> null
        inputData.category == "Info Events" -> null
        inputData.category == "APM_SelfMonitoring" -> null
        inputData.category == "FileIntegrityEvents" -> null
        inputData.category == "LAMAIntegration" -> null
        // Application alarms link to the APM monitor only when the APM module is present;
        // otherwise they show no link.
        inputData.eventType == "Applications_Alarm" -> {
            if (UserInfo.containsAPMModule) {
                redirectToAPMFrmAlarm(activity, inputData)
            } else {
                null
            }
        }
        nfa_hideRedirectLinkinAlarm(inputData) -> null
        inputData.eventType == "AlarmProfile" && inputData.actionType == "None" -> {
            null
        }
        else -> {
            drillDownData()
        }
    }

    // Interface details are added only when both keys exist and a drill-down was produced; the
    // safe call leaves a null result untouched.
    if (inputData.response.has("Interfacedisplayname") && inputData.response.has("InterfaceName")) {
        val interfaceName = inputData.response.optString("InterfaceName")
        val interfaceDisplayName = inputData.response.optString("Interfacedisplayname")
        returnDrill?.interfaceDetails = DrillDownData.OPMInterfaceDrillDown(activity, interfaceDisplayName, interfaceName)
    }
    return returnDrill
}

/**
 * Hides the link on an OPM central server when the entity's second underscore piece is 11, 12, 14
 * or 15. Under NFA_STD it also hides for 11 or 12 or the security analytics code, and otherwise it
 * hides for category "NPS_Alert". For example, entity "x_12" under NFA_STD returns true.
 */
private fun nfa_hideRedirectLinkinAlarm(alarmData: AlarmProperties): Boolean {
    // Yields null when the entity has no underscore, and null matches no list entry.
    val entityValue = alarmData.entity.split("_").getOrNull(1)
    val hideEntity = listOf("11", "12", "14", "15")

    if (hideEntity.indexOf(entityValue) > -1 && UserInfo.OPM.isOPMCentralServer()) return true

    return if (UserInfo.loggedInProductLicenseStr == ItomProductLicenseType.NFA_STD &&
        (listOf("11", "12").indexOf(entityValue) > -1 || alarmData.alarmCode == "NFA_Security_Analytics")
    ) {
        true
    } else alarmData.category == "NPS_Alert"
}

private fun disableRedirectionLink(alarmData: AlarmProperties): Boolean {
    if (alarmData.category == "Data Collection" ||
        alarmData.entity.startsWith("WMISchdulerRefresh") ||
        alarmData.entity.startsWith("DatapollThreadBlocked") ||
        alarmData.category == "External Object" ||
        alarmData.category == "MailServer"
    ) {
        return true
    }
    return false
}

/**
 * Classifies the alarm into a snapshot type string, which is used by redirectToSnapshotFrmAlarm
 * and by the Standard-license check. The checks run in order, so category "URL" wins over any
 * event type.
 */
private fun getSnapshotData(alarmData: AlarmProperties): String {
    val fwaList = listOf(
        "FWA_OverviewReport",
        "FWA_OptimizationReport",
        "FWA_CleanupReport",
        "FWA_ExpiryReport",
        "FWA_RiskReport",
        "FWA_Standard",
        "Firewall Rule Change",
        "FWA_RuleChangeAlert"
    )
    return if (alarmData.category == "URL") { // URL Alerts
        "MonitoringURL"
    } else if (alarmData.eventType == "NFA_TRAFFIC" || alarmData.eventType == "NFA_ALERTS") { // NetFlow Alerts
        nfa_getSnapshotTypeFromAlertEntity(alarmData.entity)
    } else if (alarmData.eventType == "FWA_Normal" || // FWA Device Alerts
        alarmData.eventType == "FWA_Anomaly" ||
        alarmData.eventType == "FWA_Bandwidth" ||
        alarmData.category == "Normal Alert" ||
        alarmData.category == "Anomaly Alert" ||
        fwaList.indexOf(alarmData.eventType) > -1
    ) {
        // Within the firewall alarm group, rule-change events go to rule management instead of the
        // device view.
        if (alarmData.eventType == "Firewall Rule Change" || alarmData.eventType == "FWA_RuleChangeAlert") { // FWA Firewall Rule Change Alerts
            "FWADeviceRuleMgmt"
        } else {
            "FirewallDevice"
        }
    } else if (alarmData.eventType == "FWA_DeviceRule") { // FWA Device Rule Alerts
        "FirewallDevice"
    } else if (alarmData.category == "LogicalGroup") { // Group Alerts
        if (alarmData.groupType == "device") {
            "LogicalDeviceGroup"
        } else {
            if (alarmData.groupType == "interface") {
                "LogicalIntfGroup"
            } else {
                "LogicalGroup"
            }
        }
    } else if (alarmData.category == "NetworkPath") { // Network Path Alerts
        "NetworkPathAnalysis"
    } else if (alarmData.eventType == "AlarmProfile") { // Profile Alerts
        // Matches actionType by substring, checking "device" before "interface"; for example,
        // "device_x" gives "LogicalDeviceGroup".
        if (alarmData.actionType.indexOf("device") > -1) { // Device Alerts
            "LogicalDeviceGroup"
        } else if (alarmData.actionType.indexOf("interface") > -1) { // Interface Alerts
            "LogicalIntfGroup"
        } else {
            "MonitoringDevice"
        }
    } else { // Other Device Alerts
        "MonitoringDevice"
    }
}


/**
 * Maps the entity's second underscore piece to a flow type; for example, "5_16_x" gives
 * "FlowDevice". A missing or unlisted piece gives "FlowInterface".
 */
private fun nfa_getSnapshotTypeFromAlertEntity(entity: String): String {
    return when (entity.split("_").getOrNull(1)) {
        "11" -> "FlowIPGroup"
        "12" -> "FlowInterfaceGroup"
        "13" -> "FlowAPMAC"
        "14" -> "FlowSSIDGroup"
        "15" -> "FlowAccessPointGroup"
        "16" -> "FlowDevice"
        "17" -> "FlowWLC"
        else -> "FlowInterface"
    }
}

/**
 * Builds the target for the classified type. Types with no branch below, such as
 * "LogicalIntfGroup" or "FlowInterfaceGroup", yield null.
 */
private fun redirectToSnapshotFrmAlarm(
    activity: AppCompatActivity,
    alarmData: AlarmProperties
): DrillDownData? {
    val typeVal = getSnapshotData(alarmData)
    val entityVal = alarmData.eventType
    return when {
        typeVal == "NetworkPathAnalysis" -> { //Network Path Analysis
            // An empty moID counts as absent, so no graph link is made.
            val graphId = alarmData.response.optString("moID").takeIf { it.isNotEmpty() }
            return if (graphId != null) {
                DrillDownData.NetworkPathGraphDrillDown(activity, graphId)
            } else null
        }
        // NCM alarms are recognised by event type ahead of the type-based branches, and an empty
        // sourceRid gives no link.
        entityVal.contains("NCM_") -> { //NCM Alerts
            val rid = alarmData.sourceRid.takeIf { it != "" }
            if (rid == null) return null
            DrillDownData.NCMDevicesDrillDown(activity, alarmData.sourceDisplayName, rid)
        }
        typeVal == "MonitoringDevice" -> {
            DrillDownData.OPMDeviceDrillDown(activity, alarmData.sourceRid, alarmData.response)
        }
        typeVal == "MonitoringURL" -> {
            DrillDownData.URLDrillDown(activity, alarmData.sourceRid, alarmData.response)
        }
        typeVal == "LogicalDeviceGroup" -> { //Device Group
            DrillDownData.OPMGroupDrillDown(activity, alarmData.sourceRid, alarmData.response)
        }
        typeVal == "FlowIPGroup" -> {
            DrillDownData.NFAIPGroupsDrillDown(
                activity,
                alarmData.sourceDisplayName,
                alarmData.sourceRid
            )
        }
        typeVal == "FirewallDevice" -> { // Device Alerts
            DrillDownData.FWADeviceDrillDown(
                activity,
                alarmData.sourceDisplayName,
                alarmData.sourceRid
            )
        }
        typeVal == "FlowInterface" -> { // Interface Alerts
            DrillDownData.NFAInterfacesDrillDown(
                activity,
                alarmData.sourceDisplayName,
                alarmData.sourceRid
            )
        }
        typeVal == "FWADeviceRuleMgmt" -> { //FWA Device Rule Alerts
            DrillDownData.FWARuleDrillDown(
                activity,
                alarmData.sourceDisplayName,
                alarmData.sourceRid
            )
        }
        typeVal == "FlowDevice" -> { //NFA Device Alerts
            DrillDownData.NFADevicesDrillDown(
                activity,
                alarmData.sourceDisplayName,
                alarmData.sourceRid
            )
        }
        else -> null
    }
}

private fun redirectToAPMFrmAlarm(
    activity: AppCompatActivity,
    alarmData: AlarmProperties
): DrillDownData? {
    // Alarm codes containing a dot get no link. Otherwise the monitor id is the text after "APM_";
    // for example, "APM_42" gives "42".
    if (alarmData.alarmCode.contains(".")) return null
    return when {
        alarmData.eventType == "Applications_Alarm" -> {
            DrillDownData.APMMonitorDetailsDrillDown(
                activity,
                alarmData.alarmCode.split("APM_")[1]
            )
        }
        else -> null
    }
}
