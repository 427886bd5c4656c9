/*
 * Shows a header above the anomaly list with a pluralised count for the given anomaly type, and a
 * divider below it. The caller's modifier comes first, so its settings apply before full width and
 * the surface background.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun AnomalyHeader(
    collapsibleModifier: Modifier,
    anomalyType: String,
    totalCount: Int,
    searchCondition: MutableState<Pair<String, String>?>
) {
    Column(
        collapsibleModifier.fillMaxWidth().background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Matching is exact and case-sensitive; any other type, such as "shadow" in lower case,
        // falls back to the generic policy_anomaly plural.
        val resourceId = when (anomalyType) {
            "Shadow" -> R.plurals.shadow
            "Correlation" -> R.plurals.correlation
            "Generalization" -> R.plurals.generalization
            "Grouping" -> R.plurals.grouping
            "Redundancy" -> R.plurals.redundancy
            else -> R.plurals.policy_anomaly
        }

        // totalCount both picks the plural form and fills its placeholder, so "Shadow" with 3 uses
        // the shadow plural for quantity 3. A non-null search condition appends a space and the
        // found string, and reading its value here recomposes the header when it changes.
        Text(
            text = pluralStringResource(resourceId, totalCount, totalCount) +
                    if (searchCondition.value == null) "" else " ${stringResource(R.string.found)}",
            modifier = Modifier.padding(horizontal = 15.dp, vertical = 10.dp),
            color = FWAColors.ltTextContentLight, fontSize = 14.sp, fontFamily = FWATypography.fontFamilyRobotoRegular
        )
        ListItemDivider(Modifier.fillMaxWidth())
    }
}
