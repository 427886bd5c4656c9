/*
 * Renders a scrollable details page for a rule or object: a toolbar titled from the page type, a
 * header naming the item and its device or group, and a two-column table built from tableRowData.
 * Each row key's second part is the label, and its first part is the kind that ValueColumn uses to
 * pick a format. Clickable values call back into OverviewDetailsScreen, which logs an analytics
 * event, asks the view model to fetch data for that value and opens a bottom sheet with the
 * result. The bottom sheet host's default back handler is handed to the caller once, when the
 * screen enters composition.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.modules.common.object_details.CommonObjectDetailsBottomSheetContent
import com.calvodex.firewall.modules.common.object_details.CommonObjectDetailsViewModel
import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.InteractionListener
import com.calvodex.fwa.modules.rule_management.overview.CommonOverviewDetails

import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

/**
 * Builds the whole page inside the bottom sheet host. pageType picks both the toolbar title and
 * the analytics event sent on a drill-down click. A null itemTitle drops the title line and moves
 * the device line up to title style.
 */
@Composable
fun OverviewDetailsScreen(
    pageType : String,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    itemTitle : String?,
    tableRowData : Map<Pair<String,String>,List<CommonOverviewDetails.Companion.RowValue>>,
    isGroup : Boolean,
    device: String,
    viewModel:CommonObjectDetailsViewModel,
    toolbarUtil : ToolbarUtil
){
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Remembered without keys, so one host lives across recompositions and keeps the focus manager
    // and density read on the first composition.
    val bottomSheetHost = remember {
        BottomSheetHost(focusManager = focusManager, density = density)
    }
    // Keyed on Unit, so the back handler is registered once per entry into composition rather than
    // on every recomposition.
    LaunchedEffect(Unit) {
        addOnBackPressedCallback(bottomSheetHost.defaultBackPressHandler)
    }

    bottomSheetHost.SheetClosure {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(FWAColors.ltColorBackgroundSurface),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The suffix is appended to whichever branch matches. For example, "nat_rule" gives
            // "NAT Rule Details", and any unlisted type gives "Overview Details".
            val titleText = when(pageType){
                "security_rule" -> "Security Rule"
                "nat_rule" -> "NAT Rule"
                "object_detail" -> "Object"
                else -> "Overview"
            } + " Details"

            toolbarUtil.CustomToolbar(modifier = Modifier.fillMaxWidth(), title = titleText)

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FWAColors.ltColorSurface)
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (itemTitle != null) {
                    Text(
                        text = itemTitle,
                        color = FWAColors.ltTextContentPureBlack,
                        style = FWATypography.titleTextStyle
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically){

                    val icon = if (isGroup){
                        R.drawable.ic_device_group
                    } else {
                        R.drawable.ic_device
                    }

                    Image(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(18.dp))

                    // With a title shown, the device line is a subtitle; without one, it becomes
                    // the main heading.
                    val textStyle = if (itemTitle != null) FWATypography.subtitleTextStyle else FWATypography.titleTextStyle
                    Text(
                        text = "${if (isGroup){ "Group" } else { "Device" }}: $device",
                        modifier = Modifier.padding(start = 5.dp),
                        color = FWAColors.ltTextContentPureBlack, style = textStyle
                    )
                }
            }

            Column(modifier = Modifier
                .padding(horizontal = 5.dp)
                .padding(top = 3.dp, bottom = 50.dp)
                .background(FWAColors.ltColorSurface, RoundedCornerShape(8.dp))
                .padding(vertical = 10.dp)
                .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start){

                // The index is kept only to tell the last row apart, so no divider follows it.
                // Rows appear in the iteration order of the map that is passed in.
                tableRowData.entries.withIndex().forEach { (index, row) ->
                    val (pair, list) = row
                    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top){
                        TableText(
                            text= pair.second,
                            modifier = Modifier
                                .weight(1f)
                                .padding(start = 15.dp)
                        )
                        // The lambda receives the clicked value's text, its additional parameter
                        // map and its function name, as tableTextRenderer forwards them.
                        ValueColumn(modifier = Modifier.weight(1f), pair = pair, list = list) { text, map, functionName ->

                            when(pageType){
                                "security_rule" -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SECURITY_RULES_DRILL_DOWN_CLICKED)
                                "object_detail" -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.OBJECT_DETAILS_DRILL_DOWN_CLICKED)
                                "nat_rule" -> AppticsEvents.addEvent(ZAEvents.RULE_MANAGEMENT_OVERVIEW.NAT_RULES_DRILL_DOWN_CLICKED)
                            }

                            // The request is wrapped in a lambda so the same call, with the same
                            // function name, params, device and group flag, can run now and also
                            // be handed to the sheet as fetch.
                            val fetchMethod = {
                                viewModel.fetchData(
                                    functionName = functionName,
                                    params = map,
                                    deviceName = device,
                                    isGroupSelected = isGroup
                                )
                            }

                            // The fetch is started before the sheet opens, so the view model is
                            // already loading when the sheet content first reads it.
                            fetchMethod.invoke()

                            // The sheet title comes from the row label, so a row labelled
                            // "Service" opens a sheet titled "Service Details". The clicked value
                            // text is shown as the item name.
                            bottomSheetHost.showBottomSheet(parentHasToolbar = true, showHalfSheetOnly = false, dragDismissal = BottomSheetHost.DragDismissal.ENABLED) {
                                CommonObjectDetailsBottomSheetContent(
                                    modifier = it,
                                    viewModel = viewModel,
                                    fetch = fetchMethod,
                                    title = "${pair.second} Details",
                                    itemName = text,
                                    closeIconClicked = bottomSheetHost.hideBottomSheet
                                )
                            }
                        }
                    }

                    // Dividers go only between rows. With three entries, dividers follow indexes 0
                    // and 1 but not 2.
                    if (index != tableRowData.size -1){
                        ListItemDivider(modifier = Modifier.fillMaxWidth(), thickness = getDividerThickness(1f))
                    }
                }
            }
        }
    }
}

