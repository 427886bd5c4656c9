/*
 * Loads the inventory list for one tab and publishes it with a status. fetchData picks an endpoint
 * from tabType, sends the applied time and other filters, and checks the response for an error
 * object. It then parses the body into that tab's model type and sets data to SUCCESS, ERROR or
 * NO_INTERNET. The loading flag is true from the call until the coroutine ends. tabType and the
 * filters must be set before fetchData is called.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList

import android.content.Context
import android.net.ConnectivityManager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCloudServicesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCommonDataModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListInterfacesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsedRulesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsersModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab.*
import com.calvodex.firewall.utils.isNetworkAvailable
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.application.AppDelegate

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONObject

class CommonInventoryListViewModel : ViewModel() {

        /**
         * Must be assigned before fetchData. It chooses both the endpoint and the parser.
         */
        lateinit var tabType: InventoryTab

        /**
         * Starts as LOADING with an empty list, so observers begin in the loading state. A
         * NO_INTERNET or ERROR result carries a null list.
         */
        val data = MutableLiveData<Pair<ApiResult, List<InventoryListCommonDataModel>?>>(Pair(ApiResult.LOADING, ArrayList()))
        val loading = MutableLiveData<Boolean>()
        /**
         * Holds the server's error message or the text from a caught exception. It is overwritten
         * on every completed request and is set to "" after a response with no error.
         */
        var exceptionMessage = ""

        // Re-emits the current data so observers can apply the new query
        var searchQuery = ""
            set(value) {
                // Assigning the current value back to the LiveData notifies observers without
                // fetching again.
                field = value
                this.data.value = this.data.value
            }

        /**
         * Only sent for the users, used rules and cloud services tabs. The devices and interfaces
         * tabs send a null time frame.
         */
        var currentAppliedTimeFilter = ""
        var currentAppliedOthersFilter = ""

        fun fetchData(){
                // Set synchronously, so loading is already true during the 250 ms delay before the
                // request starts.
                loading.value = true
                viewModelScope.launch {
                        delay(250)
                        try {
                                val connectivityManager = AppDelegate.appDelegateInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                if (!connectivityManager.isNetworkAvailable()) {
                                        data.value = Pair(ApiResult.NO_INTERNET, null)
                                } else {
                                        // The path is "/api/json/" plus the tab's endpoint. For
                                        // example, USERS with time filter T requests
                                        // "/api/json/fwainventory/getUserTabList" with timeFrame T
                                        // and the current other filters.
                                        val result = API.service.fetchInventoryList("/api/json/${when(tabType) {
                                                DEVICES -> "fwainventory/getFWAInventoryDeviceList"
                                                INTERFACES -> "livetraffic/getInterfaceList"
                                                USERS -> "fwainventory/getUserTabList"
                                                USED_RULES -> "fwainventory/getRuleTabList"
                                                CLOUD_SERVICES -> "fwainventory/getCloudTabList"
                                        }}", timeFrame = if (tabType == DEVICES || tabType == INTERFACES) null else currentAppliedTimeFilter, advancedFilters = currentAppliedOthersFilter)

                                        // A body starting with '[' is taken as data with no error.
                                        // Any other body is parsed as a JSON object, and a missing
                                        // "error" object or message gives "". An empty body throws
                                        // here and ends as ERROR through the catch.
                                        val exceptionMsg = if (result[0] != '[') JSONObject(result).optJSONObject("error")?.optString("message") ?: "" else ""

                                        exceptionMessage = exceptionMsg
                                        if (exceptionMsg.isEmpty()){
                                                val processedData = when (tabType) {
                                                        DEVICES -> {
                                                                InventoryListDevicesModel.parseDataFromJson(result).also {
                                                                        // The shared device list on the app delegate is
                                                                        // replaced only when no other filter is applied: an
                                                                        // empty string or "{}" after trimming.
                                                                        if (currentAppliedOthersFilter.isEmpty() || currentAppliedOthersFilter.trim() == "{}")
                                                                                AppDelegate.appDelegateInstance.commonDevicesList = it.toList() as List<InventoryListDevicesModel>
                                                                }
                                                        }
                                                        INTERFACES -> InventoryListInterfacesModel.parseDataFromJson(result)
                                                        USERS -> InventoryListUsersModel.parseDataFromJson(result)
                                                        USED_RULES -> InventoryListUsedRulesModel.parseDataFromJson(result)
                                                        CLOUD_SERVICES -> InventoryListCloudServicesModel.parseDataFromJson(result)
                                                }

                                                data.value = Pair(ApiResult.SUCCESS, processedData)
                                        } else {
                                                data.value = Pair(ApiResult.ERROR, null)
                                        }
                                }
                        } catch (e: Exception) {
                                // Any exception from the connectivity check, the request or
                                // parsing is reported as ERROR with a message built from the
                                // exception.
                                exceptionMessage = getCustomExceptionMessage(e)
                                data.value = Pair(ApiResult.ERROR, null)
                        }
                        // Reached after every outcome inside the try, including NO_INTERNET and
                        // ERROR, so the loading flag is always cleared.
                        loading.value = false
                }
        }
}
