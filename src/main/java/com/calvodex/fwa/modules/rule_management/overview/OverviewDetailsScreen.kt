/*
 * Renders a details page for a rule or object: a toolbar whose heading follows pageType, a header
 * with the optional item title and the device or group, then a table with one row per entry of
 * tableRowData. In each row, the left cell is the label taken from the key's second string, and
 * ValueColumn picks how to draw the values from the key's first string. TableText draws every text
 * cell. A click on a clickable value logs an analytics event for the page type, asks the view
 * model to fetch data using the value's function name and additional map, and opens a bottom sheet
 * built on that same view model. The host's back-press handler is handed to the caller once,
 * through addOnBackPressedCallback.
 */
package com.calvodex.fwa.modules.rule_management.overview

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
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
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
import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.common.object_details.CommonObjectDetailsBottomSheetContent
import com.calvodex.fwa.modules.common.object_details.CommonObjectDetailsViewModel
import com.calvodex.fwa.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.fwa.utils.InteractionListener
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.utils.thenIf

/**
 * Each tableRowData key is a pair of a field key, which selects the value layout, and a display
 * label. Rows appear in the map's iteration order, and each key's list holds the values shown on
 * its right.
 */
@Composable
fun OverviewDetailsScreen(
    pageType: String,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    itemTitle: String?,
    tableRowData: Map<Pair<String, String>, List<CommonOverviewDetails.Companion.RowValue>>,
    isGroup: Boolean,
    device: String,
    viewModel:
    CommonObjectDetailsViewModel,
    toolbarUtil: ToolbarUtil
) {
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // remember keeps one BottomSheetHost across recompositions, so sheet state is not lost. The
    // density and focus manager it holds are the ones current at first composition.
    val bottomSheetHost = remember { BottomSheetHost(density = density, focusManager = focusManager) }
    // With a Unit key the effect runs once per entry into composition, so the back handler is
    // registered once rather than on every recomposition.
    LaunchedEffect(Unit) {
        addOnBackPressedCallback(bottomSheetHost.defaultBackPressHandler)
    }
    bottomSheetHost.SheetClosure {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(FWAColors.tintGrey),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading is the page-type word plus " Details". For example, "nat_rule" gives
            // "NAT Rule Details", and an unknown type gives "Overview Details".
            toolbarUtil.CustomToolbar(
                modifier = Modifier.fillMaxWidth(),
                heading = "${
                    when (pageType) {
                        "security_rule" -> {
                            "Security Rule"
                        }

                        "object_detail" -> {
                            "Object"
                        }

                        "nat_rule" -> {
                            "NAT Rule"
                        }

                        else -> {
                            "Overview"
                        }
                    }
                } Details",
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(FWAColors.tintSurface)
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title line and its 5.dp spacer appear only when itemTitle is non-null.
                itemTitle?.let {
                    Text(
                        text = it,
                        color = FWAColors.textPrimary,
                        style = FWATypography.titleTextStyle
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(if (isGroup) R.drawable.ic_device_group else R.drawable.ic_device),
                        contentDescription = null,
                        modifier = Modifier
                            .size(18.dp)
                    )
                    // The label reads "Group: x" or "Device: x". Without an item title this line
                    // takes the title style so it serves as the header's main text.
                    Text(
                        text = "${if (isGroup) "Group" else "Device"}: ${device}",
                        modifier = Modifier
                            .padding(start = 5.dp),
                        color = FWAColors.textPrimary,
                        style = if (itemTitle != null) FWATypography.subtitleTextStyle else FWATypography.titleTextStyle
                    )
                }

            }

            Column(
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .padding(top = 3.dp, bottom = 50.dp)
                    .background(
                        color = FWAColors.tintSurface,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(vertical = 10.dp)
                    .fillMaxWidth(),
            ) {
                // The index is tracked only to skip the divider after the last row.
                tableRowData.entries.forEachIndexed { index, it ->
                    val pair = it.key
                    val list = it.value
                    Row(
                        verticalAlignment = Alignment.Top
                    ) {
                        TableText(
                            s = pair.second,
                            modifier = Modifier
                                .weight(1F)
                                .padding(start = 15.dp)
                        )
                        // Each half of the row gets weight 1, so label and values split the width
                        // evenly.
                        ValueColumn(
                            Modifier.weight(1F), pair, list,
                        ) { objName, additional, functionName ->
                            when (pageType) {
                                "security_rule" -> {
                                    FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.SECURITY_RULES_DRILL_DOWN_CLICKED)
                                }

                                "object_detail" -> {
                                    FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.OBJECT_DETAILS_DRILL_DOWN_CLICKED)
                                }

                                "nat_rule" -> {
                                    FWAUtil.callback?.addEventToApptics(ZAEvents.RULE_MANAGEMENT_OVERVIEW.NAT_RULES_DRILL_DOWN_CLICKED)
                                }
                            }
                            // Wrapping the fetch in a lambda lets the same call, with the same
                            // function name, additional map, device and group flag, be run here
                            // and also be handed to the sheet content.
                            val loadData: () -> Unit = {
                                viewModel.fetchData(
                                    functionName, additional, device, isGroup
                                )
                            }
                            // The fetch starts before the sheet opens, so the sheet reads a view
                            // model that is already loading.
                            loadData()
                            bottomSheetHost.showBottomSheet(
                                true,
                                false,
                                dragDismissal = BottomSheetHost.DragDismissal.ENABLED
                            ) {
                                // The sheet heading reuses the row label, so a row labelled
                                // "Source" opens "Source Details". objName is the clicked value's
                                // text as stored, not trimmed.
                                CommonObjectDetailsBottomSheetContent(
                                    modifier = it,
                                    viewModel = viewModel,
                                    loadData = loadData,
                                    heading = "${pair.second} Details",
                                    objName = objName,
                                    hideBottomSheet = bottomSheetHost.hideBottomSheet
                                )
                            }
                        }
                    }
                    // With three entries, dividers follow rows 0 and 1 only. An empty map draws no
                    // rows and no dividers.
                    if (index != tableRowData.size - 1) {
                        ListItemDivider(Modifier.fillMaxWidth(), getDividerThickness(2F))
                    }

                }

            }

        }
    }
}

