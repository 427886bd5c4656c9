/*
 * Shows one inventory list whose row layout and model type are chosen by the inventoryTab field,
 * not by per-item view types. onCreateViewHolder inflates the binding for the current tab and
 * wraps it in the matching holder. onBindViewHolder then casts both the holder and the item to
 * that tab's types and calls bind. So inventoryTab must be set before any row is created, and the
 * submitted items must be the model subclass for that tab, or the casts throw ClassCastException.
 * Every holder reports clicks to clickCallback with the row's current adapter position.
 */
package com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.calvodex.fwa.R
import com.calvodex.fwa.databinding.FwaListItemInventoryCloudServicesBinding
import com.calvodex.fwa.databinding.FwaListItemInventoryDevicesBinding
import com.calvodex.fwa.databinding.FwaListItemInventoryInterfacesBinding
import com.calvodex.fwa.databinding.FwaListItemInventoryUsedRulesBinding
import com.calvodex.fwa.databinding.FwaListItemInventoryUsersBinding
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCloudServicesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListCommonDataModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListDevicesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListInterfacesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsedRulesModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryListUsersModel
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.utils.api_utils.bandwidthPercentage2Color

/**
 * clickCallback receives only an adapter position, not the item, so the caller must map that index
 * back to its own copy of the list. The item list and its diffing come from ListAdapter with
 * InfrastructureDiffUtil.
 */
