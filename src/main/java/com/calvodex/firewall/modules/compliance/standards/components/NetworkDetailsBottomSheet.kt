/*
 * Renders the body of a bottom sheet that shows one device's network zones. A header row holds the
 * title and a close icon, with the device name beneath it and a divider below. Under that comes a
 * scrollable list of five labeled rows with dividers between them. Each row's value is a list from
 * the network details model joined with ", ", or "-" when the joined text is empty. Closing is
 * left to the caller through closeSheet, and the only state kept here is the scroll position.
 */
package com.calvodex.firewall.modules.compliance.standards.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.ui.common.components.DialogCloseIcon
import com.calvodex.firewall.ui.common.components.KeyValuePair
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * closeSheet runs only when the close icon is tapped, and modifier is applied to the outer column
 * alone.
 */
@Composable
fun NetworkDetailsBottomSheet(
    networkDetails: ComplianceStandardsModel.NetworkDetailsModel,
    deviceName: String,
    modifier: Modifier = Modifier,
    closeSheet: () -> Unit
) {
    Column(modifier = modifier) {
        // Giving the title weight(1f) lets it take the leftover width, which keeps the close icon
        // at the row's right end.
        Row(Modifier.padding(top = 16.dp), Arrangement.Start, Alignment.CenterVertically) {
            Text(
                "Network Details",
                Modifier
                    .padding(start = 15.dp, end = 15.dp, bottom = 3.dp)
                    .weight(1f),
                color = FWAColors.ltTextContentDark,
                style = FWATypography.titleTextStyle.copy(fontSize = 20.sp)
            )
            DialogCloseIcon(modifier = Modifier.padding(end = 13.dp), onClick = closeSheet)
        }
        // The 15dp start padding lines the device name up with the title above it.
        Text(
            deviceName,
            Modifier.padding(start = 15.dp, end = 15.dp, bottom = 16.dp),
            FWAColors.ltTextContentLight,
            style = FWATypography.subtitleTextStyle
        )

        // This divider's height is set explicitly from getDividerThickness(3f), while the dividers
        // between rows use ListItemDivider's defaults.
        ListItemDivider(Modifier.height(getDividerThickness(3f)).fillMaxWidth())

        // Only this inner column scrolls, so the header and device name stay in place while long
        // value lists move.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 15.dp)
                .verticalScroll(rememberScrollState())
        ) {
            KeyValuePair(
                key = "LAN",
                value = networkDetails.LAN.joinToString(", ").ifEmpty { "-" },
                modifier = Modifier.padding(end = 20.dp, top = 15.dp, bottom = 10.dp),
                style = FWATypography.contentIncreasedLineHeightTextStyle,
                maxLines = Int.MAX_VALUE
            )

            ListItemDivider()

            KeyValuePair(
                key = "DMZ",
                value = networkDetails.DMZ.joinToString(", ").ifEmpty { "-" },
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp, end = 20.dp),
                style = FWATypography.contentIncreasedLineHeightTextStyle,
                maxLines = Int.MAX_VALUE
            )

            ListItemDivider()

            KeyValuePair(
                key = "WAN",
                value = networkDetails.WAN.joinToString(", ").ifEmpty { "-" },
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp, end = 20.dp),
                style = FWATypography.contentIncreasedLineHeightTextStyle,
                maxLines = Int.MAX_VALUE
            )

            ListItemDivider()

            KeyValuePair(
                key = "PCI-Zone",
                value = networkDetails.PciZone.joinToString(", ").ifEmpty { "-" },
                modifier = Modifier.padding(top = 10.dp, bottom = 10.dp, end = 20.dp),
                style = FWATypography.contentIncreasedLineHeightTextStyle,
                maxLines = Int.MAX_VALUE
            )

            ListItemDivider()

            // This last row has a 15dp bottom padding to match the first row's 15dp top padding,
            // and no divider follows it.
            KeyValuePair(
                key = "Service Allowed",
                value = networkDetails.serviceAllowed.joinToString(", ").ifEmpty { "-" },
                modifier = Modifier.padding(top = 10.dp, bottom = 15.dp, end = 20.dp),
                style = FWATypography.contentIncreasedLineHeightTextStyle,
                maxLines = Int.MAX_VALUE
            )
        }
    }
}
