/*
 * Draws one anomaly list row from the row map at index, then a divider; tapping the row opens the
 * policy anomaly detail screen with that row's values. In group mode the resource ID and device
 * name come from each row; otherwise the screen-wide id and displayName are used for every row.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.components.AnomaliesListItem
import com.calvodex.firewall.ui.common.components.ListItemDivider

@Composable
fun LazyItemScope.AnomaliesListRow(
    index: Int,
    listData: List<Map<String, String>>,
    isGroup: Boolean,
    id: String,
    displayName: String,
    columnIndex: List<String>,
    navController: NavController,
    vendorName: String
) {
    // Each !! read throws if the row map lacks that key; DrillDownID is read the same way, but
    // only when the row is tapped.
    val ruleName = listData[index]["Rule"]!!
    val policyName = listData[index]["PolicyName"]!!
    val resId = if (isGroup) listData[index]["ResourceID"]!! else id
    val ddName = if (isGroup) listData[index]["DeviceName"]!! else displayName

    // Policy name is passed only when columnIndex lists "PolicyName", and device name only in
    // group mode; otherwise null is passed.
    AnomaliesListItem(
        Modifier.clickable {
            navController.navigateToPolicyAnomalyDetailsScreen(
                ruleName,
                resId,
                isGroup,
                ddName,
                vendorName,
                policyName,
                listData[index]["DrillDownID"]!!
            )
        },
        ruleName,
        if ("PolicyName" in columnIndex) policyName else null,
        if (isGroup) listData[index]["DeviceName"] else null,
        listData[index]["Description"]!!
    )
    ListItemDivider(Modifier.padding(start = 15.dp))
}
