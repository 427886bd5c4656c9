/*
 * Shows the policy anomaly overview for the device or group selected in the rule management view
 * model. It draws a tappable total, then one row per anomaly type, each with an animated count and
 * a bar sized against the total. The content reads the overview state as a success result, so it
 * assumes it is only composed once that state holds data. Pulling to refresh asks for the overview
 * again through fetchAnomaliesData, but only when an item is selected. Tapping the total or a type
 * row opens the anomaly list through navigateToListPage, and an analytics event is logged on every
 * tap.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.rule_management.RuleManagementViewModel
import com.calvodex.firewall.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.firewall.modules.rule_management.optimization.OptimizationViewModel
import com.calvodex.firewall.modules.rule_management.optimization.model.PolicyAnomalyOverviewModel
import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.components.PolicyAnomalyLineChartItem
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

@Composable
fun PolicyAnomaliesSection(
    optimizationViewModel: OptimizationViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    navController: NavController,
    modifier: Modifier = Modifier
) {

    // The context is captured during composition because the click lambdas are not composable and
    // cannot read LocalContext; navigateToListPage needs it to format the selected item's name.
    val context = LocalContext.current

    FWAPage(
        optimizationViewModel.anomalyOverviewState.value, onRefresh = {
            if (ruleManagementViewModel.selectedItem != null) {
                fetchAnomaliesData(optimizationViewModel, ruleManagementViewModel)
            }
        },
        modifier = modifier
    ) {


        // Every later read of the total, the per-type entries and the column index comes from this
        // success result's data.
        val responseItem =
            optimizationViewModel.anomalyOverviewState.value as APIResultWrapper.Success<PolicyAnomalyOverviewModel>


        // This flag is shared by all rows. On the first composition each row's counter starts at
        // zero so it counts up. Once any row finishes its animation the flag is cleared, and
        // counters created after that start directly at their final value.
        val isFirstTime = remember {
            mutableStateOf(true)
        }


        // Data Page ****************
        Column(
            modifier = it
                .fillMaxSize()
                .padding(horizontal = 15.dp)
                .verticalScroll(rememberScrollState()),
        ) {

            // Passing a remembered interaction source with a null indication makes the row
            // clickable without a ripple.
            val totalAnomaliesInteractionSource = remember { MutableInteractionSource() }

            Row(
                modifier = Modifier
                    .padding(top = 19.dp, bottom = 8.dp)
                    .clickable(interactionSource = totalAnomaliesInteractionSource, indication = null) {

                        // With a total of zero there is nothing to list, so no navigation happens,
                        // but the analytics event below is still recorded.
                        if (responseItem.data.total > 0) {
                            navigateToListPage(
                                ruleManagementViewModel, navController, context,
                                responseItem,
                                "all"
                            )
                        }

                        AppticsEvents.addEvent(ZAEvents.POLICY_ANOMALIES.TOTAL_ANOMALY_TYPE_ITEM_CLICKED)

                    },
                verticalAlignment = Alignment.CenterVertically,
            ) {

                Text(
                    text = stringResource(id = R.string.total),
                    modifier = Modifier
                        .padding(end = 10.dp),
                    color = FWAColors.ltTextContentDark,
                    fontSize = 16.sp,
                    fontFamily = FWATypography.fontFamilyRobotoMedium
                )

                Text(
                    text = responseItem.data.total.toString(),
                    modifier = Modifier
                        .border(
                            border = BorderStroke(1.dp, FWAColors.ltTextContentVeryDim),
                            shape = RoundedCornerShape(20.dp)
                        )
                        .padding(horizontal = 16.dp),
                    color = FWAColors.ltTextContentDark,
                    fontSize = 15.sp,
                    fontFamily = FWATypography.fontFamilyRobotoMedium
                )


            }


            responseItem.data.anomaliesData.keys.forEach {

                val anomalyType = it.toInt()

                // Each entry's value is a pair of display name and count. The count is converted
                // to Int so it can gate navigation and serve as the animation target.
                val anomalyName = responseItem.data.anomaliesData[anomalyType]!!.first
                val anomalyCount = responseItem.data.anomaliesData[anomalyType]!!.second.toInt()


                // The numeric type picks the label passed to the list screen and the bar colour,
                // while the visible name comes from the response. For example, type 3 gives the
                // label "Shadow". Any type outside 0 to 4 falls back to "all", so tapping it opens
                // the unfiltered list.
                val pair = when (anomalyType) {
                    0 -> "Redundancy" to Color(0xFF45C2F4)
                    1 -> "Generalization" to Color(0xFFF09A35)
                    2 -> "Correlation" to Color(0xFF1F6CE4)
                    3 -> "Shadow" to Color(0xFF77A105)
                    4 -> "Grouping" to Color(0xFFC36565)

                    else -> "all" to Color(0xFF45C2F4)
                }

                val anomalyLabel = pair.first
                val anomalyLineColor = pair.second


                // The Animatable is remembered per row. Example: with a count of 12 on first
                // display it starts at 0 and is driven to 12 by the effect below.
                val animateValue = remember {
                    Animatable(
                        if (isFirstTime.value)
                            0f
                        else
                            anomalyCount.toFloat()
                    )
                }

                // Because the key is Unit, this runs only when the row first enters composition,
                // not when anomalyCount changes later. tween(800, 100) waits 100 ms, then animates
                // over 800 ms.
                LaunchedEffect(key1 = Unit) {
                    animateValue.animateTo(
                        targetValue = anomalyCount.toFloat(),
                        animationSpec = tween(800, 100)
                    )
                    // Cleared only after the animation completes, so every row composed in the
                    // first pass still starts from zero.
                    isFirstTime.value = false
                }


                val anomalyItemInteractionSource = remember { MutableInteractionSource() }

                // The whole row, including the bar, is one click target. The bar receives the
                // total and the live animated value, so it grows in step with the counter.
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .clickable(interactionSource = anomalyItemInteractionSource, indication = null) {

                        // A type with no anomalies does not navigate, matching the rule for the
                        // total.
                        if (anomalyCount > 0) {
                            navigateToListPage(
                                ruleManagementViewModel, navController, context, responseItem,
                                anomalyLabel
                            )
                        }
                        AppticsEvents.addEvent(ZAEvents.POLICY_ANOMALIES.ANOMALY_TYPE_ITEM_CLICKED)
                    }
                ) {
                    Row(
                        modifier = Modifier
                            .padding(top = 15.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = anomalyName,
                            modifier = Modifier
                                .weight(1f),
                            color = FWAColors.ltTextContentDark,
                            fontSize = 15.sp,
                            fontFamily = FWATypography.fontFamilyRobotoRegular
                        )

                        // Truncating the animated float makes the number count up in whole steps
                        // while the animation runs.
                        Text(
                            text = animateValue.value.toInt().toString(),
                            modifier = Modifier,
                            color = FWAColors.ltTextContentLight,
                            fontSize = 15.sp,
                            fontFamily = FWATypography.fontFamilyRobotoRegular
                        )

                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp),
                            tint = FWAColors.ltTextContentDim
                        )
                    }


                    // Line Chart item
                    PolicyAnomalyLineChartItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 5.dp, bottom = 4.dp)
                            .height(12.dp),
                        progressBorderColor = anomalyLineColor,
                        progressBackgroundColor = anomalyLineColor.copy(alpha = 0.8f),
                        trackBackgroundColor = Color(0xFFF0F0F0),
                        total = responseItem.data.total,
                        value = animateValue.value
                    )
                }


            }


            // Leaves 100 dp of trailing space after the last row inside the scrolling column.
            Spacer(modifier = Modifier.height(100.dp))


        }


    }
}


/**
 * Builds the list screen's navigation arguments from the current selection. It requires
 * selectedItem to be non-null and the overview data to be loaded. The anomalyType argument is
 * either "all" or one of the labels chosen in the row mapping.
 */
