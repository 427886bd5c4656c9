/*
 * Turns one device-summary JSON response into a DeviceSummaryWidget marked as a successful load.
 * parseResponse copies the flat device fields with fallbacks, then reads the first row of
 * tableData.data. That row is a flat array of twelve strings: inbound columns 0 to 5 and outbound
 * columns 6 to 11. Each three pairs are value then percentage, in the order maximum, minimum,
 * average. The speedType string picks which pair is stored in inVal, outVal, inPercentage and
 * outPercentage.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import org.json.JSONObject

class DeviceSummaryWidget(val widget: SnapDetails.SnapWidget): CommonWidgetDataTemplate(widget) {

    var deviceName = ""
    var deviceDisplayName = ""
    var resName = ""
    var downLinkSpeed = ""
    var upLinkSpeed = ""
    var ipAddress = ""
    var lastPacketReceived = ""
    var managed = 1
    var ddId = ""
    var snmpSettings = ""
    var virtual = ""
    var excludeHosts = false
    var intranetSettings = false
    var resourceType = ""
    var vendorName = ""

    /**
     * This getter and the three below return "0" when the stored text is empty, so an unparsed or
     * blank cell still shows a number.
     */
    var inVal = ""
    get() {
        return if (field.isEmpty()) "0"
        else field
    }

    var outVal = ""
    get() {
        return if (field.isEmpty()) "0"
        else field
    }

    var inPercentage = ""
    get() {
        return if (field.isEmpty()) "0"
        else field
    }

    var outPercentage = ""
    get() {
        return if (field.isEmpty()) "0"
        else field
    }

    var speedType = ""
    var speedTypeDisplayRes = ""

    init {
        this.widgetType = WidgetType.DEVICE_SUMMARY
    }


    companion object {
        fun parseResponse(widget: SnapDetails.SnapWidget, response: JSONObject): CommonWidgetDataTemplate {
            val deviceSummary = DeviceSummaryWidget(widget)

            deviceSummary.dataStatus = ApiResult.SUCCESS

            deviceSummary.deviceName = response.optString("deviceName", "")
            deviceSummary.deviceDisplayName = response.optString("deviceDispName", "")
            deviceSummary.resName = response.optString("resName", "")
            deviceSummary.downLinkSpeed = response.optString("downlink_speed", "")
            deviceSummary.upLinkSpeed = response.optString("uplink_speed", "")
            deviceSummary.ipAddress = response.optString("ipAddress", "")
            deviceSummary.lastPacketReceived = response.optString("last_pck_rcvd", "")
            // The parsed default is -1, unlike the field's initial 1, so a missing key can be told
            // apart from a real value.
            deviceSummary.managed = response.optInt("managed", -1)
            deviceSummary.ddId = response.optString("DDID")
            deviceSummary.snmpSettings = response.optString("snmpSettings", "")
            deviceSummary.virtual = response.optString("virtual", "")

            deviceSummary.excludeHosts = response.optBoolean("excludehosts", false)
            deviceSummary.intranetSettings = response.optBoolean("intranetSettings", false)

            deviceSummary.resourceType = response.optString("type", "")
            deviceSummary.vendorName = response.optString("vendorName", "")

            deviceSummary.speedType = response.optString("speedType", "")

            // Unlike the opt calls above, these org.json getters throw JSONException when
            // tableData, data or row 0 is absent, so the whole parse fails. Only the first row is
            // read.
            val rawTableData = response.getJSONObject("tableData").getJSONArray("data").getJSONArray(0)

            // Example: speedType "Maximum" takes inVal from column 0, inPercentage from 1, outVal
            // from 6 and outPercentage from 7. Any string other than "Average" or "Maximum",
            // including an empty one, falls to the minimum columns 2/3 and 8/9.
            when (deviceSummary.speedType) {
                "Average" -> {
                    deviceSummary.inVal = rawTableData.getString(4)
                    deviceSummary.outVal = rawTableData.getString(10)
                    deviceSummary.inPercentage = rawTableData.getString(5)
                    deviceSummary.outPercentage = rawTableData.getString(11)
                    // This stores a string key for the label that matches the chosen speed type,
                    // not the label text itself.
                    deviceSummary.speedTypeDisplayRes = "webclient.reports.tags.avg"
                }
                "Maximum" -> {
                    deviceSummary.inVal = rawTableData.getString(0)
                    deviceSummary.outVal = rawTableData.getString(6)
                    deviceSummary.inPercentage = rawTableData.getString(1)
                    deviceSummary.outPercentage = rawTableData.getString(7)
                    deviceSummary.speedTypeDisplayRes = "webclient.reports.tags.max"
                }
                else -> {
                    deviceSummary.inVal = rawTableData.getString(2)
                    deviceSummary.outVal = rawTableData.getString(8)
                    deviceSummary.inPercentage = rawTableData.getString(3)
                    deviceSummary.outPercentage = rawTableData.getString(9)
                    deviceSummary.speedTypeDisplayRes = "webclient.reports.tags.min"
                }
            }

            return deviceSummary
        }
    }
}