class CommonInventoryListRecyclerViewAdapter(private val clickCallback: (Int) -> Unit) : ListAdapter<InventoryListCommonDataModel, RecyclerView.ViewHolder>(InfrastructureDiffUtil()) {

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     * getItemViewType is not overridden, so RecyclerView treats every row as the same view type
     * and this field alone decides which layout is inflated.
     */
    lateinit var inventoryTab: InventoryTab

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // This when has no else branch and is used as the return value, so it must cover every
        // InventoryTab value to compile. Adding a tab means adding a branch here and one in
        // onBindViewHolder.
        return when (inventoryTab) {
            InventoryTab.DEVICES -> {
                // attachToRoot is false because RecyclerView adds the item view itself. Passing
                // parent still lets the row's layout params be resolved against the list.
                val rootBinding = FwaListItemInventoryDevicesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                InventoryDeviceViewHolder(rootBinding, parent.context, clickCallback)
            }
            InventoryTab.INTERFACES -> {
                val rootBinding = FwaListItemInventoryInterfacesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                InventoryInterfaceViewHolder(rootBinding, parent.context, clickCallback)
            }
            InventoryTab.CLOUD_SERVICES -> {
                val rootBinding = FwaListItemInventoryCloudServicesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                InventoryCloudServicesViewHolder(rootBinding, parent.context, clickCallback)
            }
            InventoryTab.USED_RULES -> {
                val rootBinding = FwaListItemInventoryUsedRulesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                InventoryUsedRulesViewHolder(rootBinding, parent.context, clickCallback)
            }
            InventoryTab.USERS -> {
                val rootBinding = FwaListItemInventoryUsersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                InventoryUsersViewHolder(rootBinding, parent.context, clickCallback)
            }
        }
    }

    /**
     * Each cast relies on inventoryTab having the same value now as when the holder was created,
     * and on getItem(position) being that tab's model subclass.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (inventoryTab) {
            InventoryTab.DEVICES -> (holder as InventoryDeviceViewHolder).bind(getItem(position) as InventoryListDevicesModel, position)
            InventoryTab.INTERFACES -> (holder as InventoryInterfaceViewHolder).bind(getItem(position) as InventoryListInterfacesModel, position)
            InventoryTab.CLOUD_SERVICES -> (holder as InventoryCloudServicesViewHolder).bind(getItem(position) as InventoryListCloudServicesModel, position)
            InventoryTab.USED_RULES -> (holder as InventoryUsedRulesViewHolder).bind(getItem(position) as InventoryListUsedRulesModel, position)
            InventoryTab.USERS -> (holder as InventoryUsersViewHolder).bind(getItem(position) as InventoryListUsersModel, position)
        }
    }

    /**
     * Fills a device row with text fields and shows the probe line only when the model has a probe
     * name.
     */
    class InventoryDeviceViewHolder(private val binding: FwaListItemInventoryDevicesBinding, private val context: Context, private val clickCallback: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        fun bind(devicesModel: InventoryListDevicesModel, position: Int) {

            binding.apply {
                name.text = devicesModel.name
                address.text = devicesModel.address
                vendor.text = devicesModel.vendor
                upLinkSpeed.text = devicesModel.upLinkSpeed
                downLinkSpeed.text = devicesModel.downLinkSpeed

                // The probe header and value are made visible only when a probe name is present.
                // They are hidden first, so a reused row does not keep an earlier probe name.
                probeDisplayNameHeader.visibility = View.GONE
                probeDisplayName.visibility = View.GONE
                probeDisplayName.text = null
                devicesModel.probeDisplayName?.let { probeDisplayNameText ->
                    probeDisplayNameHeader.visibility = View.VISIBLE
                    probeDisplayName.visibility = View.VISIBLE
                    probeDisplayName.text = probeDisplayNameText
                }

                // The position is read when the row is clicked, so the callback reports the
                // index the row has at that time.
                root.setOnClickListener {
                    // adapterPosition is NO_POSITION when the row has been removed or the adapter
                    // data changed before layout; such a click is dropped instead of reporting a
                    // stale index.
                    val currentPosition = adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) clickCallback(currentPosition)
                }
            }

        }

    }

    class InventoryInterfaceViewHolder(private val binding: FwaListItemInventoryInterfacesBinding, private val context: Context, private val clickCallback: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Besides the text, fills two bandwidth widgets, one for average inbound and one for
         * average outbound traffic, each with a bar, a colour and a text value.
         */
        fun bind(interfaceModel: InventoryListInterfacesModel, position: Int) {

            binding.apply {
                name.text = interfaceModel.name
                device.text = interfaceModel.device

                // The bar's progress and its colour both come from the same percentage. For
                // avg_in_percentage = 75, progress is set to 75 and bandwidthPercentage2Color(75,
                // context) picks the colour, so bar length and colour always match.
                avgIn.indicator.progress = interfaceModel.avg_in_percentage
                avgIn.indicator.setIndicatorColor(
                    bandwidthPercentage2Color(interfaceModel.avg_in_percentage, context)
                )
                avgIn.bandwidth.text = interfaceModel.avg_in

                // Same steps as the inbound widget, using the outbound percentage and text.
                avgOut.indicator.progress = interfaceModel.avg_out_percentage
                avgOut.indicator.setIndicatorColor(
                    bandwidthPercentage2Color(interfaceModel.avg_out_percentage, context)
                )
                avgOut.bandwidth.text = interfaceModel.avg_out

                // setOnClickListener replaces any listener from an earlier bind, so a recycled row
                // does not fire twice.
                root.setOnClickListener {
                    val currentPosition = adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) clickCallback(currentPosition)
                }
            }


        }
    }

    class InventoryCloudServicesViewHolder(private val binding: FwaListItemInventoryCloudServicesBinding, private val context: Context, private val clickCallback: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills a cloud service row with its name, category and total traffic, all as ready-made
         * text.
         */
        fun bind(cloudServicesModel: InventoryListCloudServicesModel, position: Int) {

            binding.apply {
                name.text = cloudServicesModel.name
                category.text = cloudServicesModel.category
                totalTraffic.text = cloudServicesModel.totalTraffic

                root.setOnClickListener {
                    val currentPosition = adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) clickCallback(currentPosition)
                }
            }

        }

    }

    class InventoryUsedRulesViewHolder(private val binding: FwaListItemInventoryUsedRulesBinding, private val context: Context, private val clickCallback: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The parameter is named devicesModel but holds a used-rule model.
         */
        fun bind(devicesModel: InventoryListUsedRulesModel, position: Int) {

            binding.apply {
                ruleName.text = devicesModel.name

                // The comparison is exact and case-sensitive. Only "permit" gives the green permit
                // label, and any other status, such as "PERMIT" or "deny", gives the red deny
                // label. Both branches set the text and the colour, so a recycled row never keeps
                // the colour of the row it showed before.
                if (devicesModel.status == "permit") {
                    ruleStatus.text = context.getString(R.string.inventory_rule_status_permit)
                    ruleStatus.setTextColor(ContextCompat.getColor(context, R.color.text_green))
                } else {
                    ruleStatus.text = context.getString(R.string.inventory_rule_status_deny)
                    ruleStatus.setTextColor(ContextCompat.getColor(context, R.color.text_red))
                }

                // hits and totalTraffic are strings in the model and are shown as given, with no
                // formatting here.
                hits.text = devicesModel.hits
                totalTraffic.text = devicesModel.totalTraffic

                root.setOnClickListener {
                    val currentPosition = adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) clickCallback(currentPosition)
                }
            }

        }

    }

    class InventoryUsersViewHolder(private val binding: FwaListItemInventoryUsersBinding, private val context: Context, private val clickCallback: (Int) -> Unit) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Fills a user row with name, hits, duration and total traffic, all taken as ready-made
         * strings from the model.
         */
        fun bind(usersModel: InventoryListUsersModel, position: Int) {

            binding.apply {
                name.text = usersModel.name
                hits.text = usersModel.hits
                duration.text = usersModel.duration
                totalTraffic.text = usersModel.totalTraffic

                // Same click handling as the other holders: the position is read at click time and
                // NO_POSITION is ignored.
                root.setOnClickListener {
                    val currentPosition = adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) clickCallback(currentPosition)
                }
            }

        }

    }

}
