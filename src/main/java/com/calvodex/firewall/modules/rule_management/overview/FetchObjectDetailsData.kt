/*
 * Fetches one page of object details for a selected device or device group and turns the JSON
 * reply into an APIResultWrapper. It reads the search query, search column, selected object type
 * and current objectDetailsState from OverviewViewModel, and chooses between a paginated,
 * server-filtered endpoint and an older endpoint based on the server build number. On older
 * servers the search is applied to the parsed objects locally. A first page becomes a new Success
 * with pagination wired to FetchObjectDetailsPageCallback, while later pages are appended onto the
 * Success already held in objectDetailsState.
 */
package com.calvodex.firewall.modules.rule_management.overview

import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel
import com.calvodex.firewall.utils.application.ServerConfiguration
import org.json.JSONObject

class FetchObjectDetailsData(
    private val isGroupSelected: Boolean,
    private val selectedDeviceOrGroup: RuleManagementDeviceModel.DeviceParent,
    private val viewModel: OverviewViewModel,
    private val page: Int?
) {
    suspend operator fun invoke(): APIResultWrapper<ObjectDetailsModel> {

        // For a single device, only hasDevRule == false stops the fetch; null still goes on to the
        // request.
        if (!isGroupSelected && (selectedDeviceOrGroup as RuleManagementDeviceModel.Device).hasDevRule == false)
            return OverviewViewModel.ErrorModels.RULE_NOT_CONFIGURED

        // A null or empty query both count as no search, so no filter is sent and no local
        // filtering happens.
        val hasSearch = viewModel.objectDetailsSearchQuery?.isNotEmpty() ?: false

        // Only builds at or above 127130 accept group, page and filter parameters; the old call
        // sends just deviceId and type, so a group selection sends a null deviceId there.
        val objectDetailsResponseBody = if(ServerConfiguration.buildNumber >= 127130)
            // JSONObject.quote turns the query into an escaped JSON string literal, so a query
            // such as ab"c becomes "ab\"c" and cannot break the filter JSON.
            API.service.fetchObjectDetails(deviceId = if (!isGroupSelected) selectedDeviceOrGroup.id else null,
                isDeviceGroup = isGroupSelected,
                deviceGroupID = if (isGroupSelected) selectedDeviceOrGroup.id else null,
                type = viewModel.selectedObjectType.value,
                page = page ?: 1,
                filters = if (hasSearch) "{\"groupOp\":\"AND\",\"rules\":[{\"field\":\"${viewModel.objectDetailsSearchColName.value}\",\"op\":\"bw\",\"data\":${JSONObject.quote(viewModel.objectDetailsSearchQuery)}}]}" else null)
        else
            API.service.fetchObjectDetailsOld(deviceId = if (!isGroupSelected) selectedDeviceOrGroup.id else null,
                objType = viewModel.selectedObjectType.value)

        val objectDetailsResponse = JSONObject(objectDetailsResponseBody)
        // A non-empty error message from the reply wins, and the body is then not parsed.
        val result = APIResultWrapper.fetchErrorMessageFromResponse(objectDetailsResponse).let { errorMessage ->
            return@let if (errorMessage.isNotEmpty())
                APIResultWrapper.Error(
                    APIResultWrapper.ErrorType.API_ERROR,
                    errorMessage
                )
            else
                ObjectDetailsModel.parse(
                    objectDetailsResponse,
                    vendorName = (selectedDeviceOrGroup as? RuleManagementDeviceModel.Device)?.vendorName
                        ?: "",
                    isGroupSelected = isGroupSelected
                ).let {

                    // Older servers don't filter, so the search is applied locally
                    if (hasSearch && ServerConfiguration.buildNumber < 127130)
                        if (viewModel.objectDetailsSearchQuery?.isNotEmpty() == true)
                            // Matching is a case-insensitive contains on the chosen column, so the
                            // query web keeps an object named MyWebServer; items with a null
                            // deviceName, and every item for an unrecognised column, are kept.
                            it.objects = it.objects.filter { objectDetailsItem ->
                                when (viewModel.objectDetailsSearchColName.value) {
                                    OverviewViewModel.searchObjectName.first -> objectDetailsItem.objectName.contains(
                                        viewModel.objectDetailsSearchQuery!!, true
                                    )
                                    OverviewViewModel.searchObjectType.first -> objectDetailsItem.objectType.contains(
                                        viewModel.objectDetailsSearchQuery!!, true
                                    )
                                    OverviewViewModel.searchDeviceNameKeyPair.first -> objectDetailsItem.deviceName?.contains(
                                        viewModel.objectDetailsSearchQuery!!, true
                                    ) ?: true
                                    else -> true
                                }
                            }

                    return@let when {
                        // Only an empty first request (page null) is reported as NO_DATA; an empty
                        // later page falls through and appends nothing.
                        it.objects.isEmpty() && page == null -> APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.NO_DATA,
                            ""
                        )
                        // The first successful load creates the wrapper and enables pagination
                        // over data.total, with the callback used to request the next pages.
                        page == null && viewModel.objectDetailsState.value !is APIResultWrapper.Success<*> ->
                            APIResultWrapper.Success(it)
                                .apply {
                                    enablePagination(
                                        data.total,
                                        FetchObjectDetailsPageCallback(
                                            viewModel,
                                            selectedDeviceOrGroup,
                                            isGroupSelected
                                        )
                                    )
                                }
                        else -> (viewModel.objectDetailsState.value as APIResultWrapper.Success<ObjectDetailsModel>).apply {
                            // Earlier objects come first, then the new page, so 50 held objects
                            // plus a 50-object page gives 100; this mutates the Success already
                            // stored in objectDetailsState before copyWithMetaData receives the
                            // merged model.
                            it.objects = data.objects.toMutableList().apply {
                                addAll(it.objects)
                            }
                            successType = APIResultWrapper.SuccessType.NORMAL
                        }.copyWithMetaData(
                            it
                        )
                    }
                }
        }
        return result
    }
}
