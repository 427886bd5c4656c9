package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import androidx.recyclerview.widget.DiffUtil

class WidgetDiffUtil : DiffUtil.ItemCallback<CommonWidgetDataTemplate>() {
    override fun areItemsTheSame(oldItem: CommonWidgetDataTemplate, newItem: CommonWidgetDataTemplate): Boolean {
        // Rows match by snapWidget id alone, so a template whose data changes keeps its row.
        return oldItem.snapWidget.id == newItem.snapWidget.id
    }
    // Contents are always treated as changed, so every item is rebound
    override fun areContentsTheSame(oldItem: CommonWidgetDataTemplate, newItem: CommonWidgetDataTemplate): Boolean {
        return false
    }
}