/**
 * Chooses a layout from the field key in pair.first: status, logging and action render one mapped
 * word from the first value, port translations render arrow pairs, and every other key lists its
 * values. The first three branches read list[0], so they need a non-empty list or indexing throws.
 */
@Composable
private fun ValueColumn(
    modifier: Modifier,
    pair: Pair<String, String>,
    list: List<CommonOverviewDetails.Companion.RowValue>,
    objClickListener: (objName: String, additional: Map<String, String>, data: String) -> Unit
) {
        // The match is exact for "status" or "STATUS", and any other casing falls through to the
        // plain list. Only the first value's text decides Active in green versus Inactive in the
        // disabled colour.
        if (pair.first == "status" || pair.first == "STATUS") {
            val isActive = SecurityRulesModel.getActiveStatus(list[0].text)
            Text(
                text = if (isActive) "Active" else "Inactive",
                modifier = modifier.padding(
                    top = 11.dp, end = 15.dp, bottom = 11.dp
                ), color = if (isActive) FWAColors.textGreen else FWAColors.textDisabled,
                fontFamily = FWATypography.fontFamilyRobotoMedium,
                fontSize = 14.sp
            )
        } else if (listOf("logging", "action").contains(pair.first)) {
            // Only the first value is shown, and it is passed through SecurityRulesModel to get
            // its display text. The outer condition guarantees the when below matches one of its
            // two branches.
            val rowValue = list[0]
            when (pair.first) {
                "logging" -> {
                    TableText(
                        s = if (SecurityRulesModel.getLogging(rowValue.text)) "Enabled" else "Disabled",
                        modifier = modifier
                    )
                }

                "action" -> {
                    TableText(
                        s = SecurityRulesModel.getAction(rowValue.text),
                        modifier = modifier
                    )
                }
            }
        } else {

            // A port translation shows its values as "from → to" pairs. Values a, b, c, d are
            // chunked into rows a→b and c→d. A single value fails the size check and is drawn by
            // the plain list below.
            if (listOf("SRC_PORT_TRANSLATION", "DST_PORT_TRANSLATION").contains(pair.first) && list.size > 1) {
                Column(
                    modifier = modifier,
                ) {
                    list.chunked(2).forEach {
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            it.forEachIndexed { index, rowValue ->
                                ValueColumnTableTextRenderer(objClickListener, rowValue, PaddingValues(
                                    vertical = 15.dp
                                ))
                                // The arrow follows the first value of each chunk, so it sits
                                // between the pair's two values.
                                if (index == 0) {
                                    Icon(
                                        painter = painterResource(id = R.drawable.ic_arrow_right_long),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .padding(horizontal = 10.dp)
                                            .size(24.dp),
                                        tint = FWAColors.textTertiary
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // The default layout stacks every value vertically, with the same padding
                // TableText uses by default. An empty list renders an empty column.
                Column(
                    modifier = modifier,
                ) {
                    list.forEach {
                        ValueColumnTableTextRenderer(objClickListener, it, PaddingValues(
                            0.dp, 11.dp, 15.dp, 11.dp
                        ))
                    }
                }
            }
        }

}

/**
 * Draws one value. Text that is blank after trimming shows as "-". Only values flagged clickable
 * get a listener, and that listener passes the untrimmed text, the additional map and the function
 * name to objClickListener.
 */
@Composable
private fun ValueColumnTableTextRenderer(
    objClickListener: (objName: String, additional: Map<String, String>, data: String) -> Unit,
    rowValue: CommonOverviewDetails.Companion.RowValue,
    paddingValues: PaddingValues
) {
    TableText(s = rowValue.text.trim().ifEmpty { "-" }, modifier = Modifier, values = paddingValues,
        clickListener = if (rowValue.clickable) {
            {
                objClickListener(rowValue.text, rowValue.additional, rowValue.functionName)
            }
        } else null
    )
}

/**
 * Draws a table cell, turning each "<br>" into a line break. Padding is applied before the click
 * modifier, so the tappable area is the text inside the padding. A cell with a click listener is
 * coloured with the theme button colour, which marks it as tappable, and other cells use the
 * primary text colour.
 */
@Composable
private fun TableText(
    s: String, modifier: Modifier,
    values: PaddingValues = PaddingValues(
        0.dp, 11.dp, 15.dp, 11.dp
    ),
    clickListener : (() -> Unit)? = null
) {
    // Passing indication = null together with the remembered interaction source means a click
    // gives no visual feedback. The click simply calls the listener.
    Text(
        s.replace("<br>","\n"),
        modifier = modifier
            .padding(values)
            .thenIf(
                clickListener != null,
                Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() }, //to remove ripple
                    indication = null,
                    onClick = { clickListener!!.invoke() }
                )
            ),
        color = if (clickListener == null) FWAColors.textPrimary else FWAColors.themeButton1,
        style = FWATypography.contentTextStyle,
    )
}
