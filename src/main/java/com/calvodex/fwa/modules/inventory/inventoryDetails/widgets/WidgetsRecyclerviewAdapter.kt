/*
 * Shows a list of inventory widgets in a RecyclerView and picks a view holder for each item from
 * its widgetType: 4 for tables, 3 for scatter plots, 2 for device summaries, 100 for the
 * loading/error placeholder, and a plain TextView for any other value. ListAdapter diffs the
 * submitted lists through WidgetDiffUtil and rebinds only the rows that changed. Every holder gets
 * the shared widgetFilterCallback, which takes a widget id and asks for that widget to be
 * reloaded. Several holders call it during bind when the widget's isReloadRequired flag is set,
 * and they clear the flag first. The table and scatter holders also hold the NavController and the
 * tab and probe lookups, so tapping one of them opens a detail fragment with a Bundle that
 * describes the widget.
 */
package com.calvodex.fwa.modules.inventory.inventoryDetails.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.navigation.NavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.calvodex.fwa.R
import com.calvodex.fwa.api.ApiResult
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.databinding.FwaWidgetCommonLoadingNErrorViewBinding
import com.calvodex.fwa.databinding.FwaWidgetDeviceSummaryBinding
import com.calvodex.fwa.databinding.FwaWidgetScatterPlotGraphBinding
import com.calvodex.fwa.databinding.FwaWidgetTableDataBinding
import com.calvodex.fwa.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.fwa.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.fwa.utils.Constants
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.FWAUtil.getAPIClientString
import com.calvodex.fwa.utils.api_utils.toSpeedText
import com.calvodex.fwa.utils.api_utils.trafficPercentage2ColorRes
import com.calvodex.fwa.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.fwa.utils.layout_utils.replaceViewAtIndexWithLayoutParams
import com.calvodex.fwa.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.setupFilter
import com.calvodex.fwa.utils.ui_utils.AnimationUtils
import com.calvodex.fwa.utils.ui_utils.setupGraph
import com.calvodex.fwa.utils.ui_utils.setupDial
import com.zoho.charts.plot.charts.ZChart

import kotlin.math.max

/**
 * getCurrentTabAsString and getEEProbeID are functions, not values. The click listeners call them
 * when the user taps, so the Bundle carries the tab and probe that are current at that moment, not
 * the ones from when the adapter was built.
 */
