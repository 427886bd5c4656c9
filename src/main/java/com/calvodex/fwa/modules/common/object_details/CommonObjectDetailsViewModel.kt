/*
 * Loads the detail entries shown for an object or rule and publishes them through data as Compose
 * state. fetchData picks a path by function name: NAT details are parsed at once from a JSON
 * string passed in params, object details come from fetchObjectInfo, and any other name is treated
 * as a rule and fetched with fetchRuleInfo. Object paths yield plain names, while the rule path
 * yields label-key to value pairs. Each call cancels the previous request before doing anything
 * else.
 */
package com.calvodex.fwa.modules.common.object_details

import androidx.compose.runtime.mutableStateOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.utils.api_utils.forEachJsonObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class CommonObjectDetailsViewModel : ViewModel() {

    /**
     * Starts as Loading; on success it holds Strings for object lookups or Pairs of label key and
     * value for rules.
     */
    val data = mutableStateOf<APIResultWrapper<List<Any>>>(APIResultWrapper.Loading())

    /**
     * Holds the running network request; the NAT path never sets it.
     */
    private var job: Job? = null

    fun fetchData(
        functionName: String,
        params: Map<String, String>,
        deviceName: String,
        isGroupSelected: Boolean
    ) {
        // Cancelled even on the NAT path, so that a pending fetch does not later overwrite the NAT
        // result.
        job?.cancel()
        if (functionName == "showObjectDetailsForNAT") {
            val list = arrayListOf<Any>()
            try {
                // A missing key throws here and is caught below, which gives the empty-list error.
                val objDetail = params["objDetail"]!!
                // The details arrive HTML-escaped, so entities such as &quot; are turned back into
                // characters before the JSON is parsed.
                val decodedObjDetail = HtmlCompat.fromHtml(objDetail, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
                JSONObject(decodedObjDetail).optJSONArray("ObjDetails").forEachJsonObject {
                    val objName = it.optString("objName")
                    list.add(objName)
                }
            } catch (e: Exception) {
                // Missing or malformed details leave the list empty
            }
            // When nothing was parsed, this path reports API_ERROR, while the network path reports
            // NO_DATA.
            data.value = if (list.isEmpty().not()) APIResultWrapper.Success(list)
            else APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, "No Data Available")
            return
        }
        // Loading is shown before the request starts, replacing any earlier result.
        data.value = APIResultWrapper.Loading()
        job = viewModelScope.launch {
            data.value = APIResultWrapper.makeAPICall(FWAUtil.application) {
                val response = JSONObject(
                    when (functionName) {
                        "showObjectDetails" -> {
                            API.service.fetchObjectInfo(params)
                        }

                        else -> {
                            API.service.fetchRuleInfo(params)
                        }
                    }
                )
                // A non-empty error message in the response stops the work before any parsing.
                val error = APIResultWrapper.fetchErrorMessageFromResponse(response)
                if (error.isNotEmpty()) {
                    return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, error)
                }
                val list = arrayListOf<Any>()
                if (functionName == "showObjectDetails")
                    response.optJSONArray("ObjDetails").forEachJsonObject {
                        val objName = it.optString("objName")
                        list.add(objName)
                    }
                else {
                    // Only the first entry of the data array is read.
                    val dataJsonObject = response.getJSONArray("data").getJSONObject(0)
                    if (isGroupSelected)
                        // The device row comes first and appears only when a group is selected.
                        list.add("NFAWidget.Devname" to deviceName)
                    val policyName = dataJsonObject.optString("policyName")
                    if (policyName.isNotEmpty())
                        list.add("webclient.inventory.policyname" to policyName)
                    list.add("NFAWidget.Src" to dataJsonObject.optString("ruleSrc"))
                    list.add("webclient.ipsla.rttDashboard.Destination" to dataJsonObject.optString("ruleDst"))
                    list.add("webclient.WAN.SourceInterface" to dataJsonObject.optString("srcInt"))
                    list.add("fwa.webclient.destination.interface" to dataJsonObject.optString("dstInt"))
                    list.add("fwa.rule.service" to dataJsonObject.optString("service"))
                    list.add("webclient.admin.traps.action" to SecurityRulesModel.getAction(dataJsonObject.optString("action")))
                }
                // The rule path always adds at least six rows, even when their values are empty
                // strings, so NO_DATA can only come from the showObjectDetails path.
                if (list.isEmpty())
                    APIResultWrapper.Error(APIResultWrapper.ErrorType.NO_DATA, "No Data Available")
                else APIResultWrapper.Success(list)
            }
        }
    }

}
