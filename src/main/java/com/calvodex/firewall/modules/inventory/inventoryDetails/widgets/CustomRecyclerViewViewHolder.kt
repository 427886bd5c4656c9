/*
 * Base RecyclerView holder whose bind does nothing until a subclass overrides it.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class CustomRecyclerViewViewHolder(view: View): RecyclerView.ViewHolder(view) {

    open fun bind(position: Int, item:CommonWidgetDataTemplate) {

    }

}
