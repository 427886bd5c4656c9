/*
 * Renders the inventory lists in a RecyclerView, with one row layout for each inventory tab. One
 * adapter serves all five tabs. The caller sets inventoryTab first. onCreateViewHolder then
 * inflates that tab's binding and wraps it in the matching nested holder. onBindViewHolder casts
 * both the holder and the list item to that tab's types before calling bind. Rows come from the
 * list submitted to ListAdapter, compared by InfrastructureDiffUtil. Every holder reports a tap by
 * passing its current adapter position to the clickCallback given to the adapter, so the caller
 * looks the item up by that index.
 */
package com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.firewall.R
import com.calvodex.firewall.databinding.ListItemInventoryCloudServicesBinding
import com.calvodex.firewall.databinding.ListItemInventoryDevicesBinding
import com.calvodex.firewall.databinding.ListItemInventoryInterfacesBinding
import com.calvodex.firewall.databinding.ListItemInventoryUsedRulesBinding
import com.calvodex.firewall.databinding.ListItemInventoryUsersBinding
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCloudServicesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCommonDataModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListInterfacesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsedRulesModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsersModel
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.api_utils.bandwidthPercentage2Color

class CommonInventoryListRecyclerViewAdapter(
    private val clickCallback: (position: Int) -> Unit
) : ListAdapter<InventoryListCommonDataModel, RecyclerView.ViewHolder>(InfrastructureDiffUtil()) {

    /**
     * Must be assigned before the first view holder is created, because reading a lateinit
     * property earlier throws UninitializedPropertyAccessException. getItemViewType is not
     * overridden, so every holder carries the default view type. The recycler pool therefore
     * cannot tell holders of different tabs apart, and the tab has to stay fixed for the holders
     * this adapter has already made.
     */
    lateinit var inventoryTab: InventoryTab

    /**
     * viewType is ignored, and the layout is chosen only from inventoryTab. For example, with
     * inventoryTab = USERS every row inflates ListItemInventoryUsersBinding. Each binding is
     * inflated with attachToParent set to false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (inventoryTab) {
            InventoryTab.DEVICES -> {
                InventoryDeviceViewHolder(
                    ListItemInventoryDevicesBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), parent.context, clickCallback
                )
            }
            InventoryTab.INTERFACES -> {
                InventoryInterfaceViewHolder(
                    ListItemInventoryInterfacesBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), parent.context, clickCallback
                )
            }
            InventoryTab.CLOUD_SERVICES -> {
                InventoryCloudServicesViewHolder(
                    ListItemInventoryCloudServicesBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), parent.context, clickCallback
                )
            }
            InventoryTab.USED_RULES -> {
                InventoryUsedRulesViewHolder(
                    ListItemInventoryUsedRulesBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), parent.context, clickCallback
                )
            }
            InventoryTab.USERS -> {
                InventoryUsersViewHolder(
                    ListItemInventoryUsersBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ), parent.context, clickCallback
                )
            }
        }
    }

    /**
     * Both casts are unchecked. The holder must have come from onCreateViewHolder under the same
     * tab, and every item in the submitted list must be that tab's model class. A USERS tab
     * holding an InventoryListDevicesModel, for instance, throws ClassCastException here at bind
     * time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (inventoryTab) {
            InventoryTab.DEVICES -> {
                with(holder as InventoryDeviceViewHolder) {
                    // The row click reports the holder's current adapter position to
                    // clickCallback, not this bind-time position.
                    bind(getItem(position) as InventoryListDevicesModel, position)
                }
            }
            InventoryTab.INTERFACES -> {
                with(holder as InventoryInterfaceViewHolder) {
                    bind(getItem(position) as InventoryListInterfacesModel, position)
                }
            }
            InventoryTab.CLOUD_SERVICES -> {
                with(holder as InventoryCloudServicesViewHolder) {
                    bind(getItem(position) as InventoryListCloudServicesModel, position)
                }
            }
            InventoryTab.USED_RULES -> {
                with(holder as InventoryUsedRulesViewHolder) {
                    bind(getItem(position) as InventoryListUsedRulesModel, position)
                }
            }
            InventoryTab.USERS -> {
                with(holder as InventoryUsersViewHolder) {
                    bind(getItem(position) as InventoryListUsersModel, position)
                }
            }
        }
    }

    /**
     * Row for a device. bind copies the name, address, vendor and the two link speeds into the row
     * exactly as the model holds them, with no formatting.
     */
    class InventoryDeviceViewHolder(
        private val binding: ListItemInventoryDevicesBinding,
        private val context: Context,
        private val clickCallback: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Each bind sets a fresh click listener. When this view is recycled for another item, the
         * new listener replaces the previous one.
         */
        fun bind(devicesModel: InventoryListDevicesModel, position: Int) {
            binding.name.text = devicesModel.name
            binding.address.text = devicesModel.address
            binding.vendor.text = devicesModel.vendor
            binding.upLinkSpeed.text = devicesModel.upLinkSpeed
            binding.downLinkSpeed.text = devicesModel.downLinkSpeed
            // The listener reads the holder's current adapter position on click, so a moved or
            // recycled view reports the row it shows now.
            binding.root.setOnClickListener {
                val current = adapterPosition
                // adapterPosition is NO_POSITION when the holder has been removed or the adapter
                // is recalculating its data. Such taps are dropped instead of reaching
                // clickCallback as -1.
                if (current != RecyclerView.NO_POSITION) clickCallback.invoke(current)
            }
        }
    }

    /**
     * Row for a network interface, showing average inbound and outbound bandwidth. Each direction
     * has a progress indicator plus a text label, and context is used to resolve the indicator
     * colour.
     */
    class InventoryInterfaceViewHolder(
        private val binding: ListItemInventoryInterfacesBinding,
        private val context: Context,
        private val clickCallback: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(interfaceModel: InventoryListInterfacesModel, position: Int) {
            with(binding) {
                name.text = interfaceModel.name
                device.text = interfaceModel.device
                // One percentage drives both the fill and the colour of each indicator. An
                // interface at 80 percent inbound gets a fill of 80 and the colour returned by
                // bandwidthPercentage2Color(80, context). The text beside the indicator is the
                // separate avg_in string and is not derived from the percentage.
                avgIn.indicator.setProgress(interfaceModel.avg_in_percentage)
                avgIn.indicator.setIndicatorColor(bandwidthPercentage2Color(interfaceModel.avg_in_percentage, context))
                avgIn.bandwidth.text = interfaceModel.avg_in
                avgOut.indicator.setProgress(interfaceModel.avg_out_percentage)
                avgOut.indicator.setIndicatorColor(
                    bandwidthPercentage2Color(interfaceModel.avg_out_percentage, context))
                avgOut.bandwidth.text = interfaceModel.avg_out
                // Same position lookup as the device row, so a tap on a moved row reports where
                // the row sits now.
                root.setOnClickListener {
                    val current = adapterPosition
                    if (current != RecyclerView.NO_POSITION) clickCallback.invoke(current)
                }
            }
        }
    }

    /**
     * Row for a cloud service. bind copies name, category and total traffic straight from the
     * model into the row.
     */
    class InventoryCloudServicesViewHolder(
        private val binding: ListItemInventoryCloudServicesBinding,
        private val context: Context,
        private val clickCallback: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(cloudServicesModel: InventoryListCloudServicesModel, position: Int) {
            binding.name.text = cloudServicesModel.name
            binding.category.text = cloudServicesModel.category
            binding.totalTraffic.text = cloudServicesModel.totalTraffic
            binding.root.setOnClickListener {
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) clickCallback.invoke(current)
            }
        }
    }

    /**
     * Row for a firewall rule. The only branching in any holder is here: the status decides both
     * the label and its colour.
     */
    class InventoryUsedRulesViewHolder(
        private val binding: ListItemInventoryUsedRulesBinding,
        private val context: Context,
        private val clickCallback: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(devicesModel: InventoryListUsedRulesModel, position: Int) {
            binding.ruleName.text = devicesModel.name
            // Only the exact, case-sensitive string "permit" selects the permit label and colour.
            // Every other value, such as "Permit" or "deny", falls into the deny branch.
            if (devicesModel.status == "permit") {
                // The shown word comes from a string resource, not the raw status, so users see
                // the localized label rather than the server value.
                binding.ruleStatus.text = context.getString(R.string.inventory_rule_status_permit)
                binding.ruleStatus.setTextColor(ContextCompat.getColor(context, R.color.inventory_rule_status_permit))
            } else {
                binding.ruleStatus.text = context.getString(R.string.inventory_rule_status_deny)
                binding.ruleStatus.setTextColor(ContextCompat.getColor(context, R.color.inventory_rule_status_deny))
            }
            // hits and totalTraffic are already text in the model and are shown unchanged.
            binding.hits.text = devicesModel.hits
            binding.totalTraffic.text = devicesModel.totalTraffic
            binding.root.setOnClickListener {
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) clickCallback.invoke(current)
            }
        }
    }

    /**
     * Row for a user. bind copies name, hits, duration and total traffic as given; context is not
     * read here.
     */
    class InventoryUsersViewHolder(
        private val binding: ListItemInventoryUsersBinding,
        private val context: Context,
        private val clickCallback: (position: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(usersModel: InventoryListUsersModel, position: Int) {
            binding.name.text = usersModel.name
            binding.hits.text = usersModel.hits
            binding.duration.text = usersModel.duration
            binding.totalTraffic.text = usersModel.totalTraffic
            binding.root.setOnClickListener {
                val current = adapterPosition
                if (current != RecyclerView.NO_POSITION) clickCallback.invoke(current)
            }
        }
    }

}
