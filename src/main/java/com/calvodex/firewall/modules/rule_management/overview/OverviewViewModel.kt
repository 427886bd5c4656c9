/*
 * Holds the state and loading logic for the rule-management overview screen. It tracks device
 * selection, cached policies, per-tab filter and search settings, and four Compose-observable
 * results: summary, security rules, object details and NAT rules. Each fetch method cancels the
 * request held in the single shared activeJob. It then sets Loading, or flags the current Success
 * as pagination, and launches a coroutine that wraps its loader in APIResultWrapper.makeAPICall.
 * Because only one job is tracked, starting any fetch aborts an in-flight fetch for another tab.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.model.NATRulesModel
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.modules.rule_management.overview.model.SummaryModel

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class OverviewViewModel : ViewModel() {

    var showDevicesSelectionFlag: MutableState<Boolean> = mutableStateOf(true)

    /**
     * Null means policies have not been loaded yet. fetchPolicies treats any non-null list, even
     * an empty one, as cached and skips the network call.
     */
    var policiesList: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>? = null

    var selectedPoliciesCSV: MutableState<String?> = mutableStateOf(null)

    companion object {
        const val totalRuleRBB = "Total Rules"
        // totalRuleRBB is one of these keys, so the default filter in selectedRBBFilter looks up
        // the label "All Security Rules".
        val rbbNames2StringMap = mapOf(
            "Total Rules" to "All Security Rules",
            "Allowed Rules" to "Allowed Rules",
            "Denied Rules" to "Denied Rules",
            "Inbound Rules" to "Firewall Inbound Rules",
            "Outbound Rules" to "Firewall Outbound Rules",
            "Disabled Rules" to "Inactive Rules",
            "Logging Disabled Rules" to "Logging Disabled Rules",
            "Any To Any Rules" to "Allowed ANY To ANY Rules",
            "Any Services Rules" to "Allowed Rules with ANY Services",
            "Bidirectional Rules" to "Bidirectional Rules"
        )

        // Each pair is a query key and a display label. The search-column states store only the
        // key (.first), so securityRulesSearchColName starts as "rulename".
        val searchPolicyNameKeyPair = "policyname" to "Policy Name"
        val searchDeviceNameKeyPair = "devname" to "Device Name"

        val searchRuleNumberKeyPair = "rulename" to "Rule Number / ID"

        val searchObjectName = "objName" to "Object Name"
        val searchObjectType = "objType" to "Object Type"

        val NetworkObjectType = "Network" to "Network Objects"
        val ServiceObjectType =  "Service" to "Service Objects"

        val searchSourceIp = "sip" to "Source IP"
        val searchMappedSourceIp = "m_sip" to "Mapped Source IP"
        val searchDestinationIp = "dip" to "Destination IP"
        val searchMappedDestinationIp = "m_dip" to "Mapped Destination IP"

    }

    /**
     * A prebuilt Error result with API_ERROR type. Being internal, other classes in the module can
     * return it without building their own.
     */
    internal object ErrorModels {
        val RULE_NOT_CONFIGURED = APIResultWrapper.Error(
            errorType = APIResultWrapper.ErrorType.API_ERROR,
            message = "Device rule is not configured for the firewall."
        )
    }

    var selectedRBBFilter = mutableStateOf(totalRuleRBB)

    var securityRulesSearchColName = mutableStateOf(searchRuleNumberKeyPair.first)
    /**
     * The search queries are plain vars, not MutableState, so assigning them does not trigger
     * recomposition. Null is both their default and their reset value.
     */
    var securityRulesSearchQuery: String? = null

    var selectedObjectType = mutableStateOf(NetworkObjectType.first)
    var objectDetailsSearchColName = mutableStateOf(searchObjectName.first)
    var objectDetailsSearchQuery: String? = null

    var natRulesSearchColName = mutableStateOf(searchSourceIp.first)
    var natRulesSearchQuery: String? = null

    /**
     * Restores every filter, search column and query to the defaults set above and clears the
     * policy cache. It does not cancel activeJob, reset the four result states or touch
     * showDevicesSelectionFlag.
     */
    fun onDeviceChanged() {
        policiesList = null
        selectedPoliciesCSV.value = null
        selectedRBBFilter.value = totalRuleRBB
        securityRulesSearchColName.value = searchRuleNumberKeyPair.first
        securityRulesSearchQuery = null
        selectedObjectType.value = NetworkObjectType.first
        objectDetailsSearchColName.value = searchObjectName.first
        objectDetailsSearchQuery = null
        natRulesSearchColName.value = searchSourceIp.first
        natRulesSearchQuery = null
    }

    /**
     * Shared by all four fetch methods, so there is at most one running fetch across the tabs at
     * any time.
     */
    private var activeJob: Job? = null

    val summaryState = mutableStateOf<APIResultWrapper<SummaryModel>>(APIResultWrapper.Loading())
    val securityRulesState = mutableStateOf<APIResultWrapper<SecurityRulesModel>>(APIResultWrapper.Loading())
    val objectDetailsState = mutableStateOf<APIResultWrapper<ObjectDetailsModel>>(APIResultWrapper.Loading())
    val natRulesState = mutableStateOf<APIResultWrapper<NATRulesModel>>(APIResultWrapper.Loading())

    fun fetchSummaryData(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean) {

        // Cancellation is cooperative, so the old coroutine can still finish its API call after
        // this. The isActive check before publishing is what stops its stale result from
        // overwriting the new state.
        if (activeJob != null) {
            activeJob?.cancel()
        }

        summaryState.value = APIResultWrapper.Loading()

        activeJob = viewModelScope.launch {
            val getSummaryData = APIResultWrapper.makeAPICall {
                fetchSummaryDataResult(
                    isGroupSelected,
                    selectedDeviceOrGroup,
                    this@OverviewViewModel
                )
            }
            // The check is skipped if a later fetch cancelled this job, which leaves summaryState
            // showing the newer request's Loading or result.
            if (isActive) summaryState.value = getSummaryData
        }

    }

    /**
     * Returns an empty string on success, when policies are already cached, or when the result is
     * neither Success nor Error. Otherwise it returns the Error's message. It runs in the caller's
     * coroutine and does not touch activeJob.
     */
    internal suspend fun fetchPolicies(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean): String {

        // returns Error Message if there is any error

        if (policiesList != null) return ""

        val overviewDetails =
            RuleManagementViewModel.fetchOverviewDetails(
                isGroupSelected = isGroupSelected,
                selectedDeviceOrGroup = selectedDeviceOrGroup.id
            )

        if (overviewDetails is APIResultWrapper.Success) {
            policiesList = overviewDetails.data.policies
            // Only a Device receives hasDeviceRule, and it is written onto the caller's own
            // object, so the caller sees the change directly.
            if (selectedDeviceOrGroup is RuleManagementDeviceModel.Device)
                selectedDeviceOrGroup.hasDevRule = overviewDetails.data.hasDeviceRule
        } else if (overviewDetails is APIResultWrapper.Error) return overviewDetails.message

        return ""
    }

    fun fetchSecurityRules(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean, page: Int? = null) {

        if (activeJob != null) {
            activeJob?.cancel()
        }

        // A null page means a fresh load and shows Loading. With a page, the existing data stays
        // visible and is flagged PAGINATION. If the current state is not a Success, the safe cast
        // makes this a no-op and the state stays as it is.
        if (page == null) {
            securityRulesState.value = APIResultWrapper.Loading()
        } else {
            (securityRulesState.value as? APIResultWrapper.Success)?.successType = APIResultWrapper.SuccessType.PAGINATION
        }

        activeJob = viewModelScope.launch {
            val getSecurityRulesData = APIResultWrapper.makeAPICall {
                // The loader is built with this view model and then invoked with (), and its
                // result becomes the Success or Error published below.
                FetchSecurityRulesData(
                    isGroupSelected,
                    selectedDeviceOrGroup,
                    this@OverviewViewModel,
                    page = page
                )()
            }
            if (isActive) securityRulesState.value = getSecurityRulesData
        }

    }

    fun fetchObjectDetails(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean, page: Int? = null) {

        if (activeJob != null) {
            activeJob?.cancel()
        }

        if (page == null) {
            objectDetailsState.value = APIResultWrapper.Loading()
        } else {
            (objectDetailsState.value as? APIResultWrapper.Success)?.successType = APIResultWrapper.SuccessType.PAGINATION
        }

        activeJob = viewModelScope.launch {
            val getObjectDetailsData = APIResultWrapper.makeAPICall {
                // Follows the same pattern as the security-rules fetch, publishing to
                // objectDetailsState.
                FetchObjectDetailsData(
                    isGroupSelected,
                    selectedDeviceOrGroup,
                    this@OverviewViewModel,
                    page = page
                )()
            }
            if (isActive) objectDetailsState.value = getObjectDetailsData
        }

    }

    fun fetchNATRules(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean, page: Int? = null) {

        if (activeJob != null) {
            activeJob?.cancel()
        }

        // For a group this returns only after cancelling the active job, so natRulesState keeps
        // its previous value, which is Loading until a device fetch has run.
        if (isGroupSelected) return

        if (page == null) {
            natRulesState.value = APIResultWrapper.Loading()
        } else {
            (natRulesState.value as? APIResultWrapper.Success)?.successType = APIResultWrapper.SuccessType.PAGINATION
        }

        activeJob = viewModelScope.launch {
            // Unlike the other loaders, the NAT loader is not given this view model, only the
            // selection flags and the page.
            val getNATRulesData = APIResultWrapper.makeAPICall {
                fetchNATRulesData(
                    isGroupSelected,
                    selectedDeviceOrGroup,
                    page = page
                )
            }
            if (isActive) natRulesState.value = getNATRulesData
        }

    }

}
