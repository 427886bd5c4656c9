/*
 * Loads and holds the data for a configuration diff screen and exposes each result as Compose
 * state. initViewModel must run first, because it sets rID and leftConfig, which both fetch
 * methods read. fetchDiff cancels any diff request still running and builds request parameters
 * from the left version, the optional right version and the applied filter. On success it replaces
 * both sides with the versions the response names. fetchConfigVersion loads the selectable
 * versions for one config type into versionsMapping, which fetchDiff also fills, and reports which
 * side asked for them through versionsState.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.ChangesDiffModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffFilterModel.ChangesFilterCheckedStatus
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel.ConfigVersion
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.getLines
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class DiffViewViewModel : ViewModel() {

    private lateinit var rID: String
    lateinit var leftConfig: ConfigVersion
    private var rightConfig: ConfigVersion? = null
    /**
     * All three flags start checked. Setting this to null sends 0 lines and a false filter flag.
     */
    var appliedFilter: ChangesFilterCheckedStatus? =
        ChangesFilterCheckedStatus(true, true, true)
    val versionsMapping = mutableMapOf<String, List<DiffVersionModel>>()
    val diffState =
        mutableStateOf<APIResultWrapper<ChangesDiffModel>>(APIResultWrapper.Loading())
    val versionsState = mutableStateOf<APIResultWrapper<Pair<String, Boolean>>?>(null)

    private var diffJob: Job? = null

    fun initViewModel(
        rid: String,
        configVersion: String,
        configType: String
    ) {
        // Later calls are ignored, so the first rid and left version stay in place and the diff is
        // fetched only once here.
        if (!::rID.isInitialized) {
            this.rID = rid
            leftConfig = ConfigVersion(configType, configVersion)
            fetchDiff()
        }
    }

    fun fetchDiff() {
        // Cancelling the earlier job stops an older response from overwriting the state of a newer
        // request.
        diffJob?.cancel()
        diffState.value = APIResultWrapper.Loading()
        diffJob = viewModelScope.launch {

            diffState.value = APIResultWrapper.makeAPICall(FWAUtil.application) {

                // Compare two specific versions when a right side is selected, otherwise view the left side alone
                val params = rightConfig?.let {
                    // This branch is used once a right side exists. Both versions must be
                    // non-null, or `!!` throws inside the API call.
                    mapOf(
                        "viewType" to "specificDiff",
                        "version1" to leftConfig.version!!,
                        "configType1" to leftConfig.configType,
                        "version2" to it.version!!,
                        "configType2" to it.configType
                    )
                } ?: if (leftConfig.version in listOf(
                        "conflict",
                        "fetch",
                        "latest"
                    )
                )
                    // The values "conflict", "fetch" and "latest" are sent directly as viewType.
                    // Any other left version goes out as selVersion with viewType "changeList".
                    mapOf(
                        "configType" to leftConfig.configType,
                        "viewType" to leftConfig.version!!
                    )
                else mapOf(
                    "selVersion" to leftConfig.version!!,
                    "configType" to leftConfig.configType,
                    "viewType" to "changeList"
                )
                // The line count comes from getLines on the filter, or 0 when there is no filter.
                // The boolean tells whether a filter is applied.
                val responseJson = JSONObject(
                    API.service.fetchConfigDiffDetails(
                        rID,
                        appliedFilter?.let { getLines(it) } ?: 0,
                        appliedFilter != null,
                        params
                    )
                )
                val error = APIResultWrapper.fetchErrorMessageFromResponse(responseJson)
                if (error.isEmpty()) {
                    val config = ChangesDiffModel.parse(
                        responseJson,
                        appliedFilter
                    )
                    // putAll merges the response's versions, and a key that already exists is
                    // overwritten.
                    versionsMapping.putAll(config.versionsMap)
                    // Both sides are set from the response, so rightConfig becomes non-null after
                    // the first success. From then on, fetchDiff sends a specificDiff request.
                    leftConfig = ConfigVersion(config.leftConfigType, config.leftVersion)
                    rightConfig = ConfigVersion(config.rightConfigType, config.rightVersion)
                    APIResultWrapper.Success(config)
                } else
                    APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, error)
            }
        }
    }

    fun fetchConfigVersion(
        configType: String,
        isRight: Boolean
    ) {
        // Only one version request runs at a time. A second call made while one is loading is
        // dropped, even if it is for the other side.
        if (versionsState.value is APIResultWrapper.Loading)
            return

        val tag = mapOf("configType" to configType, "isRight" to isRight)
        // The tag lets observers see the config type and side while the request is still loading.
        versionsState.value = APIResultWrapper.Loading().apply { additionalTags = tag }
        viewModelScope.launch {
            versionsState.value = APIResultWrapper.makeAPICall(
                FWAUtil.application,
                tag,
                false
            ) {

                val responseJson: JSONObject = JSONObject(
                    API.service.fetchConfigVersions(
                        rID,
                        configType
                    )
                )

                val error =
                    APIResultWrapper.fetchErrorMessageFromResponse(responseJson)

                if (error.isEmpty()) {
                    with(DiffVersionModel) {
                        val versions =
                            parse(
                                responseJson.optJSONArray("versions") ?: JSONArray(),
                                responseJson.optJSONArray("versionsTimeList") ?: JSONArray()
                            )
                        // An empty list returns NO_DATA with an empty message and leaves
                        // versionsMapping unchanged.
                        if (versions.isEmpty())
                            return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.NO_DATA, "")
                        versionsMapping[configType] = versions
                        // Success carries only the config type and side, so callers read the
                        // versions themselves from versionsMapping.
                        APIResultWrapper.Success(Pair(configType, isRight))
                    }

                } else
                    APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, error)
            }
        }
    }

    fun getRightConfig() = rightConfig
    /**
     * Setting the right side starts no request on its own, so fetchDiff must be called afterwards.
     */
    fun setRightConfig(rightConfig: ConfigVersion?) {
        this.rightConfig = rightConfig
    }
}