/**
 * Chooses how a row's values are drawn from the row kind in pair.first. Clickable values route
 * through tableTextRenderer to function.
 */
@Composable
private fun ValueColumn(
    modifier:Modifier,
    pair: Pair<String, String>,
    list: List<CommonOverviewDetails.Companion.RowValue>,
    function: (String,Map<String,String>,String) -> Unit
) {
    when (pair.first){
        "status",
        "STATUS" -> {
            // Only the first value is read, so a status row needs at least one entry in list. The
            // text is mapped to an active flag that picks both the label and its colour.
            val isActive = SecurityRulesModel.getActiveStatus(list[0].text)
            Text(
                text = if (isActive) { "Active" } else { "Inactive" }, modifier = modifier.padding(top = 11.dp,
                    end = 15.dp,
                    bottom = 11.dp
                ),
                color = if(isActive){ FWAColors.ltSecurityRuleActiveDark } else {
                    FWAColors.ltSecurityRuleInActive
                },
                fontSize = 14.sp,
                fontFamily = FWATypography.fontFamilyRobotoMedium
            )
        }
        "logging", "action" -> {
            // Logging and action rows also read only the first value and share that precondition.
            // Logging becomes Enabled or Disabled, and action text goes through
            // SecurityRulesModel.getAction.
            val value = list[0]
            when (pair.first) {
                "logging" -> TableText(text = if (SecurityRulesModel.getLogging(value.text)){ "Enabled" } else { "Disabled" }, modifier = modifier)
                "action" -> TableText(text = SecurityRulesModel.getAction(value.text), modifier = modifier)
            }
        }
        else -> {
            // Port translation rows with two or more values are drawn as from-arrow-to pairs. A
            // single value falls through to the plain column below.
            if (
                listOf(
                    "SRC_PORT_TRANSLATION",
                    "DST_PORT_TRANSLATION"
                ).contains(pair.first) && list.size > 1
            ){
                Column(
                    modifier = modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    // Values are paired in order. Five values give [a,b], [c,d] and [e], and the
                    // last row shows e followed by an arrow with nothing after it, because the
                    // arrow is drawn after index 0 of every chunk.
                    list.chunked(2).forEach {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {

                            // Each renderer is built and invoked at once, with 15 dp vertical
                            // padding in place of the default padding.
                            it.forEachIndexed { index, rowValue ->
                                tableTextRenderer(function, rowValue, values = PaddingValues(vertical = 15.dp))()

                                if (index == 0){
                                    Icon(painter = painterResource(id = R.drawable.ic_arrow_right_long), contentDescription = null, modifier = Modifier
                                        .padding(horizontal = 10.dp)
                                        .size(24.dp), tint = FWAColors.ltTextContentDim)
                                }
                            }
                        }
                    }
                }
            }
            else {
                Column(
                    modifier = modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Every value gets its own line in list order, using the default padding.
                    for (element in list) {
                        val render: @Composable () -> Unit =
                            tableTextRenderer(function,element)
                        render()
                    }
                }
            }
        }
    }
}
/**
 * Not composable itself. It returns a composable lambda that draws one value and wires its click
 * to function only when rowValue.clickable is true.
 */
private fun tableTextRenderer(
    function: (String,Map<String,String>,String) -> Unit,
    rowValue: CommonOverviewDetails.Companion.RowValue,
    values : PaddingValues = PaddingValues(
        top = 11.dp,
        end = 15.dp,
        bottom = 11.dp
    )
): @Composable () -> Unit {
    return {
        // Surrounding whitespace is removed for display only, and text that is empty after
        // trimming shows as "-".
        val trimText = rowValue.text.trim()
        TableText(
            text = trimText.ifEmpty { "-" },
            modifier = Modifier,
            values = values,
            valueClickListener = if (rowValue.clickable) {
                {
                    // The callback gets the untrimmed text together with the value's additional
                    // map and function name.
                    function(
                        rowValue.text,
                        rowValue.additional,
                        rowValue.functionName
                    )
                }
            } else {
                // A null listener leaves the text unclickable and gives it the plain content
                // colour in TableText.
                null
            })
    }
}

/**
 * Draws one table cell. The listener decides both whether the cell reacts to taps and which colour
 * it uses.
 */
@Composable
private fun TableText(
    text: String,
    modifier: Modifier,
    values: PaddingValues = PaddingValues(
        top = 11.dp,
        end = 15.dp,
        bottom = 11.dp
    ),
    valueClickListener : (() -> Unit)? = null,
) {
    // Each "<br>" in the text becomes a line break, so "a<br>b" shows on two lines. The click
    // modifier is attached only when a listener exists, without a ripple indication.
    Text(
        text = text.replace("<br>", "\n"),
        modifier = modifier
            .padding(values)
            .thenIf(valueClickListener != null,
                Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = remember(valueClickListener){{valueClickListener!!()}}
                )),
        color = if (valueClickListener == null){
                    // Non-clickable text uses the dark content colour, while clickable text uses
                    // the text-button colour so drill-down values stand out.
                    FWAColors.ltTextContentDark 
                } else {
            FWAColors.ltColorTextButtonColor
        },
        style = FWATypography.contentTextStyle
    )
}
