/*
 * Registers a handler with the shared DrillDownInfo registry so that a FWADeviceDrillDown request
 * opens the inventory details screen for that device. The handler must be registered before any
 * such drill-down fires, and FWAUtil.init calls registerDrillDowns during setup.
 */
package com.calvodex.fwa.utils

import android.os.Bundle
import com.calvodex.fwa.modules.inventory.FWAInventoryActivity
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.itom_common.utils.common.DrillDownInfo

object FWADrillDownHandlers {
    fun registerDrillDowns() {
        DrillDownInfo.registerDrillDownAction(
            DrillDownInfo.DrillDownData.FWADeviceDrillDown::class,
            object :
                DrillDownInfo.DrillDownCallback<DrillDownInfo.DrillDownData.FWADeviceDrillDown> {
                override fun execute(param: DrillDownInfo.DrillDownData.FWADeviceDrillDown) {
                    val bundle = Bundle()
                    // These bundle keys must match the ones the inventory details screen reads.
                    // The tab is always DEVICES, and the name and id come straight from the
                    // drill-down data.
                    bundle.putSerializable("inventoryTab", InventoryTab.DEVICES)
                    bundle.putString("resourceName", param.sourceDisplayName)
                    bundle.putString("resourceID", param.sourceRid)
                    FWAInventoryActivity.navigate2FWAInventoryDetails(param.activity, bundle)
                }
            }
        )

    }
}
