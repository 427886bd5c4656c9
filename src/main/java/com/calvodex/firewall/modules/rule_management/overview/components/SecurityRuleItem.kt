/*
 * Renders one security rule as a tappable card. A header row shows the rule's number or id beside
 * a colored Active or Inactive label. Below it come labeled detail rows built from the logging
 * flag, the optional policy and device names, and the action. The details are collected in an
 * insertion-ordered map and each entry is drawn with KeyValuePair, so the order of the map writes
 * is the order on screen. A preview composable builds a sample model to show the layout.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.modules.rule_management.overview.model.SecurityRulesModel
import com.calvodex.firewall.ui.common.components.KeyValuePair
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

import org.json.JSONObject

@Composable
fun SecurityRuleItem(
    securityRuleItemModel: SecurityRulesModel.Companion.SecurityRuleItemModel,
    modifier: Modifier = Modifier,
    isGroupSelected: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes before both padding calls, so the padded margins also respond to taps.
    Column(
        modifier = modifier
            .clickable { onClick() }
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .padding(top = 12.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the id all the width left over after the status label, which keeps
            // the label at the right edge. A long id wraps instead of pushing the label out.
            Text(
                text = securityRuleItemModel.ruleNumberOrId,
                modifier = Modifier
                    .padding(end = 15.dp)
                    .weight(1f),
                color = FWAColors.ltTextContentDark,
                fontSize = 16.sp,
                fontFamily = FWATypography.fontFamilyRobotoMedium,
            )

            Text(
                text = if (securityRuleItemModel.status) "Active" else "Inactive",
                color = if (securityRuleItemModel.status) FWAColors.ltSecurityRuleActiveDark else FWAColors.ltSecurityRuleInActive,
                fontSize = 14.sp,
                fontFamily = FWATypography.fontFamilyRobotoMedium
            )
        }

        val loggingValue = if (securityRuleItemModel.logging) "Enabled" else "Disabled"
        // mutableMapOf keeps insertion order. Logging is always first and Action is always last,
        // with Policy Name and Device Name in between only when present. For example, a null
        // policyName and a non-null deviceName give three rows: Logging, Device Name, Action.
        val keyValuePairs: MutableMap<String, String> =
            mutableMapOf("Logging" to loggingValue)

        // A null name leaves out its row entirely rather than showing a placeholder.
        if (securityRuleItemModel.policyName != null) {
            keyValuePairs["Policy Name"] = securityRuleItemModel.policyName
        }
        if (securityRuleItemModel.deviceName != null) {
            keyValuePairs["Device Name"] = securityRuleItemModel.deviceName
        }
        // An empty action shows " - " so the row is never blank. Any non-empty string, even one of
        // only spaces, is shown unchanged.
        keyValuePairs["Action"] = securityRuleItemModel.action.ifEmpty { " - " }

        // Each entry becomes one row, 10dp below the one before it. maxLines of Int.MAX_VALUE
        // means values are never cut off.
        for ((key, value) in keyValuePairs) {
            KeyValuePair(
                key = key,
                value = value,
                modifier = Modifier.padding(top = 10.dp),
                keyWeight = 0.3f,
                style = FWATypography.contentTextStyle,
                maxLines = Int.MAX_VALUE
            )
        }
    }
}

@Preview
@Composable
fun SecurityRuleItemPreview() {
    Column(
        modifier = Modifier.background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The card never reads data, so an empty JSONObject is enough here.
        val jsonObject = JSONObject()
        SecurityRuleItem(
            securityRuleItemModel = SecurityRulesModel.Companion.SecurityRuleItemModel(
                logging = false,
                status = true,
                ruleNumberOrId = "Rule 3",
                deviceName = "CISCO PIX",
                policyName = "Policy#132",
                action = "permit",
                data = jsonObject
            ),
            isGroupSelected = true,
            onClick = {}
        )
    }
}
