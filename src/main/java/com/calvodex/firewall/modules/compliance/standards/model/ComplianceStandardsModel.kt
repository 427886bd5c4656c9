/*
 * Turns a compliance dashboard JSON response into models. The companion parse builds one
 * StandardsItemModel per selected widget name and reads the network zones and selected device
 * alongside. NetworkDetailsModel.parse is also used by StandardDetailsModel, and DeviceModel.parse
 * separately turns an object keyed by device name into a list. Keys read with get* throw
 * JSONException when absent, while opt* reads fall back to defaults.
 */
package com.calvodex.firewall.modules.compliance.standards.model

import com.calvodex.firewall.utils.asStringList
import org.json.JSONObject

class ComplianceStandardsModel(
    val standards: List<StandardsItemModel>,
    val networkDetailsModel: NetworkDetailsModel,
    val selectedDevice: String,
) {
    /**
     * hasData is false only for the entry built when a widget is named but has no object, in which
     * case the numbers are zero and lastGenerated is empty.
     */
    class StandardsItemModel(
        val name: String,
        val percentage: Float,
        val lastGenerated: String,
        val failCount: Int,
        var hasData: Boolean = true,
    )

    class DeviceModel(
        val name: String,
        val vendor: String,
        val rID: String,
        val reportID: String,
        val resourceName: String,
        val type: String,
        val ddId: String?,
        val devRuleMode: String?,
        val changeMgmtEnabled: String?,
    ) {
        companion object {
            /**
             * Each key becomes a device name, in keys() order; DEVICETYPE, RID, REPORTID,
             * RESOURCENAME and type are required, DDID falls back to null, and MODE and GCM fall
             * back to empty strings.
             */
            fun parse(deviceDetailsJSONObject: JSONObject): List<DeviceModel> {
                val devices = ArrayList<DeviceModel>()
                for (name in deviceDetailsJSONObject.keys()) {
                    val device = deviceDetailsJSONObject.getJSONObject(name)
                    devices.add(
                        DeviceModel(
                            name,
                            device.getString("DEVICETYPE"),
                            device.getString("RID"),
                            device.getString("REPORTID"),
                            device.getString("RESOURCENAME"),
                            device.getString("type"),
                            device.optString("DDID", null),
                            device.optString("MODE"),
                            device.optString("GCM"),
                        )
                    )
                }
                return devices
            }
        }

        /**
         * Because DDID is parsed with a null fallback, a device lacking DDID reports false.
         */
        fun isRuleConfigured(): Boolean {
            return ddId != null
        }
    }

    class NetworkDetailsModel(
        val DMZ: List<String> = emptyList(),
        val LAN: List<String> = emptyList(),
        val PciZone: List<String> = emptyList(),
        val serviceAllowed: List<String> = emptyList(),
        val WAN: List<String> = emptyList(),
    ) {
        /**
         * serviceAllowed is not checked, so a model holding only service entries counts as
         * unconfigured.
         */
        fun isNetworkDetailsConfigured(): Boolean {
            return DMZ.isNotEmpty() || LAN.isNotEmpty() || PciZone.isNotEmpty() || WAN.isNotEmpty()
        }

        companion object {
            fun parse(netWorkDetailsJSONObject: JSONObject): NetworkDetailsModel {
                return NetworkDetailsModel(
                    netWorkDetailsJSONObject.optJSONArray("DMZ").asStringList(),
                    netWorkDetailsJSONObject.optJSONArray("LAN").asStringList(),
                    netWorkDetailsJSONObject.optJSONArray("PCI Zone").asStringList(),
                    netWorkDetailsJSONObject.optJSONArray("Service Allowed").asStringList(),
                    netWorkDetailsJSONObject.optJSONArray("WAN").asStringList(),
                )
            }
        }
    }

    companion object {
        fun parse(response: JSONObject): ComplianceStandardsModel {
            val standards = response.optJSONArray("selectedWidgets").asStringList().map { name ->
                val widget = response.optJSONObject(name)

                // optJSONObject gives null when the key is missing or its value is not an object,
                // and either way the widget stays in the list with hasData false.
                if (widget == null) {
                    StandardsItemModel(name, 0f, "", 0, false)
                } else {
                    // The percentage arrives as a string, e.g. "72.5" becomes 72.5f; a non-numeric
                    // string throws NumberFormatException.
                    val percentage = widget.getJSONObject("pieData").getString("data").toFloat()
                    val lastGenerated = widget.getString("lastGenerated")
                    // A missing failedCount reads as "0", but a value such as "3.5" throws
                    // NumberFormatException.
                    val failCount = widget.optString("failedCount", "0").toInt()

                    StandardsItemModel(name, percentage, lastGenerated, failCount)
                }
            }

            // An empty object lets NetworkDetailsModel.parse run unchanged when netWorkDetails is
            // absent, each lookup finding no array.
            val networkDetailsModel =
                NetworkDetailsModel.parse(response.optJSONObject("netWorkDetails") ?: JSONObject())

            val selectedDevice = response.optString("selectedDevice", "")

            return ComplianceStandardsModel(standards, networkDetailsModel, selectedDevice)
        }
    }

}
