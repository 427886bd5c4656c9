/*
 * Turns JSON responses into rule-management models: a summary of device rule settings and
 * policies, plus devices and device groups. OverviewDetails.parse reads a whole response, while
 * DeviceGroup.parseDeviceGroup and Device.parseDevicesObject fill lateinit fields one by one. Both
 * device kinds extend DeviceParent, so callers can list them together through id, displayName and
 * getFormattedName. Missing JSON keys turn into opt* defaults (empty string, 0, false) rather than
 * exceptions.
 */
package com.calvodex.firewall.modules.rule_management.model

import android.content.Context
import com.calvodex.firewall.R
import com.calvodex.firewall.utils.forEachJsonObject
import org.json.JSONArray
import org.json.JSONObject

object RuleManagementDeviceModel {
    class OverviewDetails(
            val deviceRuleMode: Int,
            val hasDeviceRule: Boolean,
            val policyParsingSupportedDevices: List<String>,
            val policies: List<PolicyItemModel>
    ){
        data class PolicyItemModel(val id: String, val name:String)
        companion object{
            fun parse(response: JSONObject): OverviewDetails{
                // Keeps the response order of policies, minus any entry where either the id or the
                // name matches the placeholder text.
                val filteredPolicies = mutableListOf<PolicyItemModel>()
                (response.optJSONArray("policies") ?: JSONArray()).forEachJsonObject { policy->
                    val model = PolicyItemModel(policy.optString("POLICYID"), policy.optString("POLICYNAME"))
                    // The "All Policies" entry is a placeholder, not a real policy
                    if(model.id != "All Policies" && model.name != "All Policies"){
                        filteredPolicies += (model)
                    }
                }
                return OverviewDetails(
                        response.optInt("deviceRuleMode"),
                        response.optBoolean("hasDeviceRule"),
                        response.optString("policyParsingSupportedDevices").split(","),
                        filteredPolicies
                )
            }
        }
    }

    /**
     * The base defaults are empty strings, but each subclass overrides them with getters over
     * lateinit fields, so reading id or displayName before parsing throws
     * UninitializedPropertyAccessException.
     */
    sealed class DeviceParent {
        open val id: String = ""
        open val displayName :String = ""
        open fun getFormattedName(context: Context):String=""
    }

    class DeviceGroup : DeviceParent() {

        var devCount = 0
        lateinit var groupName: String
        lateinit var groupId: String
        lateinit var devDetail: List<DeviceGroupItem>
        lateinit var desc: String
        override val id: String
            get() = groupId

        override val displayName: String
            get() = groupName

        override fun getFormattedName(context: Context): String {
            // A group named Core formats as the localized group label followed by ": Core".
            return context.getString(R.string.group)+": $displayName"
        }

        companion object{
            /**
             * Builds one group per array object; a group with no devDetail array gets an empty
             * member list rather than an unset field.
             */
            fun parseDeviceGroup(jsonArray: JSONArray):List<DeviceGroup>{
                val list = mutableListOf<DeviceGroup>()
                jsonArray.forEachJsonObject {
                    val group = DeviceGroup()
                    group.devCount = it.optInt("devCount",0)
                    group.groupName = it.optString("groupName")
                    group.groupId = it.optString("groupId")
                    group.desc = it.optString("desc")
                    val deviceGroupItemList = mutableListOf<DeviceGroupItem>()
                    it.optJSONArray("devDetail")?.forEachJsonObject { jsonObject ->
                       deviceGroupItemList.add(group.DeviceGroupItem(jsonObject.optString("vendor"),jsonObject.optString("devName"),jsonObject.optString("rid")))
                    }
                    group.devDetail = deviceGroupItemList
                    list.add(group)
                }
                return list
            }
        }

        inner class DeviceGroupItem(val vendor:String, val devName:String, val rid:String)
    }

    class Device : DeviceParent() {
        lateinit var mode: String
        lateinit var isVirtualFirewall: String
        lateinit var changeManagementSchEnabled: String
        var reportId=0
        lateinit var resourceId : String
        /**
         * Never set by parseDevicesObject, so it stays null until a caller assigns it.
         */
        var hasDevRule: Boolean?=null
        lateinit var ipAddress: String
        lateinit var resourceName: String
        lateinit var vendorName: String
        lateinit var type: String
        lateinit var deviceName: String

        companion object{
            fun parseDevicesObject(jsonObject: JSONObject):Device{
                val device = Device()
                device.mode = jsonObject.optString("mode")
                device.isVirtualFirewall = jsonObject.optString("isVirtualFirewall")
                device.resourceId = jsonObject.optString("resourceId")
                // The JSON key chgmgmtSchEnabled differs from the property name.
                device.changeManagementSchEnabled = jsonObject.optString("chgmgmtSchEnabled")
                device.reportId = jsonObject.optInt("reportId")
                device.ipAddress = jsonObject.optString("ipAddress")
                device.resourceName = jsonObject.optString("resourceName")
                device.vendorName = jsonObject.optString("vendorName")
                device.type = jsonObject.optString("type")
                device.deviceName = jsonObject.optString("deviceName")
                return device
            }
        }

        override val id: String
            get() = resourceId

        override val displayName: String
            get() = deviceName

        override fun getFormattedName(context: Context): String {
            return context.getString(R.string.device)+": $displayName"
        }
    }
}
