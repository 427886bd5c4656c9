/*
 * Fetches the details of an object or a rule from the API and publishes them through Compose state
 * as Loading, Error or Success. fetchData cancels any earlier request, resets the state to
 * Loading, and launches a coroutine. That coroutine picks the endpoint by functionName, checks the
 * response for an error message, and builds a list. For objects the list holds name strings; for
 * rules it holds pairs of a label key and a value.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.utils.forEachJsonObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * This ViewModel is common for the overview details screen
 * of a rule or an object
 * */
class CommonOverviewDetailsViewModel : ViewModel() {

    /**
     * Keeps the running request so the next fetchData call can cancel it before a stale response
     * overwrites newer data.
     */
    private var job: Job? = null

    val data: MutableState<APIResultWrapper<List<Any>>> = mutableStateOf(APIResultWrapper.Loading())

    fun fetchData(functionName: String, params: Map<String, String>, deviceName: String, isGroupSelected: Boolean) {
        job?.cancel()

        data.value = APIResultWrapper.Loading()
        job = viewModelScope.launch {
            data.value = APIResultWrapper.makeAPICall {
                // Any functionName other than "showObjectDetails" is sent to the rule endpoint.
                val response = (if (functionName == "showObjectDetails")
                    API.service.fetchObjectInfo(params = params)
                else
                    API.service.fetchRuleInfo(params = params))
                val responseObject = JSONObject(response)
                // error handling
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(responseObject)
                // A non-empty error message ends the call here, before any parsing.
                if (errorMessage.isNotEmpty())
                    return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)

                val list = arrayListOf<Any>()
                if (functionName == "showObjectDetails") {
                    val dataArray = responseObject.optJSONArray("ObjDetails")
                    dataArray.forEachJsonObject { obj -> list.add(obj.optString("objName")) }
                } else {
                    // Only the first entry of the "data" array is read.
                    val obj = responseObject.getJSONArray("data").getJSONObject(0)

                    if (isGroupSelected) {
                        list.add("NFAWidget.Devname" to deviceName)
                    }
                    // optString returns an empty string for a missing key, so the policy row
                    // appears only when a name is present.
                    obj.optString("policyName").takeIf { it.isNotEmpty() }?.let {
                        list.add("webclient.inventory.policyname" to it)
                    }
                    list.add("NFAWidget.Src" to obj.optString("ruleSrc"))
                    list.add("webclient.ipsla.rttDashboard.Destination" to obj.optString("ruleDst"))

                    list.add("webclient.WAN.SourceInterface" to obj.optString("srcInt"))
                    list.add("fwa.webclient.destination.interface" to obj.optString("dstInt"))

                    list.add("fwa.rule.service" to obj.optString("service"))

                    val action = SecurityRulesModel.getAction(obj.optString("action"))
                    list.add("webclient.admin.traps.action" to action)
                }

                // The rule path always adds at least six entries, so NO_DATA can only come from
                // the object path.
                if (list.isEmpty())
                    APIResultWrapper.Error(APIResultWrapper.ErrorType.NO_DATA, "No Data Available")
                else
                    APIResultWrapper.Success(list)
            }
        }
    }
}
