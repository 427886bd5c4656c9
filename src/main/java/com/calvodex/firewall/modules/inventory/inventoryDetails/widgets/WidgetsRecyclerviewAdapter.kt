/*
 * Shows the widgets of an inventory details screen in a RecyclerView. Each item's widgetType picks
 * the holder layout: a loading/error card, a device summary, a scatter-plot card, a table preview,
 * or a plain text fallback. Each holder's bind casts the item to the model its layout expects and
 * fills the views. Because holders are recycled, bind resets any visibility, text or height an
 * earlier item may have changed. The scatter, table and loading/error holders call the reload
 * callback when the widget's isReloadRequired flag is set, clearing the flag first. The scatter
 * and table cards open a full widget screen on click, passing the widget, additional params,
 * display name and current sub-tab name in a Bundle.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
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
import com.dashboardplugin.android.utils.setupGraph
import com.calvodex.firewall.R
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.databinding.WidgetCommonLoadingNErrorViewBinding
import com.calvodex.firewall.databinding.WidgetDeviceSummaryBinding
import com.calvodex.firewall.databinding.WidgetScatterPlotGraphBinding
import com.calvodex.fwa.databinding.FwaWidgetTableDataBinding as WidgetTableDataBinding
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.Constants
import com.calvodex.firewall.utils.api_utils.toSpeedText
import com.calvodex.firewall.utils.api_utils.trafficPercentage2ColorRes
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.layout_utils.makeMeVisibleAndHideOthers
import com.calvodex.fwa.utils.layout_utils.replaceViewAtIndexWithLayoutParams
import com.calvodex.firewall.utils.layout_utils.setData
import com.calvodex.fwa.utils.layout_utils.setupFilter
import com.calvodex.firewall.utils.ui_utils.setupDial
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import com.zoho.charts.plot.charts.ZChart

/**
 * File-level instance used by the fallback, scatter, table and loading/error holders.
 * DeviceSummaryViewHolder declares its own field with this name, which shadows it inside that
 * class.
 */
val appDelegate = AppDelegate.appDelegateInstance

/**
 * The constructor values are only handed on to the holders. The diff callback matches items by
 * snapWidget.id.
 */
