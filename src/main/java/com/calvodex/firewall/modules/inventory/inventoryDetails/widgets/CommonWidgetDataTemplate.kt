/*
 * Holds the load state and the widget-type code shared by every inventory detail widget, which
 * subclasses set to pick their layout.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails

open class CommonWidgetDataTemplate(val snapWidget:SnapDetails.SnapWidget) {

    var dataStatus: ApiResult = ApiResult.LOADING
    var errorMessage: String? = null
    var canRetry = false
    /**
     * Subclasses replace this default in their init blocks.
     */
    var widgetType = WidgetType.ERROR_R_LOADING

    class WidgetType{
        companion object{
            const val UNKNOWN = 1
            const val DEVICE_SUMMARY = 2
            const val SCATTER_PLOT_GRAPH = 3
            const val TABLE_DATA_WIDGET = 4
            const val ERROR_R_LOADING = 100
        }

    }

}
