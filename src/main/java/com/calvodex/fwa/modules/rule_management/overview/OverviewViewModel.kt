/*
 * Loads and holds the data for a rule management overview screen with four tabs: summary, security
 * rules, object details and NAT rules. Each tab has its own Compose result state, and all four
 * fetches run in coroutines tracked by one shared job, so starting any fetch cancels the one in
 * flight. Filters and search text are read when a request is built, not when they change. The
 * summary and security rule fetches also load the policy list once and learn whether the device
 * has a device rule. List tabs page by calling their own fetch again with a page number and
 * appending the new items.
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.fwa.modules.rule_management.overview.model.NATRulesModel
import com.calvodex.fwa.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.fwa.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.fwa.modules.rule_management.overview.model.SummaryModel
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.ListSearchBarCategory
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class OverviewViewModel: ViewModel() {
    var showDevicesSelectionFlag= mutableStateOf(true)
    /**
     * Null means no policy is picked; device requests then send "all", and group requests send no
     * policy id at all.
     */
    var selectedPoliciesCSV= mutableStateOf<String?>(null)
    /**
     * Holds a key of rbbNames2StringMap and is sent as base_rule to the security rules request.
     */
    var selectedRBBFilter= mutableStateOf<String>(totalRuleRBB)
    /**
     * Holds a ListSearchBarCategory key; it becomes the "field" of the server search JSON.
     */
    var securityRulesSearchColName= mutableStateOf<String>(searchRuleNumberKeyPair.key)
    /**
     * Plain var, not state, because it is only read when a fetch runs; null or empty turns search
     * off.
     */
    var securityRulesSearchQuery:String?= null
    /**
     * Holds the first element of NetworkObjectType or ServiceObjectType, which is sent as
     * base_object.
     */
    var selectedObjectType= mutableStateOf<String>(NetworkObjectType.first)
    var objectDetailsSearchColName= mutableStateOf<String>(searchObjectName.key)
    var objectDetailsSearchQuery:String?= null
    var natRulesSearchColName= mutableStateOf<String>(searchSourceIp.key)
    var natRulesSearchQuery:String?= null

    /**
     * Every state starts as Loading, and each is written only by its own fetch method.
     */
    val summaryState= mutableStateOf<APIResultWrapper<SummaryModel>>(APIResultWrapper.Loading())
    val securityRulesState= mutableStateOf<APIResultWrapper<SecurityRulesModel>>(APIResultWrapper.Loading())
    val objectDetailsState= mutableStateOf<APIResultWrapper<ObjectDetailsModel>>(APIResultWrapper.Loading())
    val natRulesState= mutableStateOf<APIResultWrapper<NATRulesModel>>(APIResultWrapper.Loading())

    /**
     * Shared by all four fetch methods, so a fetch on one tab cancels a pending fetch on any other
     * tab.
     */
    private var activeJob: Job?= null

    /**
     * Null means not loaded yet; fetchPolicies skips its request while this is non-null, and
     * onDeviceChanged clears it.
     */
    var policiesList: List<RuleManagementDeviceModel.OverviewDetails.PolicyItemModel>?= null

    companion object{
        const val totalRuleRBB="Total Rules"
        /**
         * Maps each base-rule filter key sent to the server to a longer title string.
         */
        val rbbNames2StringMap=mapOf(
            totalRuleRBB to "All Security Rules",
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
        /**
         * In each category, key is the value sent as the search field or compared in the local
         * filters below, and labelResId is a string resource.
         */
        val searchPolicyNameKeyPair= ListSearchBarCategory( key="policyname", labelResId = com.calvodex.fwa.R.string.policy_name)
        val searchDeviceNameKeyPair= ListSearchBarCategory( key="devname", labelResId = com.calvodex.fwa.R.string.device_name)
        val searchRuleNumberKeyPair= ListSearchBarCategory( key="rulename", labelResId = com.calvodex.fwa.R.string.rule_number_or_id)
        val searchObjectName= ListSearchBarCategory( key="objName", labelResId = com.calvodex.fwa.R.string.object_name)
        val searchObjectType= ListSearchBarCategory( key="objType", labelResId = com.calvodex.fwa.R.string.object_type)
        /**
         * First is the object type sent to the server; second is a string resource.
         */
        val NetworkObjectType= "Network" to com.calvodex.fwa.R.string.network_objects
        val ServiceObjectType= "Service" to com.calvodex.fwa.R.string.service_objects
        val searchSourceIp= ListSearchBarCategory( key="sip", labelResId = com.calvodex.fwa.R.string.source_ip)
        val searchMappedSourceIp= ListSearchBarCategory( key="m_sip", labelResId = com.calvodex.fwa.R.string.mapped_source_ip)
        val searchDestinationIp= ListSearchBarCategory( key="dip", labelResId = com.calvodex.fwa.R.string.destination_ip)
        val searchMappedDestinationIp= ListSearchBarCategory( key="m_dip", labelResId = com.calvodex.fwa.R.string.mapped_destination_ip)
    }

    private object ErrorModels{
        /**
         * One shared error instance, returned whenever the selected device is known to have no
         * device rule.
         */
        val RULE_NOT_CONFIGURED= APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR, message = "Device rule is not configured for the firewall.")
    }

    /**
     * Resets filters, search text and the policy cache for a new device but leaves the four result
     * states as they are, so callers must fetch again.
     */
    fun onDeviceChanged(){
        policiesList=null
        selectedPoliciesCSV.value= null
        selectedRBBFilter.value= totalRuleRBB
        securityRulesSearchColName.value= searchRuleNumberKeyPair.key
        securityRulesSearchQuery=null
        selectedObjectType.value= NetworkObjectType.first
        objectDetailsSearchColName.value= searchObjectName.key
        objectDetailsSearchQuery=null
        natRulesSearchQuery=null
    }

    fun fetchSummaryData(selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent, isGroupSelected: Boolean){
        // Cancel first so the old job cannot write its result over the Loading value set next.
        activeJob?.cancel()
        summaryState.value= APIResultWrapper.Loading()
        activeJob= viewModelScope.launch {
            val apiResponse= APIResultWrapper.makeAPICall(FWAUtil.application){
                // With isGroupSelected false the parent is cast to Device without a check. Only a
                // known false stops here; a null hasDevRule lets the request go on so
                // fetchPolicies can fill it in.
                if(isGroupSelected==false && (selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule==false){
                    return@makeAPICall ErrorModels.RULE_NOT_CONFIGURED
                }
                // Older server builds get no isGroupRequired value, and exactly one of deviceId or
                // groupId is set.
                val response= API.service.fetchOverviewStatisticsCount(
                    /**
                     * isGroupRequired is null when the server build is lower than 127130.
                     */
                    isGroupRequired = if(ServerConfiguration.buildNumber >= 127130) isGroupSelected else null,
                    deviceId= if(!isGroupSelected) selectedDeviceOrGroup.id else null,
                    groupId= if(isGroupSelected) selectedDeviceOrGroup.id else null,
                    policyIds = if(isGroupSelected) null else (selectedPoliciesCSV.value ?: "all")
                )
                val responseObj= JSONObject(response)
                // Runs after the statistics request and may set hasDevRule on the Device from the
                // overview details response.
                val policiesError= fetchPolicies(selectedDeviceOrGroup, isGroupSelected)
                // Uses != true, so a value still null after fetchPolicies is treated as not
                // configured. For example, null before the call and false from the server gives
                // RULE_NOT_CONFIGURED even if the statistics request worked.
                if(isGroupSelected==false && selectedDeviceOrGroup is RuleManagementDeviceModel.Device && selectedDeviceOrGroup.hasDevRule!=true){
                    return@makeAPICall ErrorModels.RULE_NOT_CONFIGURED
                }
                // A statistics error wins over a policies error; only when both are empty is the
                // summary parsed.
                val errorMsg= APIResultWrapper.fetchErrorMessageFromResponse(responseObj)
                if(errorMsg.isNotEmpty()){
                    APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR , message = errorMsg)
                }else if(policiesError.isNotEmpty()){
                    APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR , message = policiesError)
                }else{
                    APIResultWrapper.Success(SummaryModel.parseSummary(responseObj))
                }
            }
            // A cancelled job drops its result, so only the latest fetch updates the state.
            if(isActive) {summaryState.value= apiResponse}
        }
    }

    /**
     * Returns an empty string on success or when the list is cached, and the server message on
     * error. Any other result also returns empty but leaves policiesList null, so the next call
     * tries again.
     */
    private suspend fun fetchPolicies(
        selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
        isGroupSelected: Boolean
    ): String{
        if(policiesList!=null) return ""
        var result: String= ""
        when(val apiWrapper= RuleManagementViewModel.fetchOverviewDetails(isGroupSelected, selectedDeviceOrGroup.id)){
            is APIResultWrapper.Success ->{
                policiesList= apiWrapper.data.policies
                if(selectedDeviceOrGroup is RuleManagementDeviceModel.Device){
                    // Writes into the caller's Device object, so the hasDevRule checks in later
                    // fetches see this value.
                    selectedDeviceOrGroup.hasDevRule= apiWrapper.data.hasDeviceRule
                }
            }
            is APIResultWrapper.Error -> {result=apiWrapper.message}
            else -> {}
        }
        return result
    }

    /**
     * A null page means a fresh load that replaces the list; a number means a further page that is
     * appended.
     */
    fun fetchSecurityRules(
        selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
        isGroupSelected: Boolean,
        page: Int?= null
    ){
        activeJob?.cancel()
        // For a page, the current Success is only marked PAGINATION so the rows already loaded
        // stay visible; if the state is not Success, nothing changes.
        if (page == null) securityRulesState.value= APIResultWrapper.Loading()
        else (securityRulesState.value as? APIResultWrapper.Success)?.successType = APIResultWrapper.SuccessType.PAGINATION

        activeJob= viewModelScope.launch {
            val apiResponse= APIResultWrapper.makeAPICall(FWAUtil.application){
                if(isGroupSelected==false && (selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule==false){
                    return@makeAPICall ErrorModels.RULE_NOT_CONFIGURED
                }
                // Search is on only for non-empty text, which also keeps the quote call below from
                // getting null.
                val isSearchOn= securityRulesSearchQuery.isNullOrEmpty().not()
                val response= API.service.fetchSecurityRules(
                    /**
                     * isGroupRequired is null when the server build is lower than 127130.
                     */
                    isGroupRequired = if(ServerConfiguration.buildNumber >= 127130) isGroupSelected else null,
                    deviceId= if(!isGroupSelected) selectedDeviceOrGroup.id else null,
                    groupId= if(isGroupSelected) selectedDeviceOrGroup.id else null,
                    policyid = if(isGroupSelected) null else (selectedPoliciesCSV.value ?: "all"),
                    base_rule = selectedRBBFilter.value,
                    searchBar= isSearchOn,
                    page = page ?: 1,
                    search =
                        if(isSearchOn) {
                            """{"groupOp":"AND","rules":[{"field":"${securityRulesSearchColName.value}","op":"bw","data":${JSONObject.quote(securityRulesSearchQuery)}}]}"""
                        }else{
                            null
                        }
                )
                val responseObj= JSONObject(response)
                val errorMsg= APIResultWrapper.fetchErrorMessageFromResponse(responseObj)

                // The error message is read before this call, but the order of checks below is the
                // same as in fetchSummaryData.
                val policiesError= fetchPolicies(selectedDeviceOrGroup, isGroupSelected)
                if(isGroupSelected==false && selectedDeviceOrGroup is RuleManagementDeviceModel.Device && selectedDeviceOrGroup.hasDevRule!=true){
                    return@makeAPICall ErrorModels.RULE_NOT_CONFIGURED
                }

                if(errorMsg.isNotEmpty()){
                    APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR , message = errorMsg)
                }else if(policiesError.isNotEmpty()){
                    APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR , message = policiesError)
                }else{
                    val model= SecurityRulesModel.parse(
                        responseObj,
                        (selectedDeviceOrGroup as? RuleManagementDeviceModel.Device)?.vendorName ?: "",
                        isGroupSelected
                    )
                    // An empty first page becomes a NO_DATA error. An empty later page falls
                    // through and appends nothing.
                    if(model.rules.isEmpty() && page==null){
                        APIResultWrapper.Error(type = APIResultWrapper.ErrorType.NO_DATA , message = "")
                    }else if(page==null && securityRulesState.value !is APIResultWrapper.Success){
                        // Starts a new Success and hands it a callback that calls this method
                        // again with the page number it is given.
                        APIResultWrapper.Success( data = model ).apply { enablePagination(data.total){ fetchSecurityRules(selectedDeviceOrGroup, isGroupSelected, it) } }
                    }else{
                        (securityRulesState.value as APIResultWrapper.Success).run {
                            // Appends the newly loaded page to the rules already shown
                            val newRulesList= mutableListOf<SecurityRulesModel.Companion.SecurityRuleItemModel>().apply {
                                // Old rows come first, then the new page. For example, 50 rows
                                // shown and 50 more loaded give 100 rows in model.
                                addAll(data.rules)
                                addAll(model.rules)
                            }
                            model.rules= newRulesList
                            successType= APIResultWrapper.SuccessType.NORMAL
                            // The result of this call becomes the new securityRulesState value.
                            copyWithMetaData(model)
                        }
                    }
                }
            }
            if(isActive) {securityRulesState.value = apiResponse}
        }
    }

    /**
     * Same page and state flow as fetchSecurityRules, but it neither loads policies nor checks
     * hasDevRule again after the request.
     */
    fun fetchObjectDetails(
        selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
        isGroupSelected: Boolean,
        page: Int?= null
    ){
        activeJob?.cancel()
        if (page == null) objectDetailsState.value= APIResultWrapper.Loading()
        else (objectDetailsState.value as? APIResultWrapper.Success)?.successType = APIResultWrapper.SuccessType.PAGINATION

        activeJob= viewModelScope.launch {
            val apiResponse= APIResultWrapper.makeAPICall(FWAUtil.application){
                if(isGroupSelected==false && (selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule==false){
                    return@makeAPICall ErrorModels.RULE_NOT_CONFIGURED
                }
                val isSearchOn= objectDetailsSearchQuery.isNullOrEmpty().not()
                // Newer builds take group, page and server-side search. The older call sends only
                // the device id and object type, with no paging or search.
                val response= if(ServerConfiguration.buildNumber >= 127130) {
                    API.service.fetchObjectDetails(
                        isGroupRequired = isGroupSelected,
                        deviceId= if(!isGroupSelected) selectedDeviceOrGroup.id else null,
                        groupId= if(isGroupSelected) selectedDeviceOrGroup.id else null,
                        base_object= selectedObjectType.value,
                        page = page ?: 1,
                        search = if(isSearchOn) """{"groupOp":"AND","rules":[{"field":"${objectDetailsSearchColName.value}","op":"bw","data":${JSONObject.quote(objectDetailsSearchQuery)}}]}""" else null
                    )
                } else {
                    API.service.fetchObjectDetailsOld(
                        deviceId= if(!isGroupSelected) selectedDeviceOrGroup.id else null,
                        base_object= selectedObjectType.value
                    )
                }
                val responseObj= JSONObject(response)
                val errorMsg= APIResultWrapper.fetchErrorMessageFromResponse(responseObj)
                if(errorMsg.isNotEmpty()){
                    APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR , message = errorMsg)
                }else{
                    val model= ObjectDetailsModel.parse(responseObj, (selectedDeviceOrGroup as? RuleManagementDeviceModel.Device)?.vendorName ?: "", isGroupSelected)
                    // The local filter runs only on older builds, where the request carried no
                    // search. It uses contains rather than the server's begins-with, so "web"
                    // matches "My-Web" here.
                    if(isSearchOn && ServerConfiguration.buildNumber < 127130){
                        objectDetailsSearchQuery?.takeIf{ it.isNotEmpty() }?.let {/**Used when no search api is available*/
                            val filteredObjects= mutableListOf<ObjectDetailsModel.ObjectDetailsItemModel>()
                            model.objects.forEach { item->
                                val matches= when (objectDetailsSearchColName.value){
                                    searchObjectName.key -> { item.objectName.contains(objectDetailsSearchQuery!!, ignoreCase = true) }
                                    searchObjectType.key -> { item.objectType.contains(objectDetailsSearchQuery!!, ignoreCase = true) }
                                    // An item with no device name counts as a match.
                                    searchDeviceNameKeyPair.key -> { item.deviceName?.contains(objectDetailsSearchQuery!!, ignoreCase = true) ?: true }
                                    else -> { true }
                                }
                                if(matches) filteredObjects.add(item)
                            }
                            model.objects= filteredObjects
                        }
                    }
                    // Same NO_DATA, first-page and append rules as the security rules branch.
                    if(model.objects.isEmpty() && page==null){
                        APIResultWrapper.Error(type = APIResultWrapper.ErrorType.NO_DATA , message = "")
                    }else if(page==null && objectDetailsState.value !is APIResultWrapper.Success){
                        APIResultWrapper.Success( data = model ).apply { enablePagination(data.total){ fetchObjectDetails(selectedDeviceOrGroup, isGroupSelected, it) } }
                    }else{
                        (objectDetailsState.value as APIResultWrapper.Success).run {
                            val newObjectList= mutableListOf<ObjectDetailsModel.ObjectDetailsItemModel>().apply {
                                addAll(data.objects)
                                addAll(model.objects)
                            }
                            model.objects= newObjectList
                            successType= APIResultWrapper.SuccessType.NORMAL
                            copyWithMetaData(model)
                        }
                    }
                }
            }
            if(isActive) {objectDetailsState.value = apiResponse}
        }
    }

    fun fetchNATRules(
        selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
        isGroupSelected: Boolean,
        page: Int?= null
    ){
        activeJob?.cancel()
        // Groups have no NAT rules here. The running job is still cancelled, but natRulesState is
        // left as it was.
        if (isGroupSelected) return

        if (page == null) natRulesState.value= APIResultWrapper.Loading()
        else (natRulesState.value as? APIResultWrapper.Success)?.successType = APIResultWrapper.SuccessType.PAGINATION

        activeJob= viewModelScope.launch {
            val apiResponse= APIResultWrapper.makeAPICall(FWAUtil.application){
                if(isGroupSelected==false && (selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule==false){
                    return@makeAPICall ErrorModels.RULE_NOT_CONFIGURED
                }
                val isSearchOn= natRulesSearchQuery.isNullOrEmpty().not()
                // No search is sent, so on every build the search is done locally on the page just
                // loaded.
                val response= API.service.fetchNATRules(selectedDeviceOrGroup.id, page = page ?: 1)
                val responseObj= JSONObject(response)
                val errorMsg= APIResultWrapper.fetchErrorMessageFromResponse(responseObj)

                // Only a first load refreshes the column list. Builds from 128100 fetch it; older
                // builds cache null.
                if(page==null){
                    val colsListModel= if(ServerConfiguration.buildNumber >= 128100) {
                        val colsListResponse= API.service.fetchNATRulesColList(selectedDeviceOrGroup.id)
                        val colsListResponseObj= JSONObject(colsListResponse)
                        with(APIResultWrapper.fetchErrorMessageFromResponse(colsListResponseObj)){
                            if(this.isNotEmpty()){
                                // A column-list error ends the call at once, before the NAT
                                // response's own error is checked.
                                return@makeAPICall APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR , message = this)
                            }
                        }
                        NATRulesModel.Companion.ColsListModel.parse(colsListResponseObj)
                    } else {
                        null
                    }
                    // Cached for the current device before the NAT error check, so it is stored
                    // even when the rules request failed.
                    NATRulesModel.setColsListModelCacheForCurrentDevice(colsListModel = colsListModel)
                }

                if(errorMsg.isNotEmpty()){
                    APIResultWrapper.Error(type = APIResultWrapper.ErrorType.API_ERROR , message = errorMsg)
                }else{
                    val model= NATRulesModel.parse(responseObj)
                    // Filters only this page's rules. For example, if page 2 holds 20 rules and 3
                    // match the source IP query, 3 rows are appended.
                    if(isSearchOn){
                        natRulesSearchQuery?.takeIf{ it.isNotEmpty() }?.let {/**Used when no search api is available*/
                            val filteredRules= mutableListOf<NATRulesModel.Companion.NATRuleItemModel>()
                            model.rules.forEach { item->
                                val matches= when (natRulesSearchColName.value){
                                    // Matching ignores case and checks only the chosen column; an
                                    // unknown key keeps all rules.
                                    searchSourceIp.key -> { item.sourceIP.contains(natRulesSearchQuery!!, ignoreCase = true) }
                                    searchMappedSourceIp.key -> { item.mappedSourceIP.contains(natRulesSearchQuery!!, ignoreCase = true) }
                                    searchDestinationIp.key -> { item.destinationIP.contains(natRulesSearchQuery!!, ignoreCase = true) }
                                    searchMappedDestinationIp.key -> { item.mappedDestinationIP.contains(natRulesSearchQuery!!, ignoreCase = true) }
                                    else -> { true }
                                }
                                if(matches) filteredRules.add(item)
                            }
                            model.rules= filteredRules
                        }
                    }
                    // An empty filtered first page shows NO_DATA, even if other pages might hold
                    // matches.
                    if(model.rules.isEmpty() && page==null){
                        APIResultWrapper.Error(type = APIResultWrapper.ErrorType.NO_DATA , message = "")
                    }else if(page==null && natRulesState.value !is APIResultWrapper.Success){
                        // The callback calls this method again with the next page number, so
                        // paging also applies the current local filter.
                        APIResultWrapper.Success( data = model ).apply { enablePagination(data.total){ fetchNATRules(selectedDeviceOrGroup, isGroupSelected, it) } }
                    }else{
                        (natRulesState.value as APIResultWrapper.Success).run {
                            val newObjectList= mutableListOf<NATRulesModel.Companion.NATRuleItemModel>().apply {
                                // Previously shown rules come first and the filtered new page
                                // after them.
                                addAll(data.rules)
                                addAll(model.rules)
                            }
                            model.rules= newObjectList
                            successType= APIResultWrapper.SuccessType.NORMAL
                            copyWithMetaData(model)
                        }
                    }
                }
            }
            // Written only while this job is still active, as in the other fetches.
            if(isActive) {natRulesState.value = apiResponse}
        }
    }
}