class WidgetsRecyclerviewAdapter(private val widgetFilterCallback: (widgetId: String) -> Unit, private val navController: NavController, private val additionalParams: SnapDetails.WidgetAdditionalParams, private val displayName: String, private val getCurrentTabAsString: () -> String?) : ListAdapter<CommonWidgetDataTemplate, RecyclerView.ViewHolder>(
    WidgetDiffUtil()
) {

    /**
     * The model's widgetType is used directly as the RecyclerView view type, so it must match one
     * of the values handled in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).widgetType
    }

    /**
     * Maps view types to holders: 100 gives the loading/error card, 2 the device summary, 3 the
     * scatter plot and 4 the table preview. Any other value gets a bare TextView holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            100->{
                WidgetCommonLoadingNErrorViewHolder(WidgetCommonLoadingNErrorViewBinding.inflate(LayoutInflater.from(parent.context), parent, false), parent.context, widgetFilterCallback)
            }
            2->{
                DeviceSummaryViewHolder(WidgetDeviceSummaryBinding.inflate(LayoutInflater.from(parent.context), parent, false), parent.context, widgetFilterCallback)
            }
            3->{
                ScatterPlotGraphViewHolder(WidgetScatterPlotGraphBinding.inflate(LayoutInflater.from(parent.context), parent, false), parent.context, widgetFilterCallback, navController, additionalParams, displayName, getCurrentTabAsString)
            }
            4->{
                TableWidgetViewHolder(WidgetTableDataBinding.inflate(LayoutInflater.from(parent.context), parent, false), parent.context, widgetFilterCallback, navController, additionalParams, displayName, getCurrentTabAsString)

            }
            else ->{
                CommonDefaultViewHolder(TextView(parent.context))
            }
        }
    }

    /**
     * Every holder built above extends CustomRecyclerViewViewHolder, so the cast normally
     * succeeds. Any exception thrown by the cast or by bind is caught here, and that holder keeps
     * whatever it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            (holder as CustomRecyclerViewViewHolder).bind(position, getItem(position))
        }
        catch (exp:Exception){
        }
    }


    class CommonDefaultViewHolder(private val textView: TextView):CustomRecyclerViewViewHolder(textView) {
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {
            // Fallback text joins the widget id, its description looked up through
            // getAPIClientString, and its type, separated by " - ".
            textView.text = "${item.snapWidget.id} - ${appDelegate.getAPIClientString(item.snapWidget.description)} - ${item.snapWidget.type}"
        }
    }

    class DeviceSummaryViewHolder(private val binding: WidgetDeviceSummaryBinding, private val context: Context, private val widgetReloadCallback: (String) -> Unit):CustomRecyclerViewViewHolder(binding.root) {
        private val appDelegate = AppDelegate.getAppDelegateInstance()
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {
            // This cast requires that widgetType 2 is only ever set on DeviceSummaryWidget items.
            val deviceSummaryWidget = item as DeviceSummaryWidget
            binding.filter.setupFilter(deviceSummaryWidget.widget.id, deviceSummaryWidget.widget.parameters, { itemId -> widgetReloadCallback(itemId)}, true)

            val configured = context.getString(R.string.configured)
            val notConfigured = context.getString(R.string.not_configured)
            val notAvailable = context.getString(R.string.na)
            // For a "Squid" resource, the speed and title blocks are hidden and the four setting
            // fields show N/A. The else branch must set both blocks back to VISIBLE, because a
            // recycled holder may have hidden them for a Squid item.
            if(deviceSummaryWidget.resourceType == "Squid"){
                binding.speedBlock.visibility = View.GONE
                binding.titleBlock.visibility = View.GONE
                binding.snmpSettings.text = notAvailable
                binding.excludeHosts.text = notAvailable
                binding.intranetSettings.text = notAvailable
                binding.deviceRule.text = notAvailable
            }else{
                binding.speedBlock.visibility = View.VISIBLE
                binding.titleBlock.visibility = View.VISIBLE
                // One unit label, resolved from speedTypeDisplayRes, is appended in brackets to
                // all four speed and traffic titles.
                val unit =  appDelegate.getAPIClientString(deviceSummaryWidget.speedTypeDisplayRes)
                binding.inSpeed.text = deviceSummaryWidget.inVal.toDouble().toSpeedText()
                binding.inSpeedTitle.text = "${appDelegate.getAPIClientString("NFAWidget.IN")} ($unit)"
                binding.outSpeed.text = deviceSummaryWidget.outVal.toDouble().toSpeedText()
                binding.outSpeedTitle.text = "${appDelegate.getAPIClientString("NFAWidget.OUT")} ($unit)"
                binding.inTrafficTitle.text = "${appDelegate.getAPIClientString("webclient.reports.TrafficIN")} ($unit)"
                binding.outTrafficTitle.text = "${appDelegate.getAPIClientString("webclient.reports.TrafficOUT")} ($unit)"
                binding.inTraffic.setupDial(deviceSummaryWidget.inPercentage.toDouble(), deviceSummaryWidget.inPercentage.toDouble().trafficPercentage2ColorRes())
                binding.outTraffic.setupDial(deviceSummaryWidget.outPercentage.toDouble(), deviceSummaryWidget.outPercentage.toDouble().trafficPercentage2ColorRes())
                // keep both speed texts at the same height once laid out
                binding.inSpeed.post {
                    // lineCount is only known after layout, which is why this runs in a posted
                    // runnable. For example, if the in speed wraps to 2 lines and the out speed
                    // uses 1, both get minLines 2.
                    val maxLines = binding.inSpeed.lineCount.coerceAtLeast(binding.outSpeed.lineCount)
                    binding.inSpeed.minLines = maxLines
                    binding.outSpeed.minLines = maxLines
                }
                // The device rule reads "configured" only when managed is 1 and ddId is not empty.
                // A managed device with an empty ddId reads "not configured", and any other
                // managed value gives N/A.
                binding.deviceRule.text = if(deviceSummaryWidget.managed==1) {if(deviceSummaryWidget.ddId.isNotEmpty()) configured else notConfigured} else notAvailable
                // SNMP needs virtual to be the exact string "false" and managed to be 1. Then
                // snmpSettings "none" reads "not configured" and any other value reads
                // "configured". Every other case gives N/A.
                binding.snmpSettings.text = if(deviceSummaryWidget.virtual=="false") {if(deviceSummaryWidget.managed==1) {if(deviceSummaryWidget.snmpSettings=="none") notConfigured else configured} else notAvailable} else notAvailable
                binding.intranetSettings.text = if(deviceSummaryWidget.managed==1) {if(deviceSummaryWidget.intranetSettings) configured else notConfigured} else notAvailable
                binding.excludeHosts.text = if(deviceSummaryWidget.managed==1) {if(!deviceSummaryWidget.excludeHosts) notConfigured else configured} else notAvailable
            }

            binding.hostName.text = deviceSummaryWidget.deviceName
            binding.ipAddress.text = deviceSummaryWidget.ipAddress
            binding.type.text = deviceSummaryWidget.resourceType
            binding.vendor.text = deviceSummaryWidget.vendorName
            binding.downLinkSpeed.text = deviceSummaryWidget.downLinkSpeed
            binding.upLinkSpeed.text = deviceSummaryWidget.upLinkSpeed
            binding.lastPacketReceived.text = deviceSummaryWidget.lastPacketReceived
            // The if expression also sets the status dot tint as a side effect. Managed 1 gives
            // green with the "managed" text; any other value gives the unknown colour with "not
            // managed".
            binding.status.text = if(deviceSummaryWidget.managed==1){
                binding.statusColour.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.fwa_green))
                context.getString(R.string.managed)
            } else {
                binding.statusColour.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.unknown))
                context.getString(R.string.not_managed)}
            binding.virtualDevice.text = deviceSummaryWidget.virtual
        }

    }

    class ScatterPlotGraphViewHolder(private val binding: WidgetScatterPlotGraphBinding, private val context: Context, private val widgetReloadCallback: (String) -> Unit, private val navController: NavController, private val additionalParams: SnapDetails.WidgetAdditionalParams, private val displayName: String, private val getCurrentTabAsString: () -> String?):CustomRecyclerViewViewHolder(binding.root) {
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {
            // This cast requires that widgetType 3 is only ever set on ScatterPlotGraphWidget
            // items.
            val scatterPlotGraphWidget = (item as ScatterPlotGraphWidget)
            // The flag is cleared before the callback runs, so the next rebind of the same item
            // does not request the reload again.
            if(scatterPlotGraphWidget.widget.isReloadRequired){
                scatterPlotGraphWidget.widget.isReloadRequired = false
                widgetReloadCallback(scatterPlotGraphWidget.widget.id)
            }
            binding.widgetTitle.text = appDelegate.getAPIClientString(scatterPlotGraphWidget.snapWidget.description)
            binding.content.visibility = View.VISIBLE
            binding.filter.setupFilter(scatterPlotGraphWidget.widget.id, scatterPlotGraphWidget.widget.parameters,
                widgetReloadCallback)
            // The filter is configured but its section is hidden on this preview card.
            binding.filter.section.visibility = View.GONE
            binding.xAxisTitle.text = scatterPlotGraphWidget.xAxisTitle
            binding.yAxisTitle.text = scatterPlotGraphWidget.yAxisTitle
            // A new chart is built on every bind and replaces the child at index 1 of content, so
            // a rebind never leaves an old chart behind.
            val chart = ZChart(context)
            chart.setupGraph(scatterPlotGraphWidget.yAxisList, scatterPlotGraphWidget.xAxisValues, Constants.getColorsArray(scatterPlotGraphWidget.yLabels.size), scatterPlotGraphWidget.yLabels, true, chart.context.resources.displayMetrics)
            binding.content.replaceViewAtIndexWithLayoutParams(1, chart)

            // card click listener
            binding.section.setOnClickListener{
                // The listener is replaced on each bind, so the Bundle always carries the item
                // that is currently bound. getCurrentTabAsString is evaluated at click time, not
                // at bind time.
                val bundle = Bundle().apply {
                    putSerializable("widget", scatterPlotGraphWidget.widget)
                    putSerializable("additionalParams", additionalParams)
                    putString("displayName", displayName)
                    putString("inventoryDetailsSubTabName", getCurrentTabAsString())
                }
                navController.navigate(R.id.scatterPlotWidgetFragment, bundle, AppDelegate.getDefaultNavOptions())
            }

        }
    }

    class TableWidgetViewHolder(private val binding: WidgetTableDataBinding, private val context: Context, private val widgetReloadCallback: (String) -> Unit, private val navController: NavController, private val additionalParams: SnapDetails.WidgetAdditionalParams, private val displayName: String, private val getCurrentTabAsString: () -> String?):CustomRecyclerViewViewHolder(binding.root) {
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {
            // This cast requires that widgetType 4 is only ever set on TableDataWidget items.
            val tableWidget = (item as TableDataWidget)
            if(tableWidget.widget.isReloadRequired){
                tableWidget.widget.isReloadRequired = false
                widgetReloadCallback(tableWidget.widget.id)
            }
            // this widget as not data while loading, therefore after reloading the header should set again
            binding.content.visibility = View.VISIBLE
            // The title shows the record count in brackets after the description, for example "Top
            // Users (42)".
            binding.widgetTitle.text = "${appDelegate.getAPIClientString(tableWidget.snapWidget.description)} (${tableWidget.totalRecords})"
            binding.filter.setupFilter(tableWidget.widget.id, tableWidget.widget.parameters, widgetReloadCallback)
            binding.filter.section.visibility = View.GONE
            // The analytics event is logged before navigating to the full table screen.
            binding.section.setOnClickListener{
                onWidgetClicked()
                val bundle = Bundle().apply {
                    putSerializable("widget", tableWidget.widget)
                    putSerializable("additionalParams", additionalParams)
                    putString("displayName", displayName)
                    putString("inventoryDetailsSubTabName", getCurrentTabAsString())
                }
                navController.navigate(R.id.tableDataWidgetFragment, bundle, AppDelegate.getDefaultNavOptions())
            }
            binding.tableSection.visibility = View.VISIBLE
            binding.pieChartSection.visibility = View.GONE
            // Rows are rebuilt from scratch on each bind, so a recycled holder never keeps rows
            // from another item. The section ends with the header plus up to three data rows, at
            // most four rows in total.
            binding.tableSection.removeAllViews()
            // header row followed by the first three data rows
            (mutableListOf(tableWidget.headerDataRow) + (tableWidget.tableDataRows.take(3)))
                .forEachIndexed { index, row ->
                    val linearLayoutParent = LinearLayout(context)
                    linearLayoutParent.orientation = LinearLayout.HORIZONTAL
                    // When the header has a single column, the percentage flag passed below is
                    // forced to false. Otherwise it follows isValIndexPercentage.
                    val isValNonClickable = tableWidget.headerDataRow.dataList.size == 1
                    // Index 0 is the header, so only that row is drawn as a heading. The width
                    // argument is the screen width minus twice the widget padding and twice the
                    // card margin. For example, a 1080 px screen with 16 px padding and 8 px
                    // margin gives 1080 − (32 + 16) = 1032.
                    TableDataWidget.TableViewAdapter.CommonDefaultViewHolder.updateTableViewItem2linearLayout(
                        row,
                        linearLayoutParent,
                        context,
                        tableWidget.chartType,
                        index == 0,/* only heading*/
                        true,
                        tableWidget.keyIndex,
                        tableWidget.valIndex,
                        (Resources.getSystem().displayMetrics.widthPixels - ((context.resources.getDimension(R.dimen.widget_padding_horizontal).times(2)).toInt() + (context.resources.getDimension(R.dimen.widget_preview_card_margin_horizontal).times(
                            2
                        ).toInt()))),
                        if(isValNonClickable) false else tableWidget.isValIndexPercentage,
                        tableWidget.maxBarValue()
                    )
                    binding.tableSection.addView(linearLayoutParent)
                }

        }

        /**
         * Logs a widget-click analytics event chosen by the tab in additionalParams. A tab not
         * listed here logs nothing.
         */
        private fun onWidgetClicked() {
            when(additionalParams.inventoryTab){
                InventoryTab.DEVICES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_DEVICE_DETAILS.WIDGET_CLICKED)
                }
                InventoryTab.INTERFACES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_INTERFACE_DETAILS.WIDGET_CLICKED)
                }
                InventoryTab.USERS->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USERS_DETAILS.WIDGET_CLICKED)
                }
                InventoryTab.CLOUD_SERVICES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_CLOUD_SERVICE_DETAILS.WIDGET_CLICKED)
                }
                InventoryTab.USED_RULES->{
                    AppticsEvents.addEvent(ZAEvents.FWA_INVENTORY_USED_RULES_DETAILS.WIDGET_CLICKED)
                }
                else->{

                }
            }
        }
    }

    class WidgetCommonLoadingNErrorViewHolder(private val binding: WidgetCommonLoadingNErrorViewBinding, private val context: Context, private val widgetReloadCallback: (String) -> Unit):CustomRecyclerViewViewHolder(binding.root) {
        override fun bind(position: Int, item: CommonWidgetDataTemplate) {
            // Only this holder reads the flag from snapWidget rather than from a typed widget,
            // because it serves any widget type while loading or failing.
            if(item.snapWidget.isReloadRequired){
                item.snapWidget.isReloadRequired = false
                widgetReloadCallback(item.snapWidget.id)
            }

            // These two sections are the set that makeMeVisibleAndHideOthers switches between.
            val views = arrayOf<View>(binding.commonError.section, binding.commonLoader.section)
            binding.widgetTitle.visibility = View.VISIBLE
            // The "fwa.device.summary" widget gets the traffic title and a minimum height of 90%
            // of the screen height, for example 1800 px on a 2000 px screen. Every other widget
            // resets the minimum height to 0, so a recycled holder does not keep that height.
            if(item.snapWidget.name == "fwa.device.summary"){
                binding.widgetTitle.text = context.getString(R.string.traffic)
                binding.linearLayout.minimumHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.9).toInt()
            }else{
                binding.widgetTitle.text = appDelegate.getAPIClientString(item.snapWidget.description)
                binding.linearLayout.minimumHeight = 0
            }

            // LOADING shows the loader and ERROR shows the error section with a retry button that
            // reloads this widget. Any other status leaves the sections as a previous bind left
            // them.
            when (item.dataStatus) {
                ApiResult.LOADING -> {
                    binding.commonLoader.section.makeMeVisibleAndHideOthers(*views)
                }

                ApiResult.ERROR -> {
                    binding.commonError.setData(item.errorMessage!!, item.canRetry)
                    binding.commonError.refreshButton.setOnClickListener {
                        widgetReloadCallback.invoke(item.snapWidget.id)
                    }
                    binding.commonError.section.makeMeVisibleAndHideOthers(*views)
                }
                else -> {
                }
            }

        }

    }


}
