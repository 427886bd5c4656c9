/*
 * Builds the navigation action from the inventory screen to its filter screen, carrying a title
 * and the selected InventoryTab. Callers can get it only through the companion factory, because
 * the outer class has a private constructor.
 */
package com.calvodex.firewall.modules.inventory

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import java.io.Serializable

class InventoryFragmentDirections private constructor() {
  private data class ActionNavInventoryToInventoryFilterFragment(
    val title: String,
    public val inventoryTab: InventoryTab,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_nav_inventory_to_inventoryFilterFragment

    /**
     * A fresh Bundle is built on every read; a runtime class check stores the tab under
     * "inventoryTab" as a Parcelable if InventoryTab implements it, otherwise as a Serializable.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("title", this@ActionNavInventoryToInventoryFilterFragment.title)
        if (Parcelable::class.java.isAssignableFrom(InventoryTab::class.java)) {
          result.putParcelable("inventoryTab",
              this@ActionNavInventoryToInventoryFilterFragment.inventoryTab as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(InventoryTab::class.java)) {
          result.putSerializable("inventoryTab",
              this@ActionNavInventoryToInventoryFilterFragment.inventoryTab as Serializable)
        } else {
          // Reached only if InventoryTab implements neither interface, so the failure shows when
          // the arguments are read, not when the action is created.
          throw UnsupportedOperationException(InventoryTab::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    public fun actionNavInventoryToInventoryFilterFragment(title: String,
        inventoryTab: InventoryTab): NavDirections =
        ActionNavInventoryToInventoryFilterFragment(title, inventoryTab)
  }
}
