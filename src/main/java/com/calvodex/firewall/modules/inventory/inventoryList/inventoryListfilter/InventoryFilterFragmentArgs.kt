/*
 * Carries the inventory filter screen's two navigation arguments, a title and an InventoryTab, and
 * converts them to and from a Bundle or a SavedStateHandle under the keys "title" and
 * "inventoryTab". Each writer must use the same keys as its matching reader. The tab is stored as
 * Parcelable or Serializable, depending on which interface its class implements at runtime. The
 * readers throw IllegalArgumentException when either key is missing or holds null, so both
 * arguments are required.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.inventoryListfilter

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import java.io.Serializable

data class InventoryFilterFragmentArgs(
  val title: String,
  val inventoryTab: InventoryTab
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("title", this.title)
    // Parcelable is tested first, so a class that implements both interfaces is stored as
    // Parcelable; an enum class would take the Serializable branch, since Java enums implement
    // Serializable.
    if (Parcelable::class.java.isAssignableFrom(InventoryTab::class.java)) {
      result.putParcelable("inventoryTab", this.inventoryTab as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(InventoryTab::class.java)) {
      result.putSerializable("inventoryTab", this.inventoryTab as Serializable)
    } else {
      // Reached only when InventoryTab implements neither interface, so the write fails rather
      // than storing nothing.
      throw UnsupportedOperationException(InventoryTab::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("title", this.title)
    // Uses the same type test and order as toBundle, so both paths store the tab the same way.
    if (Parcelable::class.java.isAssignableFrom(InventoryTab::class.java)) {
      result.set("inventoryTab", this.inventoryTab as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(InventoryTab::class.java)) {
      result.set("inventoryTab", this.inventoryTab as Serializable)
    } else {
      throw UnsupportedOperationException(InventoryTab::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): InventoryFilterFragmentArgs {
      // Points the bundle at the app's class loader so that it can unparcel app-defined Parcelable
      // values such as the tab.
      bundle.classLoader = InventoryFilterFragmentArgs::class.java.classLoader
      val __title : String?
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title")
        // A key that is present but mapped to null passes containsKey, so null has to be rejected
        // separately.
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __inventoryTab : InventoryTab?
      if (bundle.containsKey("inventoryTab")) {
        if (Parcelable::class.java.isAssignableFrom(InventoryTab::class.java) ||
            Serializable::class.java.isAssignableFrom(InventoryTab::class.java)) {
          // bundle.get returns whatever was stored under the key; a value of another type fails
          // this cast with ClassCastException instead of the IllegalArgumentException below.
          __inventoryTab = bundle.get("inventoryTab") as InventoryTab?
        } else {
          throw UnsupportedOperationException(InventoryTab::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__inventoryTab == null) {
          throw IllegalArgumentException("Argument \"inventoryTab\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"inventoryTab\" is missing and does not have an android:defaultValue")
      }
      return InventoryFilterFragmentArgs(__title, __inventoryTab)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): InventoryFilterFragmentArgs {
      val __title : String?
      if (savedStateHandle.contains("title")) {
        // The generic get takes String from the declared type without checking it, so a stored
        // value of another type is not caught here.
        __title = savedStateHandle["title"]
        if (__title == null) {
          throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      val __inventoryTab : InventoryTab?
      if (savedStateHandle.contains("inventoryTab")) {
        if (Parcelable::class.java.isAssignableFrom(InventoryTab::class.java) ||
            Serializable::class.java.isAssignableFrom(InventoryTab::class.java)) {
          // As with the bundle, the stored value is not checked against InventoryTab at this
          // point.
          __inventoryTab = savedStateHandle["inventoryTab"]
        } else {
          throw UnsupportedOperationException(InventoryTab::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__inventoryTab == null) {
          throw IllegalArgumentException("Argument \"inventoryTab\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"inventoryTab\" is missing and does not have an android:defaultValue")
      }
      return InventoryFilterFragmentArgs(__title, __inventoryTab)
    }
  }
}
