/*
 * Parses one device entry of a compliance response into a mutable holder and exposes the resource
 * id and device name as the id and display name. The holder is meant to be built through
 * parseDevicesObject, because that is the only code shown that sets every lateinit field.
 */
package com.calvodex.firewall.modules.compliance.model

import org.json.JSONObject

/**
 * Reading any lateinit property of an instance built with the bare constructor and never parsed
 * throws UninitializedPropertyAccessException.
 */
class ComplianceDeviceModel {
    lateinit var mode: String
    lateinit var isVirtualFirewall: String
    lateinit var resourceId: String
    lateinit var changeManagementSchEnabled: String
    var reportId: Int = 0
    lateinit var ipAddress: String
    lateinit var resourceName: String
    lateinit var vendorName: String
    lateinit var type: String
    lateinit var deviceName: String
    var hasDevRule: Boolean? = null

    companion object {
        fun parseDevicesObject(jsonObject: JSONObject): ComplianceDeviceModel {
            val complianceDeviceModel = ComplianceDeviceModel()

            complianceDeviceModel.mode = jsonObject.optString("mode")
            complianceDeviceModel.isVirtualFirewall = jsonObject.optString("isVirtualFirewall")
            complianceDeviceModel.resourceId = jsonObject.optString("resourceId")
            // The JSON key here is chgmgmtSchEnabled, which differs from the property name.
            complianceDeviceModel.changeManagementSchEnabled = jsonObject.optString("chgmgmtSchEnabled")
            // org.json opt getters do not throw on a missing key: reportId falls back to 0 and
            // hasDevRule to false, so hasDevRule is never null after parsing.
            complianceDeviceModel.reportId = jsonObject.optInt("reportId")
            complianceDeviceModel.ipAddress = jsonObject.optString("ipAddress")
            complianceDeviceModel.resourceName = jsonObject.optString("resourceName")
            complianceDeviceModel.vendorName = jsonObject.optString("vendorName")
            complianceDeviceModel.type = jsonObject.optString("type")
            complianceDeviceModel.deviceName = jsonObject.optString("deviceName")
            complianceDeviceModel.hasDevRule = jsonObject.optBoolean("hasDevRule")

            return complianceDeviceModel
        }
    }

    val id: String
        get() = resourceId

    val displayName: String
        get() = deviceName
}
