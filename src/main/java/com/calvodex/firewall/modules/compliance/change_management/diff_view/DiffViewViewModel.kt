/*
 * Loads a configuration diff for one device, plus the version lists used to pick each side of the
 * comparison. initViewModel must run first: it stores the device id and the left version, then
 * starts fetchDiff. fetchDiff builds request parameters from leftConfig, rightConfig and
 * appliedFilter. On success it replaces both configs with the versions the server answered and
 * merges the returned version lists into versionsMapping. fetchConfigVersion fills versionsMapping
 * for one config type and reports which side asked through versionsState.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.api.APIResultWrapper.Companion.makeAPICall
import com.calvodex.firewall.api.APIResultWrapper.Error
import com.calvodex.firewall.api.APIResultWrapper.Loading
import com.calvodex.firewall.api.APIResultWrapper.Success
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.ChangesDiffModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffFilterModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.lines
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class DiffViewViewModel : ViewModel() {

    /**
     * Also serves as the one-time-init flag; calling either fetch method before initViewModel
     * throws because this is unset.
     */
    private lateinit var rID: String

    /**
     * Held so a new fetchDiff cancels the previous request, keeping an older response from
     * overwriting diffState after a newer one.
     */
    private var diffJob: Job? = null

    lateinit var leftConfig: DiffVersionModel.ConfigVersion
    /**
     * Null means no second version is chosen, so fetchDiff asks for a single-version view built
     * only from leftConfig.
     */
    var rightConfig: DiffVersionModel.ConfigVersion? = null

    /**
     * When null, the request sends lineNo 0 and diffAlone false; otherwise it sends the filter's
     * lines and diffAlone true.
     */
    var appliedFilter: DiffFilterModel.ChangesFilterCheckedStatus? = DiffFilterModel.ChangesFilterCheckedStatus(true, true, true)
    /**
     * Keyed by config type; both putAll and direct assignment replace any existing list for the
     * same key.
     */
    val versionsMapping = mutableMapOf<String, List<DiffVersionModel>>()

    fun initViewModel(rid: String, configVersion: String, configType: String) {
        // Only the first call takes effect, so later calls with other arguments neither reset the
        // configs nor refetch.
        if(!::rID.isInitialized) {
            rID = rid
            leftConfig = DiffVersionModel.ConfigVersion(configType, configVersion)
            fetchDiff()
        }
    }

    val diffState: MutableState<APIResultWrapper<ChangesDiffModel>> = mutableStateOf<APIResultWrapper<ChangesDiffModel>>(APIResultWrapper.Loading())

    fun fetchDiff() {
        diffJob?.cancel()

        // Set before launching so observers see Loading at once, even while a cancelled job is
        // winding down.
        diffState.value = APIResultWrapper.Loading()

        diffJob = viewModelScope.launch {
            diffState.value = makeAPICall {
                val versionsMap = mutableMapOf<String, String>()

                // Without rightConfig, version "latest" gives {configType, viewType=latest}, and
                // any other version gives selVersion plus viewType changeList. With rightConfig
                // set, the request is a specificDiff carrying both versions and types.
                when(rightConfig){
                    null -> {
                        when(leftConfig.version!!){
                            // These versions are sent as the view type itself
                            "conflict", "fetch", "latest" -> {
                                versionsMap["configType"] = leftConfig.configType
                                versionsMap["viewType"] = leftConfig.version!!
                            }

                            else -> {
                                versionsMap["selVersion"] = leftConfig.version!!
                                versionsMap["configType"] = leftConfig.configType
                                versionsMap["viewType"] = "changeList"
                            }
                        }
                    }

                    else -> {
                        versionsMap["viewType"] = "specificDiff"
                        versionsMap["version1"] = leftConfig.version!!
                        versionsMap["configType1"] = leftConfig.configType
                        versionsMap["version2"] = rightConfig!!.version!!
                        versionsMap["configType2"] = rightConfig!!.configType
                    }
                }

                val response = API.service.fetchConfigDiffDetails(deviceID = rID, lineNo = when(appliedFilter){
                    null -> 0
                    else -> appliedFilter!!.lines
                }, diffAlone = appliedFilter != null, selectionParams = versionsMap)

                val jObj = JSONObject(response)

                val errorMsg = APIResultWrapper.fetchErrorMessageFromResponse(jObj)

                // An empty error message marks a usable response; anything else becomes an
                // API_ERROR carrying that text.
                if (errorMsg.isEmpty()) {
                    val parsedData = ChangesDiffModel.parse(jObj, appliedFilter)
                    versionsMapping.putAll(parsedData.versionsMap)

                    // Both sides are overwritten from the response, so after the first success
                    // rightConfig is non-null and every later fetchDiff requests a specificDiff.
                    leftConfig = DiffVersionModel.ConfigVersion(parsedData.leftConfigType, parsedData.leftVersion)
                    rightConfig = DiffVersionModel.ConfigVersion(parsedData.rightConfigType, parsedData.rightVersion)

                    Success(parsedData)
                } else Error(
                    APIResultWrapper.ErrorType.API_ERROR,
                    errorMsg
                )
            }
        }

    }

    val versionsState: MutableState<APIResultWrapper<Pair<String, Boolean>>?> = mutableStateOf<APIResultWrapper<Pair<String, Boolean>>?>(null)

    fun fetchConfigVersion(configType: String, isRight: Boolean) {
        // Only one version request runs at a time; a call made while one is loading is dropped,
        // even for another config type or side.
        if (versionsState.value is APIResultWrapper.Loading)
            return

        // Attached to both Loading and the final result so observers can tell which type and side
        // the state refers to.
        val additionalTags = mapOf("configType" to configType, "isRight" to isRight)

        versionsState.value = Loading().also {
            it.additionalTags = additionalTags
        }

        viewModelScope.launch {
            versionsState.value = makeAPICall(additionalTags = additionalTags, simulatedAPIDelay = false){
                val jObj = JSONObject(API.service.fetchConfigVersions(deviceID = rID, configType = configType))
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(jObj)

                when(errorMessage){
                    "" -> {
                        // A missing array is treated as empty rather than failing the parse.
                        val versions = jObj.optJSONArray("versions") ?: JSONArray()
                        val timeList = jObj.optJSONArray("versionsTimeList") ?: JSONArray()
                        val parsedData = DiffVersionModel.parse(
                            versions, timeList
                        )
                        // An empty parse yields NO_DATA and leaves versionsMapping unchanged.
                        if(parsedData.isEmpty()){
                            return@makeAPICall Error(APIResultWrapper.ErrorType.NO_DATA, "")
                        }
                        versionsMapping[configType] = parsedData
                        // Carries only the type and side; the list itself is read from
                        // versionsMapping.
                        Success(Pair(configType, isRight))
                    }

                    else -> {
                        Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
                    }
                }
            }
        }
    }

}
