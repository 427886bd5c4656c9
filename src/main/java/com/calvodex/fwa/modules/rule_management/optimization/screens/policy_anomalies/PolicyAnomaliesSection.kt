/*
 * Shows the policy anomaly overview: a tappable total count, then one row per anomaly category
 * with an animated count and a bar sized against the total. The data comes from
 * optimizationViewModel.anomalyOverviewState and goes to FWAPage as its response, together with a
 * loadData lambda that fetches only while ruleManagementViewModel has a selected item. The content
 * block casts that state to Success, so it must only run once the fetch has succeeded. Tapping the
 * total, or a category with a positive count, opens the anomalies list for the selected device or
 * group with that category's type string, and every tap logs an Apptics event. One
 * kickOffAnimation flag is shared by all rows so that the counts count up from zero only on the
 * first showing.
 */
package com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.EaseInOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.rule_management.RuleManagementViewModel
import com.calvodex.fwa.modules.rule_management.model.RuleManagementDeviceModel
import com.calvodex.fwa.modules.rule_management.optimization.OptimizationViewModel
import com.calvodex.fwa.modules.rule_management.optimization.model.PolicyAnomalyOverviewModel
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.components.PolicyAnomalyLineChartItem
import com.calvodex.fwa.ui.common.components.fwa_page.FWAPage
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper

/**
 * Needs ruleManagementViewModel.selectedItem to be set whenever a tap navigates, because
 * navigateToListPage reads it with !!.
 */
@Composable
fun PolicyAnomaliesSection(
    optimizationViewModel: OptimizationViewModel,
    ruleManagementViewModel: RuleManagementViewModel,
    navController: NavController,
    modifier: Modifier = Modifier
) {
    val state = optimizationViewModel.anomalyOverviewState.value
    val context = LocalContext.current
    FWAPage(
        response = state,
        loadData = {
            ruleManagementViewModel.selectedItem?.let {
                // The enclosing let skips the fetch while nothing is selected, which keeps the !!
                // in fetchAnomaliesData from throwing.
                fetchAnomaliesData(
                    optimizationViewModel = optimizationViewModel,
                    ruleManagementViewModel = ruleManagementViewModel
                )
            }
        },
        modifier = modifier
    ) {
        // Shadows the outer state with a cast to Success; a ClassCastException is thrown if this
        // block ever runs for any other result.
        val state =
            optimizationViewModel.anomalyOverviewState.value as APIResultWrapper.Success<PolicyAnomalyOverviewModel>
        // Counts animate up from zero only until the first animation completes
        val kickOffAnimation = remember { mutableStateOf(true) }
        Column(
            modifier = it
                .fillMaxSize()
                .padding(horizontal = 15.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val totalInteractionSource =
                remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .padding(top = 19.dp, bottom = 8.dp)
                    .clickable(
                        interactionSource = totalInteractionSource,
                        indication = null
                    ) {
                        // A zero total opens nothing, but the event below is still logged; "all"
                        // asks the list screen for every anomaly type.
                        if (state.data.total > 0) {
                            navigateToListPage(
                                model = ruleManagementViewModel,
                                controller = navController,
                                context = context,
                                response = state,
                                anomalyType = "all"
                            )
                        }
                        // The ?. skips logging when no callback is registered.
                        FWAUtil.callback?.addEventToApptics(
                            ZAEvents.POLICY_ANOMALIES.TOTAL_ANOMALY_TYPE_ITEM_CLICKED
                        )
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.total), modifier = Modifier.padding(end = 10.dp),
                    color = FWAColors.textPrimary,
                    fontSize = 16.sp,
                    fontFamily = FWATypography.fontFamilyRobotoMedium
                )
                Text(
                    text = state.data.total.toString(),
                    modifier = Modifier
                        .border(
                            border = BorderStroke(1.dp, color = FWAColors.textDisabled),
                            shape = RoundedCornerShape(20.dp)
                        )
                        .padding(horizontal = 16.dp),
                    color = FWAColors.textPrimary,
                    fontSize = 15.sp,
                    fontFamily = FWATypography.fontFamilyRobotoMedium
                )
            }
            // Rows follow the map's key order. Each value is a pair whose first element is the
            // row's label text and whose second is the count. The !! cannot fail, because every
            // key comes from the same map's keys.
            state.data.anomaliesData.keys.forEach { anomalyIndex ->
                val (oldCount, currentCount) = state.data.anomaliesData[anomalyIndex]!!
                // Maps the category index to the type string sent to the list screen and to the
                // bar colour. Any index outside 0 to 4 falls back to "all" and reuses index 0's
                // colour.
                val (anomalyType, lineColor) = when (anomalyIndex) {
                    0 -> {
                        Pair(
                            "Redundancy",
                            FWAColors.dashboardPictonBlue
                        )
                    }

                    1 -> {
                        Pair(
                            "Generalization",
                            FWAColors.dashboardYellowOrange
                        )
                    }

                    2 -> {
                        Pair(
                            "Correlation",
                            FWAColors.dashboardBlueberry
                        )
                    }

                    3 -> {
                        Pair(
                            "Shadow",
                            FWAColors.dashboardAppleGreen
                        )
                    }

                    4 -> {
                        Pair(
                            "Grouping",
                            FWAColors.dashboardIndianRed
                        )
                    }

                    else -> {
                        Pair(
                            "all",
                            FWAColors.dashboardPictonBlue
                        )
                    }
                }
                val animation = remember {
                    // On the first showing a row with currentCount 7 starts at 0 and animates to
                    // 7. Once the flag is cleared, a newly composed row starts at its count, and
                    // animateTo then has no distance to cover. Because remember has no keys, a
                    // later change in the count does not reset the start value.
                    Animatable(if (kickOffAnimation.value) 0f else currentCount.toFloat())
                }

                // The Unit key starts the animation once per row when it enters the composition
                // and does not restart it on recomposition.
                LaunchedEffect(Unit) {
                    animation.animateTo(targetValue = currentCount.toFloat(), animationSpec = tween(
                        durationMillis = 1000,
                        easing = EaseInOutCubic
                    ), block = {
                        if ((value == currentCount.toFloat()) && kickOffAnimation.value) {
                            kickOffAnimation.value = false
                        }
                    })
                }
                val interactionSource =
                    remember { MutableInteractionSource() }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null
                        ) {
                            // Zero-count rows stay clickable and log the event, but they open no
                            // list.
                            if (currentCount > 0) {
                                navigateToListPage(
                                    model = ruleManagementViewModel,
                                    controller = navController,
                                    context = context,
                                    response = state,
                                    anomalyType = anomalyType
                                )
                            }
                            FWAUtil.callback?.addEventToApptics(
                                ZAEvents.POLICY_ANOMALIES.ANOMALY_TYPE_ITEM_CLICKED
                            )
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .padding(top = 15.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f) lets the label take the leftover width, which pushes the
                        // count and the arrow to the row's end.
                        Text(
                            text = oldCount,
                            modifier = Modifier.weight(1f),
                            color = FWAColors.textPrimary,
                            fontSize = 15.sp,
                            fontFamily = FWATypography.fontFamilyRobotoRegular
                        )
                        // Shows the animated value truncated, so a frame at 3.6 displays 3 and the
                        // row settles on the exact count.
                        Text(
                            text = "${animation.value.toInt()}",
                            color = if (currentCount > 0) FWAColors.textSecondary else FWAColors.textTertiary,
                            fontSize = 15.sp,
                            fontFamily = FWATypography.fontFamilyRobotoRegular
                        )
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = if (currentCount > 0) FWAColors.textTertiary else FWAColors.textDisabled
                        )
                    }
                    // The bar gets the live animated value rather than the final count, so it
                    // grows in step with the number beside it, measured against the overall total.
                    PolicyAnomalyLineChartItem(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 5.dp, bottom = 4.dp)
                            .height(12.dp),
                        foregroundColor = lineColor,
                        backgroundColor = lineColor.copy(alpha = 0.80f),
                        borderColor = FWAColors.tintGrey,
                        total = state.data.total,
                        count = animation.value,
                    )
                }
            }
            // Adds 100dp of empty space after the last row at the bottom of the scrollable column.
            Spacer(modifier = Modifier.height(100.dp))
        }
    }
}

