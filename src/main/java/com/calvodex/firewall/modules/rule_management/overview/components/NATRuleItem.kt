/*
 * Renders one NAT rule as a clickable card: a header row with the rule's name and an
 * Active/Inactive status, then two rows pairing source and destination IPs with their mapped
 * counterparts. NATRuleItem lays out the card and hands each label-value cell to NATRuleInfo,
 * which stacks a one-line label over a one-line value. Nothing is remembered between calls; the
 * card reflects only the model passed in, and taps go to the caller's onClick.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.modules.rule_management.overview.model.NATRulesModel
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun NATRuleItem(
    natRuleItemModel: NATRulesModel.Companion.NATRuleItemModel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // clickable is applied before padding, so the tap area also covers the 15dp padding around the
    // content.
    Column(
        modifier = modifier
            .clickable { onClick() }
            .padding(15.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth()) {
            // A null name drops both the text and its trailing spacer, so the status then sits at
            // the row's start instead of being pushed to the right edge by the weighted name.
            natRuleItemModel.name?.let {
                Text(
                    text = it,
                    modifier = Modifier.weight(1f),
                    color = FWAColors.ltTextContentDark,
                    fontSize = 15.sp,
                    fontFamily = FWATypography.fontFamilyRobotoMedium
                )
                Spacer(modifier = Modifier.width(15.dp))
            }

            // status is a nullable Boolean: null shows no label, true shows "Active" in the active
            // colour and false shows "Inactive".
            natRuleItemModel.status?.let {
                Text(
                    text = if (it) "Active" else "Inactive",
                    color = if (it) FWAColors.ltSecurityRuleActiveDark else FWAColors.ltSecurityRuleInActive,
                    fontSize = 14.sp,
                    fontFamily = FWATypography.fontFamilyRobotoMedium
                )
            }

        }
        Spacer(modifier = Modifier.height(10.dp))

        Row {
            // Both cells take weight(1f), so each gets half the row; the left cell's 25dp end
            // padding keeps its text clear of the right cell.
            NATRuleInfo(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 25.dp),
                key = "Source IP",
                value = natRuleItemModel.sourceIP
            )
            NATRuleInfo(
                modifier = Modifier.weight(1f),
                key = "Mapped Source IP",
                value = natRuleItemModel.mappedSourceIP
            )
        }
        Spacer(modifier = Modifier.height(15.dp))
        Row {
            NATRuleInfo(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 25.dp),
                key = "Destination IP",
                value = natRuleItemModel.destinationIP
            )
            NATRuleInfo(
                modifier = Modifier.weight(1f),
                key = "Mapped Destination IP",
                value = natRuleItemModel.mappedDestinationIP
            )
        }
    }
}

@Composable
fun NATRuleInfo(modifier: Modifier = Modifier, key: String, value: String) {
    Column(modifier = modifier) {
        // One line with ellipsis keeps each cell the same height, so the paired cells in a row
        // stay aligned however long an IP is.
        Text(
            text = key,
            modifier = Modifier.fillMaxWidth(),
            color = FWAColors.ltTextContentLight,
            fontSize = 14.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Spacer(modifier = Modifier.height(3.dp))
        Text(
            text = value,
            modifier = Modifier.fillMaxWidth(),
            color = FWAColors.ltTextContentDark,
            fontSize = 15.sp,
            fontFamily = FWATypography.fontFamilyRobotoMedium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

}
