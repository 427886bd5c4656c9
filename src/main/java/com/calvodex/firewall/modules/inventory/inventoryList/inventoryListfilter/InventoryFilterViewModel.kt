/*
 * Loads the filter options for one inventory tab and publishes the outcome through data as a pair
 * of ApiResult and the parsed model. tabType must be set before fetchData runs. If it is unset,
 * reading it inside the coroutine throws, and the catch turns that into ERROR. fetchData posts
 * LOADING, then checks connectivity, picks the endpoint for the tab, calls the API, and posts
 * SUCCESS with the model or ERROR with exceptionMessage filled for display.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter

import android.content.Context
import android.net.ConnectivityManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.R
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter.models.FilterListDataModel
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.firewall.utils.isNetworkAvailable
import kotlinx.coroutines.launch
import org.json.JSONObject

class InventoryFilterViewModel : ViewModel() {
    lateinit var tabType: InventoryTab
    /**
     * Starts as LOADING with no model, so observers show a loading state before the first fetch
     * finishes.
     */
    val data: MutableLiveData<Pair<ApiResult, FilterListDataModel?>> = MutableLiveData(Pair(ApiResult.LOADING,null))
    /**
     * Written before every ERROR post; after a server reply it holds the server's message, or ""
     * when there is none.
     */
    var exceptionMessage = ""

    fun fetchData(timeFrame: String, onSuccessCallback: () -> Unit = {}){
        // Set synchronously, so observers leave any earlier result before the coroutine starts.
        data.value = Pair(ApiResult.LOADING,null)
        viewModelScope.launch{
            try {
                // First, check if the network is available
                val connectivityManager = AppDelegate.appDelegateInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                if (!connectivityManager.isNetworkAvailable()) {
                    // If no network, update the status value
                    exceptionMessage = AppDelegate.appDelegateInstance.getString(R.string.no_network_connectivity)
                    data.value = Pair(ApiResult.ERROR, null)
                    return@launch
                }
                val apiService = API.service
                // The when has no else branch, so adding a new InventoryTab value breaks
                // compilation until it gets an endpoint.
                val apiEndpoint = when (tabType) {
                    InventoryTab.DEVICES -> "listDeviceFilters"
                    InventoryTab.INTERFACES -> "listInterfaceFilters"
                    InventoryTab.USERS -> "listUserFilters"
                    InventoryTab.USED_RULES -> "listRuleFilters"
                    InventoryTab.CLOUD_SERVICES -> "listCloudFilters"
                }
                val url = "/api/json/fwainventory/$apiEndpoint"
                // From build 126133 on, the devices and interfaces tabs are sent no timeframe.
                val filterTimeFrame = if ((tabType == InventoryTab.DEVICES || tabType == InventoryTab.INTERFACES)
                    && ServerConfiguration.buildNumber >= 126133) null else timeFrame
                val response = apiService.fetchInventoryFilters(url, timeFrame = filterTimeFrame)
                val jsonResponse = JSONObject(response)
                // A missing "error" object, or one without a "message", gives "", so such replies
                // count as success.
                val errorMessage = jsonResponse.optJSONObject("error")?.optString("message")?: ""
                exceptionMessage = errorMessage
                if (errorMessage == "") {
                    data.value = Pair(ApiResult.SUCCESS, InventoryFilterFragment.parseFilterResponseFromJSON(response))
                    // Observers have already received the new value before the display values are
                    // cached.
                    data.value?.second?.cacheDisplayValues("Inventory", tabType.toString())
                    // Invoked only on success; error paths never call it.
                    onSuccessCallback()
                } else {
                    data.value = Pair(ApiResult.ERROR, null)
                }
            }catch (e: Exception) {
                exceptionMessage = getCustomExceptionMessage(e)
                data.value = Pair(ApiResult.ERROR, null)
            }
        }
    }
}