/**
 * Requires a selected item, since it dereferences selectedItem with !!. The current group flag
 * tells the fetch whether the selection is a group or a single device.
 */
private fun fetchAnomaliesData(
    optimizationViewModel: OptimizationViewModel,
    ruleManagementViewModel: RuleManagementViewModel
) {
    optimizationViewModel.fetchPolicyAnomaliesOverview(
        selectedModel = ruleManagementViewModel.selectedItem!!,
        isGroupSelected = ruleManagementViewModel.groupSelected.value
    )
}

/**
 * Builds the list screen's arguments from the current selection and from the overview response,
 * which must be a Success for the cast that reads the column index.
 */
private fun navigateToListPage(
    model: RuleManagementViewModel,
    controller: NavController,
    context: Context,
    response: APIResultWrapper<PolicyAnomalyOverviewModel>,
    anomalyType: String
) {
    // A vendor name is sent only for a single device. When the group flag is off, the selection is
    // cast to Device, which throws for any other selection type.
    val vendorName = if (model.groupSelected.value) null else {
        (model.selectedItem!! as RuleManagementDeviceModel.Device).vendorName
    }

    // selectedItem is read again for each argument, so all of them reflect the same selection only
    // if it does not change during this call.
    navigateToAnomaliesListScreen(
        navController = controller,
        deviceId = model.selectedItem!!.id,
        isGroupSelected = model.groupSelected.value,
        makeValue = model.selectedItem!!.displayName,
        name = model.selectedItem!!.getFormattedName(context),
        deviceType = vendorName,
        anomalyType = anomalyType,
        columnId = (response as APIResultWrapper.Success).data.columnIndex
    )
}
