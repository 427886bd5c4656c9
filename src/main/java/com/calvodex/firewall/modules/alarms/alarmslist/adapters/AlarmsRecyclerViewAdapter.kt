/*
 * Shows alarms as RecyclerView rows from lists given to the ListAdapter, matching rows across
 * updates by id and then by full equality. Each bind fills the row's texts and severity color and
 * sets a click that reports the row position to the caller. When the last row of a list of 100 or
 * more items is bound, the load-more callback fires at most once per list size.
 * resetOldPaginatedSize clears that memory so a new list of the same size can fire it again.
 */
package com.calvodex.firewall.modules.alarms.alarmslist.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.firewall.databinding.ListItemAlarmsBinding
import com.calvodex.firewall.modules.alarms.alarmslist.models.AlarmsListModel
import com.calvodex.firewall.utils.api_utils.severity2Color

class AlarmsRecyclerViewAdapter(
    private val alarmOnClickCallback: (Int) -> Unit,
    private val paginationLoadMoreCallback: () -> Unit
) : ListAdapter<AlarmsListModel, AlarmsRecyclerViewAdapter.AlarmsViewHolder>(
    AlarmDiffUtil()
) {

    /**
     * Item count at which load-more last fired; 0 means it has not fired since creation or the
     * last reset.
     */
    private var oldPaginatedSize = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmsViewHolder {
        return AlarmsViewHolder(
            ListItemAlarmsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            parent.context,
            alarmOnClickCallback
        )
    }

    override fun onBindViewHolder(holder: AlarmsViewHolder, position: Int) {
        holder.bind(getItem(position), position)
        // Only lists of at least 100 items may have more pages to load
        if (itemCount < 100) return
        // Request the next page once per list size when the last item is bound
        if (position == itemCount - 1 && oldPaginatedSize != itemCount) {
            // With 100 items, binding position 99 stores 100 and calls back once; binding it again
            // does nothing until the count changes.
            oldPaginatedSize = itemCount
            paginationLoadMoreCallback()
        }
    }

    class AlarmsViewHolder(
        private val binding: ListItemAlarmsBinding,
        private val context: Context,
        private val alarmOnClickCallback: (Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(alarm: AlarmsListModel, position: Int) {
            binding.apply {
                device.text = alarm.deviceName
                timeElapsed.text = alarm.time_elapsed
                category.text = alarm.category
                technician.text = alarm.technician
                alarmMessage.text = alarm.message
                // The color bar uses the item view's context to resolve the severity color.
                statusColor.setBackgroundColor(severity2Color(alarm.severity, context))
            }
            binding.root.setOnClickListener {
                // The callback gets the adapter position at the time of the click, not the item.
                val currentPosition = adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) alarmOnClickCallback(currentPosition)
            }
        }
    }

    class AlarmDiffUtil : DiffUtil.ItemCallback<AlarmsListModel>() {

        override fun areItemsTheSame(
            oldItem: AlarmsListModel,
            newItem: AlarmsListModel
        ): Boolean {
            // Same id counts as the same alarm, so an edit updates the row in place instead of
            // removing and inserting it.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: AlarmsListModel,
            newItem: AlarmsListModel
        ): Boolean {
            // Relies on AlarmsListModel's equals to decide whether a matched row must be rebound.
            return oldItem == newItem
        }

    }

    /**
     * Lets the next last-row bind fire load-more even if the count equals the previous one.
     */
    fun resetOldPaginatedSize() {
        oldPaginatedSize = 0
    }
}
