/*
 * Loads the details of one policy anomaly and exposes the result as Compose state that moves from
 * Loading to Success or Error. A screen reads the state holder once through the getter and calls
 * fetchAnomalyDetails whenever the rule, policy or drill-down changes. Each call cancels the
 * request before it, so only the latest request writes the state.
 */
package com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class PolicyAnomalyDetailsViewModel : ViewModel() {

    private val policyAnomalyDetailsState: MutableState<APIResultWrapper<PolicyAnomalyDetailsModel>> =
        mutableStateOf(APIResultWrapper.Loading())
    private var activeJob: Job? = null

    fun getPolicyAnomalyDetailsState(): MutableState<APIResultWrapper<PolicyAnomalyDetailsModel>> {
        return policyAnomalyDetailsState
    }

    fun fetchAnomalyDetails(rid: String, policyName: String, drillDownID: String) {
        activeJob?.cancel()
        policyAnomalyDetailsState.value = APIResultWrapper.Loading()

        activeJob = viewModelScope.launch {
            policyAnomalyDetailsState.value = APIResultWrapper.makeAPICall {
                val jsonObject = JSONObject(API.service.getPolicyAnomalyDetails(rid = rid, policyName = policyName, drillDownID = drillDownID))
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(jsonObject)
                // A response that carries an error message becomes an Error even though the call
                // returned; only an empty message goes on to parsing.
                if (errorMessage.isNotEmpty()) {
                    APIResultWrapper.Error.createAPIError(errorMessage)
                } else {
                    APIResultWrapper.Success(PolicyAnomalyDetailsModel.parse(jsonObject))
                }
            }
        }
    }
}
