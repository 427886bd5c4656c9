/*
 * Opens the inventory details screen for the alarm's source device. It records an analytics event,
 * then packs one-element name, id and type arrays for the Devices tab into a bundle. It then
 * navigates with the app's default navigation options. The page invokes it only when sourceRid is
 * set and is not "All Devices".
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

internal class OpenDeviceInventory(
    private val fragment: AlarmDetailsFragment
) : (AlarmDetailsModel.AlarmProperties) -> Unit {
    override fun invoke(alarmDetails: AlarmDetailsModel.AlarmProperties) {
        AppticsEvents.addEvent(ZAEvents.AlarmDetails.ZA_ALARMDETAILS_DEVICE_DETAILS)
        val bundle = Bundle()
        bundle.apply {
            putSerializable("inventoryTab", InventoryTab.DEVICES)
            // Position 0 selects the only entry in the one-element arrays below.
            putInt("clickedItemPositionInList", 0)
            putStringArray("resourceNames", arrayOf(alarmDetails.source))
            putStringArray("resourceIDs", arrayOf(alarmDetails.sourceRid))
            // sourceType must be non-null here, or the !! throws, even when sourceRid passed the
            // page's check.
            putStringArray("resourceTypes", arrayOf(alarmDetails.sourceType!!))
        }
        fragment.findNavController().navigate(
            R.id.inventoryDetailsFragment,
            bundle,
            AppDelegate.getDefaultNavOptions()
        )
    }
}
