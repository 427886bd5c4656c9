/*
 * Loads the firewall and router devices and the device groups used for rule management, tracks
 * which device or group is selected, and fetches overview details for a selection.
 * fetchDevicesNGroups sets ruleManagementDevicesState to Loading, then fills devicesList and
 * groupList and may set an initial selection before publishing the result, so the lists are ready
 * by the time Success appears. changeDeviceSelection and selectedItem share selectedId and
 * groupSelected, and selectedItem resolves them against the loaded lists. The companion fetch
 * keeps no state and takes the selection as arguments.
 */
package com.calvodex.firewall.modules.rule_management

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.utils.GlobalConfigs
import com.calvodex.firewall.utils.forEachJsonObjectIndexed
import com.calvodex.firewall.utils.isJSONArray
import com.calvodex.firewall.utils.application.ServerConfiguration
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class RuleManagementViewModel : ViewModel() {

    /**
     * On success this holds only the number of kept devices; the devices themselves are read from
     * devicesList.
     */
    val ruleManagementDevicesState: MutableState<APIResultWrapper<Int>> = mutableStateOf<APIResultWrapper<Int>>(APIResultWrapper.Loading())
    var devicesList: List<RuleManagementDeviceModel.Device> = listOf()
        private set
    var groupList: List<RuleManagementDeviceModel.DeviceGroup> = listOf()
        private set

    var groupSelected = mutableStateOf(false)
    var selectedId = mutableStateOf<String?>(null)


    fun changeDeviceSelection(id: String, isGroup: Boolean) {
        // Don't change anything if the device id is already selected
        if (selectedId.value == id && groupSelected.value == isGroup) return
        // Whenever the selection really changes, every device's hasDevRule is reset to null, so
        // flags from the previous selection are not carried over.
        devicesList.forEach {
            it.hasDevRule = null
        }

        selectedId.value = id
        groupSelected.value = isGroup

        // Only device selections are written to the rid cache; fetchDevicesNGroups prefers this
        // cached id when it picks the first selection.
        if (!isGroup) GlobalConfigs.updateDeviceRidCache(id)

    }

    /*
    * This functions returns the devices & groups that are available
    * And also assigns the selected device id if it is the first page load
    * */
    fun fetchDevicesNGroups(listType: String) {
        ruleManagementDevicesState.value = APIResultWrapper.Loading()
        viewModelScope.launch {
            ruleManagementDevicesState.value = APIResultWrapper.makeAPICall {
                val devicesResponseStr = API.service.fetchDevicesList(listType = listType).trim()

                val groupResponseStr =
                    if (ServerConfiguration.buildNumber < 127130) "{}"
                    else API.service.fetchRuleManagementDeviceGroupList().trim()

                val devicesErrorMessage =
                    if (!devicesResponseStr.isJSONArray()) {
                        val devicesResponseJSON = JSONObject(devicesResponseStr)
                        APIResultWrapper.fetchErrorMessageFromResponse(
                            devicesResponseJSON
                        )
                    } else ""

                val groupResponseJSON = JSONObject(groupResponseStr)

                val groupErrorMessage = APIResultWrapper.fetchErrorMessageFromResponse(groupResponseJSON)

                // A devices error is checked before a group error, so it wins when both responses
                // fail.
                when {
                    devicesErrorMessage.isNotEmpty() -> {
                        APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, devicesErrorMessage)
                    }
                    groupErrorMessage.isNotEmpty() -> {
                        APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, groupErrorMessage)
                    }
                    else -> {
                        val devicesJSONArray = JSONArray(devicesResponseStr)
                        val devices = mutableListOf<RuleManagementDeviceModel.Device>()

                        // The last entry carries the default selected device instead of a device
                        devicesJSONArray.forEachJsonObjectIndexed { index, deviceObject ->
                            if (index == devicesJSONArray.length() - 1) {
                                // This runs only while nothing is selected, which is the first
                                // load. It searches the devices parsed so far, meaning every entry
                                // except the last and before type filtering, for the cached rid,
                                // and falls back to the entry's selectedDevice.
                                if (selectedId.value == null) {
                                    val cachedId = devices.firstOrNull {
                                        it.resourceId == GlobalConfigs.commonDeviceRidCache
                                    }?.resourceId
                                    val id = cachedId ?: deviceObject.optString("selectedDevice")
                                    selectedId.value = id
                                    groupSelected.value = false
                                }
                            } else {
                                val parsedDevice = RuleManagementDeviceModel.Device.parseDevicesObject(deviceObject)
                                devices.add(parsedDevice)
                            }
                        }

                        // Only the types Firewall and Router are kept. Example: 4 array entries
                        // give 3 parsed devices; if 2 of them are Firewall or Router, devicesList
                        // has 2.
                        devicesList = devices.filter {
                            listOf("Firewall", "Router").contains(it.type)
                        }
                        val groupJSONArray = groupResponseJSON
                            .optJSONArray("griddata") ?: JSONArray()
                        groupList =
                            RuleManagementDeviceModel.DeviceGroup.parseDeviceGroup(
                                groupJSONArray
                            )

                        // An empty filtered list is reported as an error even though both calls
                        // succeeded; otherwise Success carries the count, for example 2.
                        if (devicesList.isEmpty())
                        APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, "No firewall device is available.")
                        else APIResultWrapper.Success(devicesList.size)

                    }
                }
            }
        }
    }


    /**
     * Looks in groupList or devicesList depending on groupSelected, and returns null when nothing
     * is selected or the id is absent from that list.
     */
    val selectedItem: RuleManagementDeviceModel.DeviceParent? get() {
        if (selectedId.value == null) return null
        return if (groupSelected.value) {
            groupList.find { it.id == selectedId.value}
        } else devicesList.find { it.id == selectedId.value}
    }

    companion object {

        /**
         * The group flag is sent only to builds 127130 and later, and exactly one of deviceId or
         * deviceGroupID is non-null, chosen by isGroupSelected.
         */
        suspend fun fetchOverviewDetails(isGroupSelected: Boolean, selectedDeviceOrGroup: String): APIResultWrapper<RuleManagementDeviceModel.OverviewDetails> {
            return APIResultWrapper.makeAPICall {
                val responseStr = API.service
                    .fetchOverviewDetails(
                        isDeviceGroup = if (ServerConfiguration.buildNumber >= 127130) isGroupSelected else null,
                        deviceId = if (!isGroupSelected) selectedDeviceOrGroup else null,
                        deviceGroupID = if (isGroupSelected) selectedDeviceOrGroup else null
                    )
                val responseJson = JSONObject(responseStr)
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(responseJson)
                // An empty error message is taken as success, and only then is the body parsed
                // into OverviewDetails.
                if (errorMessage.isEmpty()) {
                    val overviewDetails =
                        RuleManagementDeviceModel.OverviewDetails.parse(responseJson)
                    APIResultWrapper.Success(overviewDetails)
                } else APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
            }
        }

    }

}