private fun navigateToListPage(
    ruleManagementViewModel: RuleManagementViewModel,
    navController: NavController,
    context: Context,
    apiResultWrapper: APIResultWrapper.Success<PolicyAnomalyOverviewModel>,
    anomalyType: String,
) {

    // A vendor name exists only for a single device. When a group is selected null is passed;
    // otherwise the selected item is cast to a Device to read it.
    val vendorName =
        if (ruleManagementViewModel.groupSelected.value) null else (ruleManagementViewModel.selectedItem!! as RuleManagementDeviceModel.Device).vendorName

    // The column index from the overview response is forwarded unchanged so the list screen
    // receives the same value.
    navController.navigateToAnomaliesListScreen(
        id = ruleManagementViewModel.selectedItem!!.id,
        isGroup = ruleManagementViewModel.groupSelected.value,
        displayName = ruleManagementViewModel.selectedItem!!.displayName,
        formattedName = ruleManagementViewModel.selectedItem!!.getFormattedName(context),
        vendorName = vendorName,
        anomalyType = anomalyType,
        columnIndex = apiResultWrapper.data.columnIndex
    )

}


/**
 * Requests a new overview for the selected item and tells the view model whether that item is a
 * group. Callers must ensure selectedItem is set, as the refresh handler does.
 */
private fun fetchAnomaliesData(
    optimizationViewModel: OptimizationViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
) {

    optimizationViewModel.fetchPolicyAnomaliesOverview(
        ruleManagementViewModel.selectedItem!!,
        isGroupSelected = ruleManagementViewModel.groupSelected.value
    )

}