class WidgetsRecyclerviewAdapter(
    private val widgetFilterCallback: (String)->Unit,
    private val navController: NavController,
    private val additionalParams: SnapDetails.WidgetAdditionalParams,
    private val displayName: String,
    private val getCurrentTabAsString: ()->String,
    private val getEEProbeID: ()->String?
) : ListAdapter<CommonWidgetDataTemplate, RecyclerView.ViewHolder>(WidgetDiffUtil()) {

    /**
     * The view type is the item's own widgetType, so the numbers matched in onCreateViewHolder
     * must equal the values the items carry. Any value that doesn't match falls through to the
     * plain TextView holder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).widgetType
    }

    /**
     * Every layout is inflated with attachToParent false, because RecyclerView attaches the item
     * view itself. Only the table and scatter holders receive the navigation and tab dependencies;
     * the device summary and placeholder holders get only the reload callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            // table widget
            4 -> TableWidgetViewHolder(
                binding  = FwaWidgetTableDataBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                context = parent.context,
                widgetReloadCallback   = widgetFilterCallback,
                navController = navController,
                additionalParams = additionalParams,
                displayName = displayName,
                getCurrentTabAsString = getCurrentTabAsString,
                getEEProbeID = getEEProbeID
            )

            // scatter plot graph widget
            3 -> ScatterPlotGraphViewHolder(
                binding  = FwaWidgetScatterPlotGraphBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                context = parent.context,
                widgetReloadCallback   = widgetFilterCallback,
                navController = navController,
                additionalParams = additionalParams,
                displayName = displayName,
                getCurrentTabAsString = getCurrentTabAsString,
                getEEProbeID = getEEProbeID
            )

            // device summary widget
            2 -> DeviceSummaryViewHolder(
                binding  = FwaWidgetDeviceSummaryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                context = parent.context,
                widgetReloadCallback   = widgetFilterCallback
            )

            // loading and error placeholder
            100 -> WidgetCommonLoadingNErrorViewHolder(
                binding  = FwaWidgetCommonLoadingNErrorViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                context = parent.context,
                widgetReloadCallback = widgetFilterCallback
            )


            else -> {
                // Fallback for unrecognised types: a bare TextView that shows the widget id,
                // description and type.
                val textView = TextView(parent.context)
                CommonDefaultViewHolder(textView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception thrown by the casts or by a holder's bind is caught and discarded, and the
        // row keeps whatever it last showed. For example, a type 2 item that is not a
        // DeviceSummaryWidget fails its cast inside bind and ends up here.
        try {
            val customViewHolder = holder as CustomRecyclerViewViewHolder
            val item = getItem(position) as CommonWidgetDataTemplate
            customViewHolder.bind(position, item)
        }
        catch (e: Exception) {

        }
    }

    class CommonDefaultViewHolder(private val textView: TextView): CustomRecyclerViewViewHolder(textView) {

        /**
         * The text joins id, translated description and type with " - " separators.
         */
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {
            textView.text = "${item.snapWidget.id} - ${getAPIClientString(item.snapWidget.description)} - ${item.snapWidget.type}"
        }

    }



    class WidgetCommonLoadingNErrorViewHolder(
        private val binding: FwaWidgetCommonLoadingNErrorViewBinding,
        private val context: Context,
        private val widgetReloadCallback: (String)->Unit
    ): CustomRecyclerViewViewHolder(binding.root) {
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {

            // The flag is cleared before the callback runs. A later rebind of the same item, from
            // scrolling or from a list update the callback causes, therefore does not send the
            // reload request again.
            if (item.snapWidget.isReloadRequired) {
                item.snapWidget.isReloadRequired = false
                widgetReloadCallback.invoke(item.snapWidget.id)
            }

            // Both the error and loader sections are in this list, and either one can be handed to
            // makeMeVisibleAndHideOthers together with the whole list.
            val viewsToHide = listOf(
                binding.commonError.section,
                binding.commonLoader.section
            )

            binding.widgetTitle.visibility = View.VISIBLE

            // A device summary placeholder takes the traffic title and a minimum height of 90% of
            // the system display height; on a 2000 px tall display that is 1800 px. The else
            // branch resets the height to 0 because holders are recycled. Without the reset, a
            // holder reused for a different widget would keep the tall minimum.
            if (item.snapWidget.name == "fwa.device.summary"){
                binding.widgetTitle.text = context.getString(R.string.traffic)
                binding.linearLayout.minimumHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.90).toInt()
            }else{
                binding.widgetTitle.text = getAPIClientString(item.snapWidget.description)
                binding.linearLayout.minimumHeight = 0
            }

            // Any status other than ERROR or LOADING leaves both sections as they were from the
            // previous bind.
            when (item.dataStatus) {
                ApiResult.ERROR -> {
                    // setData gets the error message and the item's retry flag before the error
                    // section is made visible.
                    binding.commonError.setData(item.errorMessage!!, item.canRetry)
                    // The listener is replaced on every bind, so the refresh button always reloads
                    // the widget id that is currently bound.
                    binding.commonError.refreshButton.setOnClickListener {
                        widgetReloadCallback.invoke(item.snapWidget.id)
                    }
                    binding.commonError.section.makeMeVisibleAndHideOthers(*viewsToHide.toTypedArray())
                }
                ApiResult.LOADING -> binding.commonLoader.section.makeMeVisibleAndHideOthers(*viewsToHide.toTypedArray())
                else -> {}
            }

        }
    }

    class DeviceSummaryViewHolder(
        private val binding: FwaWidgetDeviceSummaryBinding,
        private val context: Context,
        private val widgetReloadCallback: (String)->Unit
    ): CustomRecyclerViewViewHolder(binding.root) {
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {

            // Smart cast. If a type 2 item is not a DeviceSummaryWidget, this throws, and
            // onBindViewHolder swallows the exception.
            item as DeviceSummaryWidget

            // Alpha 50 out of 255 (about 20%) is applied over the RGB of the severity colours: the
            // clear colour sits behind the in speed and the critical colour behind the out speed.
            binding.inSpeed.setBackgroundColor(Color.argb(50,
                Color.red(context.getColor(R.color.severity_clear)),
                Color.green(context.getColor(R.color.severity_clear)),
                Color.blue(context.getColor(R.color.severity_clear)))
            )
            binding.outSpeed.setBackgroundColor(Color.argb(50,
                Color.red(context.getColor(R.color.severity_critical)),
                Color.green(context.getColor(R.color.severity_critical)),
                Color.blue(context.getColor(R.color.severity_critical)))
            )

            // This holder passes true as the last setupFilter argument; the scatter and table
            // holders leave that argument out.
            binding.filter.setupFilter(item.widget.id, item.widget.parameters, widgetReloadCallback, true)

            val configured = context.getString(R.string.configured)
            val notConfigured = context.getString(R.string.not_configured)
            val na = context.getString(R.string.na)

            // For the "Squid" resource type the speed and title blocks are hidden and all four
            // settings read n/a. The identity fields further down are still filled for every item.
            val isSquid = item.resourceType == "Squid"
            if (isSquid) {
                binding.speedBlock.visibility = View.GONE
                binding.titleBlock.visibility = View.GONE
                binding.snmpSettings.text = na
                binding.excludeHosts.text = na
                binding.intranetSettings.text = na
                binding.deviceRule.text = na
            }
            else {
                // Visibility is set explicitly because a recycled holder may last have shown a
                // Squid item, which hid these blocks.
                binding.speedBlock.visibility = View.VISIBLE
                binding.titleBlock.visibility = View.VISIBLE
                val speedType = getAPIClientString(item.speedTypeDisplayRes)
                binding.inSpeed.text = item.inVal.toDouble().toSpeedText()
                binding.inSpeedTitle.text = "${getAPIClientString("NFAWidget.IN")} ($speedType)"
                binding.outSpeed.text = item.outVal.toDouble().toSpeedText()
                binding.outSpeedTitle.text = "${getAPIClientString("NFAWidget.OUT")} ($speedType)"
                binding.inTrafficTitle.text = "${getAPIClientString("webclient.reports.TrafficIN")} ($speedType)"
                binding.outTrafficTitle.text = "${getAPIClientString("webclient.reports.TrafficOUT")} ($speedType)"
                // Each dial takes its percentage and a colour derived from that same percentage.
                binding.inTraffic.setupDial(item.inPercentage.toDouble(), item.inPercentage.toDouble().trafficPercentage2ColorRes())
                binding.outTraffic.setupDial(item.outPercentage.toDouble(), item.outPercentage.toDouble().trafficPercentage2ColorRes())

                // post defers this until after layout, when lineCount is known. Both speed texts
                // then get the larger line count as minLines, so they line up: with 1 and 2 lines,
                // both get a minimum of 2.
                binding.inSpeed.post {
                    val maxLines = max(binding.inSpeed.lineCount, binding.outSpeed.lineCount)
                    binding.inSpeed.minLines = maxLines
                    binding.outSpeed.minLines = maxLines
                }

                // Only managed == 1 counts as managed. Any other value makes the four settings
                // below read n/a.
                val isManagedAndConfigured = item.managed == 1

                // Device rule: managed with a non-empty ddId gives configured, managed with an
                // empty ddId gives not configured, and unmanaged gives n/a.
                binding.deviceRule.text = if (isManagedAndConfigured) if (item.ddId.isNotEmpty()) configured else notConfigured else na
                // SNMP needs virtual to be exactly the string "false" and the device to be
                // managed. Then the value "none" gives not configured and anything else gives
                // configured. If either condition fails the result is n/a, so virtual "true"
                // always gives n/a.
                binding.snmpSettings.text = if (
                    item.virtual == "false"
                ) if (isManagedAndConfigured) if (item.snmpSettings == "none") notConfigured else configured else na else na

                binding.intranetSettings.text = if (isManagedAndConfigured) if (item.intranetSettings) configured else notConfigured else na
                // Exclude hosts: when managed, false gives not configured and true gives
                // configured. Intranet settings above follow the same pattern.
                binding.excludeHosts.text = if (isManagedAndConfigured) if (!item.excludeHosts) notConfigured  else configured else na
            }

            binding.hostName.text = item.deviceName
            binding.ipAddress.text = item.ipAddress
            binding.type.text = item.resourceType
            binding.vendor.text = item.vendorName

            binding.downLinkSpeed.text = item.downLinkSpeed
            binding.upLinkSpeed.text = item.upLinkSpeed

            binding.lastPacketReceived.text = item.lastPacketReceived

            // The if expression both tints the status dot and returns the string resource. Managed
            // pairs the clear colour with the managed text; anything else pairs the unmanaged
            // colour with the not managed text.
            binding.status.text = context.getString(
                if (item.managed == 1) {
                    binding.statusColour.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.severity_clear))
                    R.string.managed
                }
                else {
                    binding.statusColour.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.severity_unmanaged))
                    R.string.not_managed
                }
            )

            // The raw virtual string from the item is shown as is.
            binding.virtualDevice.text = item.virtual


        }
    }

    /**
     * The constructor order of getEEProbeID and getCurrentTabAsString differs from the adapter's
     * call, which works only because the call uses named arguments.
     */
    class ScatterPlotGraphViewHolder(
        private val binding: FwaWidgetScatterPlotGraphBinding,
        private val context: Context,
        private val widgetReloadCallback: (String)->Unit,
        private val navController: NavController,
        private val additionalParams: SnapDetails.WidgetAdditionalParams,
        private val displayName: String,
        private val getEEProbeID: ()->String?,
        private val getCurrentTabAsString: ()->String
    ): CustomRecyclerViewViewHolder(binding.root) {

        override fun bind(position: Int, item: CommonWidgetDataTemplate){

            item as ScatterPlotGraphWidget

            // Here the reload flag is read from item.widget, while the placeholder holder reads it
            // from item.snapWidget.
            if (item.widget.isReloadRequired) {
                item.widget.isReloadRequired = false
                widgetReloadCallback.invoke(item.widget.id)
            }
            binding.widgetTitle.text = getAPIClientString(item.snapWidget.description)
            binding.content.visibility = View.VISIBLE
            binding.filter.setupFilter(item.widget.id, item.widget.parameters, widgetReloadCallback)
            // The filter is set up for the widget id, then its section is hidden on this preview
            // card.
            binding.filter.section.visibility = View.GONE
            binding.xAxisTitle.text = item.xAxisTitle
            binding.yAxisTitle.text = item.yAxisTitle
            // A new chart is built on every bind. It gets one colour per y label and is passed to
            // replaceViewAtIndexWithLayoutParams at index 1 of content, so the layout's child
            // order must keep that slot for the chart.
            val graph =  ZChart(context)
            graph.setupGraph(
                item.yAxisList,
                item.xAxisValues,
                Constants.getColorsArray(item.yLabels.size),
                item.yLabels,
                true,
                graph.context.resources.displayMetrics
            )
            binding.content.replaceViewAtIndexWithLayoutParams(1, graph)
            // The click opens the scatter plot fragment with the widget, the shared params, the
            // display name and the tab at tap time. eeProbeID is put in only when the lookup
            // returns non-null, so otherwise the key is absent from the Bundle.
            binding.section.setOnClickListener {
                val args = Bundle()
                args.putSerializable("widget", item.widget)
                args.putSerializable("additionalParams", additionalParams)
                args.putString("displayName", displayName)
                args.putString("inventoryDetailsSubTabName",getCurrentTabAsString())
                getEEProbeID()?.let {
                    args.putString("eeProbeID", it)
                }
                navController.navigate(
                    R.id.scatterPlotWidgetFragment,
                    args,
                    AnimationUtils.getDefaultNavOptions()
                )

            }
        }
    }

    class TableWidgetViewHolder(
        private val binding: FwaWidgetTableDataBinding,
        private val context: Context,
        private val widgetReloadCallback: (String)->Unit,
        private val navController: NavController,
        private val additionalParams: SnapDetails.WidgetAdditionalParams,
        private val displayName: String,
        private val getEEProbeID: ()->String?,
        private val getCurrentTabAsString: ()->String,
    ): CustomRecyclerViewViewHolder(binding.root) {

        override fun bind(position: Int, item: CommonWidgetDataTemplate){

            // Same cast pattern as the other holders: a mismatched item throws, and the adapter
            // swallows the exception.
            item as TableDataWidget

            if (item.widget.isReloadRequired) {
                item.widget.isReloadRequired = false
                widgetReloadCallback.invoke(item.widget.id)
            }
            binding.content.visibility = View.VISIBLE
            // The title adds the total record count in parentheses, for example "description
            // (25)".
            binding.widgetTitle.text = "${getAPIClientString(item.snapWidget.description)} (${item.totalRecords})"
            binding.filter.setupFilter(item.widget.id, item.widget.parameters, widgetReloadCallback)
            binding.filter.section.visibility = View.GONE

            binding.section.setOnClickListener {

                // The analytics event is logged before navigation, on every tap.
                onWidgetClicked()

                val args = Bundle()
                args.putSerializable("widget", item.widget)
                args.putSerializable("additionalParams", additionalParams)
                args.putString("displayName", displayName)
                args.putString("inventoryDetailsSubTabName",getCurrentTabAsString())
                getEEProbeID()?.let {
                    args.putString("eeProbeID", it)
                }
                navController.navigate(
                    R.id.tableDataWidgetFragment,
                    args,
                    AnimationUtils.getDefaultNavOptions()
                )

            }

            binding.tableSection.visibility = View.VISIBLE
            binding.pieChartSection.visibility = View.GONE
            // Rows are cleared on each bind. Without this, a recycled holder would keep stacking
            // rows from earlier items.
            binding.tableSection.removeAllViews()
            // header row followed by at most three data rows
            for ((index, row) in listOf(item.headerDataRow)
                .plus(item.tableDataRows.subList(0, minOf(3, item.tableDataRows.size)))
                .withIndex()
            ) {

                // Each preview row is its own horizontal LinearLayout that the helper fills.
                val linearLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                }

                // A header with exactly one column turns percentage display off for every row,
                // whatever isValIndexPercentage says.
                val singleColumn = when {
                    item.headerDataRow.dataList.size == 1 -> true
                    else -> false
                }

                // isFirst is true only for the header row at index 0. superViewWidth is the system
                // screen width minus twice the widget padding and twice the card margin, each
                // truncated to Int: on a 1080 px screen with 16 px padding and 8 px margin that is
                // 1080 - 32 - 16 = 1032.
                TableDataWidget.TableViewAdapter.CommonDefaultViewHolder.updateTableViewItem2linearLayout(
                    dataRow             = row,
                    linearLayout        = linearLayout,
                    context             = context,
                    chartType           = item.chartType,
                    isFirst             = index==0,
                    isTableCell         = true,
                    keyIndex            = item.keyIndex,
                    valIndex            = item.valIndex,
                    superViewWidth      = Resources.getSystem().displayMetrics.widthPixels
                            - (context.resources.getDimension(R.dimen.widget_padding_horizontal) * 2).toInt()
                            - (2 * context.resources.getDimension(R.dimen.widget_preview_card_margin_horizontal)).toInt(),
                    percentage          = if (singleColumn) false else item.isValIndexPercentage(),
                    maxBarValue         = item.maxBarValue()
                )

                binding.tableSection.addView(linearLayout)


            }

        }

        /**
         * Maps the current inventory tab to its widget-clicked analytics event. If
         * FWAUtil.callback is null, nothing is logged.
         */
        private fun onWidgetClicked() {
            when (additionalParams.inventoryTab) {
                InventoryTab.DEVICES -> FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.WIDGET_CLICKED)
                InventoryTab.INTERFACES -> FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.WIDGET_CLICKED)
                InventoryTab.USERS -> FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USERS_DETAILS.WIDGET_CLICKED)
                InventoryTab.CLOUD_SERVICES -> FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.WIDGET_CLICKED)
                InventoryTab.USED_RULES -> FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.WIDGET_CLICKED)
            }
        }
    }

}
