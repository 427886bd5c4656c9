/*
 * Fetches one page of security rules for a selected device or device group and wraps the result
 * for OverviewViewModel. A single endpoint serves every server, with the group flag sent only to
 * builds at or above 127130, and the request carries the selected policies, RBB filter and search
 * filter from the view model. After the rules reply, policies are loaded through
 * viewModel.fetchPolicies, and either error is reported before parsing. A first page becomes a
 * paginated Success driven by SecurityRulesPageCallback, and later pages are appended to
 * securityRulesState.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.utils.application.ServerConfiguration
import org.json.JSONObject

class FetchSecurityRulesData(private val isGroupSelected: Boolean,
                             private val selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
                             private val viewModel: OverviewViewModel, private val page: Int?) {
    suspend operator fun invoke(): APIResultWrapper<SecurityRulesModel> {

        if(!isGroupSelected && (selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule == false)
            return OverviewViewModel.ErrorModels.RULE_NOT_CONFIGURED

        val hasSearch = viewModel.securityRulesSearchQuery?.isNotEmpty() ?: false

        // policyId is null for groups; for a device it is the selected policies CSV, or all when
        // nothing is selected.
        val securityRulesResponseBody = API.service.fetchSecurityRules(
            isDeviceGroup = if (ServerConfiguration.buildNumber >= 127130) isGroupSelected else null,
            deviceId = if (isGroupSelected) null else selectedDeviceOrGroup.id,
            deviceGroupID = if (isGroupSelected) selectedDeviceOrGroup.id else null,
            policyId = if (isGroupSelected) null else if (viewModel.selectedPoliciesCSV.value == null) "all" else viewModel.selectedPoliciesCSV.value,
            rbbName = viewModel.selectedRBBFilter.value, search = hasSearch, page = page ?: 1,
            filters = if (hasSearch) "{\"groupOp\":\"AND\",\"rules\":[{\"field\":\"${viewModel.securityRulesSearchColName.value}\",\"op\":\"bw\",\"data\":${JSONObject.quote(viewModel.securityRulesSearchQuery)}}]}" else null).let {
            JSONObject(it)
        }

        val result = APIResultWrapper.fetchErrorMessageFromResponse(securityRulesResponseBody).let { errorMessage ->
            // Policies are fetched even when the rules request reported an error
            viewModel.fetchPolicies(selectedDeviceOrGroup, isGroupSelected).let { policyFetchError ->

                if(!isGroupSelected && selectedDeviceOrGroup is RuleManagementDeviceModel.Device && selectedDeviceOrGroup.hasDevRule != true)
                    // Unlike the early check, a null hasDevRule also ends here with
                    // RULE_NOT_CONFIGURED, and this return leaves invoke directly, after policies
                    // were already fetched.
                    return OverviewViewModel.ErrorModels.RULE_NOT_CONFIGURED

                // The rules error takes priority over the policy error; only when both are empty
                // is the reply parsed.
                if (errorMessage.isNotEmpty())
                    APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
                else if (policyFetchError.isNotEmpty())
                    APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, policyFetchError)
                else
                    SecurityRulesModel.parse(
                        securityRulesResponseBody, vendorName = (selectedDeviceOrGroup as? RuleManagementDeviceModel.Device)?.vendorName ?: "", isGroupSelected = isGroupSelected
                    ).let {
                        when {
                            // An empty result is NO_DATA only for the first request; later empty
                            // pages just append nothing.
                            it.rules.isEmpty() && page == null -> APIResultWrapper.Error(APIResultWrapper.ErrorType.NO_DATA, "")
                            // The first successful load enables pagination over data.total so
                            // later pages come back through SecurityRulesPageCallback.
                            page == null && viewModel.securityRulesState.value !is APIResultWrapper.Success<*> -> APIResultWrapper.Success(it).apply { enablePagination(data.total, SecurityRulesPageCallback(viewModel,selectedDeviceOrGroup,isGroupSelected)) }
                            else -> (viewModel.securityRulesState.value as APIResultWrapper.Success<SecurityRulesModel>)
                                .apply { it.rules = data.rules.toMutableList().apply { addAll(it.rules) }
                                    successType = APIResultWrapper.SuccessType.NORMAL }
                                .copyWithMetaData(it)
                        }
                    }
            }
        }
        return result
    }
}
