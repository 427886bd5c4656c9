package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCommonDataModel

/** Rows are the same item when their keys match, and unchanged when the row models are equal. */
class InfrastructureDiffUtil : DiffUtil.ItemCallback<InventoryListCommonDataModel>() {
    override fun areItemsTheSame(oldItem: InventoryListCommonDataModel, newItem: InventoryListCommonDataModel) =
        oldItem.key == newItem.key

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: InventoryListCommonDataModel, newItem: InventoryListCommonDataModel) =
        oldItem == newItem
}
