/*
 * Renders one anomaly entry as a padded, full-width column. It shows the rule text as a heading,
 * then labelled rows for the policy name and device name when each is present, and always a
 * description row. All labelled rows share the same 0.3 key weight, 20 sp line height, 5 dp
 * vertical padding and a maxLines of Int.MAX_VALUE. A preview renders a sample entry with no
 * device name.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.KeyValuePair
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * The caller's modifier is applied before this column's own width and 15 dp padding, so any
 * padding the caller adds sits outside that inset.
 */
@Composable
fun AnomaliesListItem(
    modifier: Modifier,
    rule: String,
    policyName: String?,
    deviceName: String?,
    description: String
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 5.dp),
            text = rule,
            color = FWAColors.ltTextContentDark,
            fontSize= 16.sp,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )
        // A null policy name drops the row entirely rather than showing an empty value, and the
        // device name below works the same way.
        policyName?.let {
            KeyValuePair(
                key = stringResource(R.string.policy_name),
                value = policyName,
                keyWeight = 0.3f,
                style = FWATypography.subtitleTextStyle.copy(
                    lineHeight = 20.sp
                ),
                maxLines = Int.MAX_VALUE,
                modifier = Modifier.padding(vertical = 5.dp),
            )
        }
        deviceName?.let {
            KeyValuePair(
                key = stringResource(R.string.device_name),
                value = deviceName,
                keyWeight = 0.3f,
                style = FWATypography.subtitleTextStyle.copy(
                    lineHeight = 20.sp
                ),
                maxLines = Int.MAX_VALUE,
                modifier = Modifier.padding(vertical = 5.dp),
            )
        }
        // The description is non-null, so this row is always shown, even when its text is empty.
        KeyValuePair(
            key = stringResource(R.string.description),
            value = description,
            keyWeight = 0.3f,
            style = FWATypography.subtitleTextStyle.copy(
                lineHeight = 20.sp
            ),
            maxLines = Int.MAX_VALUE,
            modifier = Modifier.padding(vertical = 5.dp),
        )
    }
}

@Preview
@Composable
private fun AnomaliesListItemPreview(){
    // Passing a null device name exercises the branch that leaves out the device row.
    AnomaliesListItem(
        modifier = Modifier,
        rule = "Sample ERP",
        policyName = "inside_access_in",
        deviceName = null,
        description = "Rule Sample ERP is redundant because of rule Sample ERP Remote VPN Users"
    )
}
