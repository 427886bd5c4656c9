/*
 * Loads one page of NAT rules for the selected device or group and builds the result for the view
 * model's NAT rules state. A null page marks a first load, which also refreshes the per-device
 * column cache. Later pages are requested through FetchNATRulesPageCallback and appended to the
 * rules already held in natRulesState. That state must therefore hold a Success before a numbered
 * page is fetched.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.model.NATRulesModel
import com.calvodex.firewall.utils.application.ServerConfiguration

import org.json.JSONObject

suspend fun OverviewViewModel.fetchNATRulesData(
    isGroupSelected: Boolean, selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, page: Int?
): APIResultWrapper<NATRulesModel> {
    // Only an explicit false on a single device stops the call, and it does so before any network
    // request.
    if (!isGroupSelected && (selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule == false) {
        return OverviewViewModel.ErrorModels.RULE_NOT_CONFIGURED

    }
    val isSearchMode = !natRulesSearchQuery.isNullOrEmpty()
    // A null page is requested as page 1.
    val natRulesResponse = API.service.fetchNATRules(deviceId = selectedDeviceOrGroup.id, page = page ?: 1)
    val natRulesJsonResponse = JSONObject(natRulesResponse)

    // The rules error is checked only after the column step, so a first load still asks for
    // columns even if this request failed.
    val natRulesErrorMessage = APIResultWrapper.fetchErrorMessageFromResponse(natRulesJsonResponse)
    if (page == null) {
        // Below build 128100 the column cache is cleared. Otherwise a column-list error returns at
        // once and no rules are parsed.
        if (ServerConfiguration.buildNumber < 128100) {
            NATRulesModel.setColsListModelCacheForCurrentDevice(null)
        } else {
            val natRulesColListResponse = API.service.fetchNATRulesColList(deviceId = selectedDeviceOrGroup.id)
            val natRulesColListJsonResponse = JSONObject(natRulesColListResponse)
            val natRulesListError = APIResultWrapper.fetchErrorMessageFromResponse(natRulesColListJsonResponse)
            if (natRulesListError.isNotEmpty()) return APIResultWrapper.Error(
                APIResultWrapper.ErrorType.API_ERROR, natRulesListError
            )
            NATRulesModel.setColsListModelCacheForCurrentDevice(NATRulesModel.Companion.ColsListModel.parse(natRulesColListJsonResponse))
        }
    }

    return when {
        natRulesErrorMessage.isNotEmpty() -> APIResultWrapper.Error(
            APIResultWrapper.ErrorType.API_ERROR, natRulesErrorMessage
        )

        else -> {
            val natRules = NATRulesModel.parse(natRulesJsonResponse)
            if (isSearchMode && !natRulesSearchQuery.isNullOrEmpty()) {
                val filteredRules = natRules.rules.filter {
                    when (natRulesSearchColName.value) {
                        OverviewViewModel.searchSourceIp.first -> it.sourceIP.contains(natRulesSearchQuery!!, true)
                        OverviewViewModel.searchMappedSourceIp.first -> it.mappedSourceIP.contains(natRulesSearchQuery!!, true)
                        OverviewViewModel.searchDestinationIp.first -> it.destinationIP.contains(natRulesSearchQuery!!, true)
                        OverviewViewModel.searchMappedDestinationIp.first -> it.mappedDestinationIP.contains(natRulesSearchQuery!!, true)
                        else -> true
                    }
                }
                natRules.rules = filteredRules
            }
            // An empty first load, including one emptied by the filter, gives NO_DATA. An empty
            // later page still goes on to the merge.
            if (natRules.rules.isEmpty() && page == null) return APIResultWrapper.Error(APIResultWrapper.ErrorType.NO_DATA, "")
            else {
                val data: APIResultWrapper.Success<NATRulesModel>
                // Pagination uses the parsed total and a callback bound to the same selection and
                // group flag.
                if (page == null && natRulesState.value !is APIResultWrapper.Success<*>) {
                    data = APIResultWrapper.Success(natRules).apply {
                        this.enablePagination(this.data.total, FetchNATRulesPageCallback(this@fetchNATRulesData, selectedDeviceOrGroup, isGroupSelected))
                    }
                } else {
                    // A null page while a Success is already held also takes this path and appends
                    // to the existing rules.
                    val currentData = (natRulesState.value as APIResultWrapper.Success<NATRulesModel>)
                    // Existing rules come first: 20 held plus 20 fetched gives 40.
                    val nextNATRules = ArrayList<NATRulesModel.Companion.NATRuleItemModel>().apply {
                        this.addAll(currentData.data.rules)
                        this.addAll(natRules.rules)
                    }
                    natRules.rules = nextNATRules
                    currentData.successType = APIResultWrapper.SuccessType.NORMAL
                    // The held result is marked NORMAL, then copied with the merged rules.
                    data = currentData.copyWithMetaData(natRules)
                }
                data
            }
        }
    }


}
