/*
 * Opens the common filter screen for an inventory tab, first loading the shared device list into
 * GlobalConfigs.commonDevicesList when it is still null. A failed fetch shows an alert with the
 * error message and returns without navigating. Otherwise it builds a Device dropdown for a few
 * tabs and a Time list for every tab. It wraps them in a FilterListDataModel and navigates to
 * commonFilterFragment with a bundle of arguments. A full-page loader covers the screen only while
 * the network call runs.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.navigation.NavController
import com.calvodex.fwa.R
import com.calvodex.fwa.api.API
import com.calvodex.fwa.api.ApiResult
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterItem
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterOption
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.models.CommonFilterType
import com.calvodex.fwa.modules.inventory.inventoryList.inventoryListfilter.models.FilterListDataModel
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.GlobalConfigs
import com.calvodex.fwa.utils.layout_utils.FullPageOverlayProgressLoader
import com.calvodex.mes_utils.common.utils.api_utils.getCustomExceptionMessage
import com.calvodex.mes_utils.common.utils.api_utils.isNetworkAvailable
import org.json.JSONObject
import kotlin.coroutines.cancellation.CancellationException

/**
 * Suspends only on the first call per cache fill; once the device list is cached, later calls go
 * straight to building filters and navigating.
 */
suspend fun openFilterFragment(
    context: Context,
    inventoryTab: InventoryTab,
    isExpandedWidget: Boolean,
    navController: NavController
) {

    /*Fetch devices list if not already fetched*/
    if (GlobalConfigs.commonDevicesList == null) {

        val loader = FullPageOverlayProgressLoader(context)

        var errorMessage = ""
        // Starts as ERROR so every path that does not explicitly reach success ends in the error
        // dialog.
        var apiResult = ApiResult.ERROR

        try {

            /*Get connectivity service manager*/
            val connectivityManager = FWAUtil.application.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager

            /*If network available then get deviceList*/
            if (connectivityManager.isNetworkAvailable()) {

                /*Show progress loader*/
                loader.show()

                // The response is handled as raw text; an empty body makes the index-0 check below
                // throw, which lands in the generic catch.
                val deviceListResponse =
                    API.service.fetchInventoryList("/api/json/fwainventory/getFWAInventoryDeviceList", null)

                /*Validate the response has error or not*/
                errorMessage = if (deviceListResponse[0] == '[') {
                    ""
                } else {
                    // A body not starting with '[' is read as an error object; if it has no
                    // "error.message", errorMessage stays empty and the body is still parsed as a
                    // device list.
                    JSONObject(deviceListResponse).optJSONObject("error")?.optString("message") ?: ""
                }

                if (errorMessage == "") {

                    val deviceModel = InventoryListDevicesModel.parseDataFromJson(deviceListResponse)

                    // The parsed list is cached globally, so later calls skip the fetch while it
                    // stays non-null.
                    GlobalConfigs.commonDevicesList = deviceModel.toList() as List<InventoryListDevicesModel>
                    apiResult = ApiResult.SUCCESS

                } else {
                    apiResult = ApiResult.ERROR
                }

            } else {
                errorMessage = context.getString(R.string.no_network_connectivity)
                apiResult = ApiResult.ERROR
            }

        } catch (e: CancellationException) {
            // The loader is closed before rethrowing so it does not stay on screen, and
            // cancellation propagates instead of becoming an error dialog.
            loader.dismiss()
            throw e
        } catch (e: Exception) {
            // Any other failure, including parse errors, becomes a readable message for the
            // dialog.
            errorMessage = FWAUtil.application.getCustomExceptionMessage(e)
            apiResult = ApiResult.ERROR
        }

        /*Close the progress loader*/
        loader.dismiss()

        /*If success then open filter fragment else show error message dialog*/
        if (apiResult != ApiResult.SUCCESS) {

            val alertDialogBuilder = AlertDialog.Builder(context)

            alertDialogBuilder.run {
                setMessage(errorMessage)
                setPositiveButton(
                    context.getString(R.string.ok)
                ) { dialog, _ -> dialog.cancel() }
            }

            alertDialogBuilder.create()
            alertDialogBuilder.show()
            // Returns without navigating, so the filter screen never opens without device data.
            return
        }

    }

    /*Set filter list*/
    val filterList = ArrayList<CommonFilterItem>()
    // Only these tabs get a Device filter; other tabs get only the Time filter.
    val applicableDevices = listOf(
        InventoryTab.USERS,
        InventoryTab.CLOUD_SERVICES,
        InventoryTab.USED_RULES
    )

    if (inventoryTab in applicableDevices) {

        val deviceFilterList = arrayListOf<CommonFilterOption>()
        // "All" is listed first and preselected, matching the "all" default given to the Device
        // filter below.
        deviceFilterList.add(CommonFilterOption("all", "All", isSelected = true))

        // With an empty cached list, the dropdown holds only "All".
        GlobalConfigs.commonDevicesList?.let {
            for (device in it) {
                deviceFilterList.add(CommonFilterOption(device.rid, device.name))
            }
        }

        filterList.add(
            CommonFilterItem(
                "Device",
                deviceFilterList,
                "rid",
                false,
                CommonFilterType.FILTER_DROP_DOWN,
                "all"
            )
        )
    }

    val timeFilterList = ArrayList<CommonFilterOption>()

    // One option per entry of Constants.timeMapMedium, in that map's iteration order; "today" is
    // the default below.
    for (data in Constants.timeMapMedium) {
        timeFilterList.add(CommonFilterOption(data.key, data.value))
    }

    filterList.add(
        CommonFilterItem(
            "Time",
            timeFilterList,
            "timeFrame",
            false,
            CommonFilterType.FILTER_LIST,
            "today"
        )
    )

    val data = FilterListDataModel(filterList)

    try {
        val bundle = Bundle().apply {
            // Sent as Serializable, so FilterListDataModel and its items must be serializable to
            // go into the bundle.
            putSerializable("filterModel", data)
            putString(
                "title",
                "${InventoryDetailsFragment.getPageTitle(inventoryTab)} Filter"
            )
            putString(
                "filterKey",
                Constants.getInventoryWidgetFilterKey(inventoryTab)
            )
            putBoolean("isInventory", true)
            putBoolean("isExpandedWidget", isExpandedWidget)
            putSerializable("inventoryTab", inventoryTab)
        }

        // Any navigation exception is swallowed, so a failed navigate leaves the user on the
        // current screen with no message.
        navController.navigate(R.id.commonFilterFragment, bundle)
    } catch (_: Exception) {
    }
}
