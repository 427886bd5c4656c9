/*
 * Loads the devices and device groups for rule management into view-model state, tracks which
 * device or group is selected, and offers a standalone suspend call for a selection's overview
 * details. fetchDevicesNGroups sets the state to Loading, then inside viewModelScope fetches both
 * lists, turns error responses into Error, parses devices and groups, and ends in Success carrying
 * the filtered device count. The selection pair selectedId and groupSelected is read by
 * getSelectedItem and written by changeDeviceSelection and, when nothing is selected yet, by the
 * fetch itself. getSelectedItem can only find something after a fetch has filled the lists.
 */
package com.calvodex.fwa.modules.rule_management

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.utils.api_utils.forEachJsonObjectIndexed
import com.calvodex.mes_utils.common.utils.api_utils.isJSONArray
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class RuleManagementViewModel : ViewModel() {
    /**
     * Holds Loading, Error, or Success with the number of Firewall and Router devices kept; the
     * lists themselves are read from devicesList and groupList.
     */
    val ruleManagementDevicesState =
        mutableStateOf<APIResultWrapper<Int>>(APIResultWrapper.Loading())

    /**
     * Replaced wholesale on each successful fetch, and only the filtered devices are kept.
     */
    var devicesList = listOf<RuleManagementDeviceModel.Device>()
        private set
    var groupList = listOf<RuleManagementDeviceModel.DeviceGroup>()
        private set

    /**
     * Tells getSelectedItem which list selectedId refers to, since the same id string is looked up
     * in either the device list or the group list.
     */
    var groupSelected = mutableStateOf(false)
    var selectedId = mutableStateOf<String?>(null)


    /**
     * Returns null when nothing is selected or the id is absent from the current list, for example
     * a device that the Firewall/Router filter dropped.
     */
    fun getSelectedItem(): RuleManagementDeviceModel.DeviceParent? =
        if (selectedId.value == null) null
        else if (!groupSelected.value) devicesList.firstOrNull { it.id == selectedId.value }
        else groupList.firstOrNull { it.id == selectedId.value }


    fun changeDeviceSelection(id: String, isGroup: Boolean) {
        // Reselecting the same id with the same kind returns early, so the hasDevRule values are
        // kept.
        if (selectedId.value == id && groupSelected.value == isGroup) return
        // clear existing has rule details
        devicesList.forEach { it.hasDevRule = null }
        selectedId.value = id
        groupSelected.value = isGroup
        // Only device ids go to the rid cache; a group selection leaves the cache as it was, and
        // the fetch later reads it to choose a default device.
        if (!isGroup)
            GlobalConfigs.updateDeviceRidCache(id)
    }


    fun fetchDevicesNGroups(listType: String) {
        // Set before the coroutine starts so observers see Loading at once, even when refetching
        // after Success or Error.
        ruleManagementDevicesState.value = APIResultWrapper.Loading()
        viewModelScope.launch {
            ruleManagementDevicesState.value = FWAUtil.getApplication().let { application ->
                APIResultWrapper.makeAPICall(application) {
                    val fetchDevicesResponse =
                        API.service.fetchDevicesList(listType).trim().toString()

                    // from build 127130 onwards device groups are fetched as well
                    val ruleManagementDeviceGroupListResponse =
                        if (ServerConfiguration.buildNumber < 127130) "{}"
                        else API.service.fetchRuleManagementDeviceGroupList()
                    val ruleManagementDeviceGroupListJson = ruleManagementDeviceGroupListResponse
                        .trim()
                        .let { JSONObject(it) }

                    // Only a non-array body is searched for an error message; an array body yields
                    // an empty message.
                    val devicesListError = if (!fetchDevicesResponse.isJSONArray())
                        APIResultWrapper.fetchErrorMessageFromResponse(
                            JSONObject(fetchDevicesResponse)
                        )
                    else
                        ""

                    val deviceGroupListError =
                        APIResultWrapper.fetchErrorMessageFromResponse(
                            ruleManagementDeviceGroupListJson
                        )


                    // A device error takes precedence over a group error, and the lists are parsed
                    // only when both messages are empty.
                    when {
                        devicesListError.isNotEmpty() -> {
                            APIResultWrapper.Error(
                                APIResultWrapper.ErrorType.API_ERROR, devicesListError
                            )
                        }

                        deviceGroupListError.isNotEmpty() ->
                            APIResultWrapper.Error(
                                APIResultWrapper.ErrorType.API_ERROR, deviceGroupListError
                            )

                        else -> {
                            val jsonArray = JSONArray(fetchDevicesResponse)
                            val deviceList = mutableListOf<RuleManagementDeviceModel.Device>()
                            // The last array element is not parsed as a device; it only supplies a
                            // default selection. For example, four objects give three devices, and
                            // the fourth is read for selectedDevice only when selectedId is still
                            // null.
                            jsonArray.forEachJsonObjectIndexed { i, jsonObject ->
                                if (i != jsonArray.length() - 1)
                                    deviceList.add(
                                        RuleManagementDeviceModel.Device.parseDevicesObject(
                                            jsonObject
                                        )
                                    )
                                else if (selectedId.value == null) {
                                    // The cached rid is matched against the unfiltered devices'
                                    // resourceId; without a match, the last element's
                                    // selectedDevice string is used, and optString returns an
                                    // empty string if that key is missing.
                                    selectedId.value =
                                        deviceList.firstOrNull {
                                            it.resourceId == GlobalConfigs.getCommonDeviceRidCache()
                                        }?.resourceId
                                            ?: jsonObject.optString("selectedDevice")
                                    groupSelected.value = false
                                }
                            }
                            devicesList = deviceList.filter { it.type in listOf("Firewall","Router") }
                            groupList =
                                RuleManagementDeviceModel.DeviceGroup.parseDeviceGroup(
                                    ruleManagementDeviceGroupListJson.optJSONArray("griddata")
                                        ?: JSONArray()
                                )

                            // The empty check and the Success count use the filtered device list.
                            if (devicesList.isEmpty())
                                // An empty filtered list is reported as an Error even though both
                                // calls succeeded.
                                APIResultWrapper.Error(
                                    APIResultWrapper.ErrorType.API_ERROR,
                                    "No firewall device is available."
                                )
                            else
                                APIResultWrapper.Success(devicesList.size)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This is a companion function, so callers pass the selection explicitly. The id goes in
         * the device slot or the group slot depending on isGroupSelected, and the flag itself is
         * sent only to builds 127130 and newer. For example, a group "g" on an older build sends
         * null, null, "g".
         */
        suspend fun fetchOverviewDetails(isGroupSelected: Boolean, selectedDeviceOrGroup: String?) =
            FWAUtil.getApplication().let { application ->
                APIResultWrapper.makeAPICall(application) {
                    val response =
                        API.service.fetchOverviewDetails(
                            if (ServerConfiguration.buildNumber >= 127130) isGroupSelected else null,
                            if (!isGroupSelected) selectedDeviceOrGroup else null,
                            if (isGroupSelected) selectedDeviceOrGroup else null
                        ).let { JSONObject(it) }
                    // An empty message means success, and the whole response is parsed into
                    // OverviewDetails.
                    val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(response)
                    if (errorMessage.isEmpty())
                        APIResultWrapper.Success(
                            RuleManagementDeviceModel.OverviewDetails.parse(
                                response
                            )
                        )
                    else
                        APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
                }
            }
    }
}
