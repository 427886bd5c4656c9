/*
 * Loads the details shown for a selected object or rule into Compose state that the UI observes.
 * fetchData chooses one of three paths by function name. For NAT it synchronously parses the JSON
 * carried in params. For the other two it calls the API in a coroutine and maps the response. The
 * list holds either plain object names or pairs of a label key and a value.
 */
package com.calvodex.firewall.modules.common.object_details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.utils.forEachJsonObject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class CommonObjectDetailsViewModel: ViewModel() {
    /**
     * Starts as Loading, so the screen shows progress before the first fetch finishes.
     */
    val data: MutableState<APIResultWrapper<List<Any>>> = mutableStateOf<APIResultWrapper<List<Any>>>(APIResultWrapper.Loading())

    private var job: Job? = null

    fun fetchData(
        functionName: String,
        params: Map<String,String>,
        deviceName: String,
        isGroupSelected: Boolean
    ) {
        // Cancelling first also applies to the NAT path, so an earlier in-flight API job cannot
        // later overwrite the NAT result.
        job?.cancel()

        // NAT object details arrive HTML-encoded in the params, so no API call is needed
        if(functionName == "showObjectDetailsForNAT") {
            val objDetails = arrayListOf<Any>()
            try {
                // A missing objDetail key throws at !! and is swallowed. If parsing fails partway,
                // the names already added are kept.
                JSONObject(HtmlCompat.fromHtml(params["objDetail"]!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()).optJSONArray("ObjDetails").forEachJsonObject {
                    objDetails.add(it.optString("objName"))
                }
            } catch (_: Exception) {}
            // An empty NAT result is reported as API_ERROR, while the API path reports NO_DATA.
            data.value = if(objDetails.isNotEmpty()) APIResultWrapper.Success(objDetails) else APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, "No Data Available")
            return
        }

        // Resets to Loading so the previous result is not shown while the new request runs.
        data.value = APIResultWrapper.Loading()
        job = viewModelScope.launch {
            data.value = APIResultWrapper.makeAPICall {
                val mResponse = JSONObject(
                    if(functionName == "showObjectDetails") {
                        API.service.fetchObjectInfo(params = params)
                    } else {
                        API.service.fetchRuleInfo(params = params)
                    }
                )

                // A non-empty error message returns early, before any parsing.
                APIResultWrapper.fetchErrorMessageFromResponse(mResponse).let { errorMessage ->
                    if (errorMessage.isNotEmpty()) return@makeAPICall APIResultWrapper.Error(
                        APIResultWrapper.ErrorType.API_ERROR,
                        errorMessage
                    )
                }

                val objDetails = arrayListOf<Any>()
                if(functionName == "showObjectDetails") {
                    mResponse.optJSONArray("ObjDetails").forEachJsonObject {
                        objDetails.add(it.optString("objName"))
                    }
                } else {
                    // Only the first row of data is used.
                    mResponse.getJSONArray("data").getJSONObject(0).let {row ->
                        if(isGroupSelected) objDetails.add("NFAWidget.Devname" to deviceName)
                        // ifEmpty turns a blank policy name into null, so that entry is skipped.
                        row.optString("policyName").ifEmpty { null }?.let { objDetails.add("webclient.inventory.policyname" to it) }
                        objDetails.add("NFAWidget.Src" to row.optString("ruleSrc"))
                        objDetails.add("webclient.ipsla.rttDashboard.Destination" to row.optString("ruleDst"))
                        objDetails.add("webclient.WAN.SourceInterface" to row.optString("srcInt"))
                        objDetails.add("fwa.webclient.destination.interface" to row.optString("dstInt"))
                        objDetails.add("fwa.rule.service" to row.optString("service"))
                        objDetails.add("webclient.admin.traps.action" to SecurityRulesModel.getAction(row.optString("action")))
                    }
                }
                // The rule path always adds at least six entries, so NO_DATA can arise here only
                // for showObjectDetails.
                if(objDetails.isEmpty()) return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.NO_DATA, "No Data Available")
                return@makeAPICall APIResultWrapper.Success(objDetails)
            }
        }
    }
}
