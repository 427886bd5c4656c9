/*
 * Shows a sheet listing firewall devices, with an optional name search, and reports the chosen
 * device back to the caller. Search text is kept in local remembered state and filters the list
 * case-insensitively on each recomposition. Tapping a row or its radio button records an analytics
 * event when a search is active, passes the device to onDeviceSelected, then calls closeSheet. The
 * caller owns which device is selected; the sheet only marks the row whose name matches
 * selectedDevice.
 */
package com.calvodex.firewall.modules.compliance.standards.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.ui.common.components.DialogCloseIcon
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.ListSearchBar
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents

@Composable
fun DevicesBottomSheet(
    modifier: Modifier = Modifier,
    closeSheet: () -> Unit,
    showHalfSheetOnly: Boolean,
    devices: List<ComplianceStandardsModel.DeviceModel>,
    selectedDevice: ComplianceStandardsModel.DeviceModel?,
    onDeviceSelected: (ComplianceStandardsModel.DeviceModel) -> Unit
) {
    // Starts as null, meaning no filter, and survives recomposition through remember; it resets
    // when the sheet leaves composition.
    var searchQuery by remember {
        mutableStateOf<String?>(null)
    }

    // The search bar appears only for six or more devices; with exactly five the list is shown
    // without it.
    val isSearchable = devices.size > 5

    Column(modifier = modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 16.dp)
                    .weight(1f),
                text = "Firewall Devices",
                style = FWATypography.titleTextStyle.copy(fontSize = 20.sp)
            )

            DialogCloseIcon(
                modifier = Modifier.padding(end = 13.dp),
                onClick = closeSheet
            )
        }

        ListItemDivider(modifier = Modifier
            .height(getDividerThickness(3f))
            .fillMaxWidth())

        if (isSearchable) {
            Spacer(modifier = Modifier.height(15.dp))

            ListSearchBar(
                searchQuery = searchQuery,
                onValueChange = { query ->
                    searchQuery = query
                },
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxWidth()
            )
        }

        LazyColumn(modifier = Modifier.padding(top = 10.dp)) {
            // A null query becomes an empty string, which every name contains, so all devices
            // show. For example, the query "edge" keeps "Branch-Edge" but drops "Core-01".
            val filteredList = devices.filter { it.name.contains(searchQuery ?: "", ignoreCase = true) }
            items(filteredList) { device ->

                val interactionSource = remember { MutableInteractionSource() }
                // A bounded ripple keeps the press effect clipped to the row's bounds.
                val indication = ripple(bounded = true)
                // Selection is matched by name, not by object, so any devices sharing the selected
                // name are all marked selected.
                val isDeviceSelected = device.name == selectedDevice?.name

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = indication
                        ) {
                            // The analytics event fires only when a non-empty search was typed, so
                            // plain scroll-and-pick selections are not counted as searches.
                            if (!searchQuery.isNullOrEmpty()) {
                                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.DEVICES_SEARCHED)
                            }
                            // The callback runs before closeSheet, so the caller receives the
                            // device while the sheet is still shown.
                            onDeviceSelected(device)
                            closeSheet()
                        }
                ) {
                    // The radio button's onClick mirrors the row's click handler, so tapping
                    // either control logs, selects and closes in the same order.
                    RadioButton(
                        selected = isDeviceSelected,
                        onClick = {
                            if (!searchQuery.isNullOrEmpty()) {
                                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_STANDARDS.DEVICES_SEARCHED)
                            }
                            onDeviceSelected(device)
                            closeSheet()
                        },
                        colors = RadioButtonDefaults.colors(
                            selectedColor = FWAColors.radioButtonSelected,
                            unselectedColor = FWAColors.radioButtonUnselected
                        )
                    )

                    // Colour and font weight both follow isDeviceSelected, giving the chosen
                    // device medium-weight accent text and the others regular text.
                    Text(
                        text = device.name,
                        modifier = Modifier.padding(start = 8.dp),
                        color = if (isDeviceSelected)
                            FWAColors.ltColorTextButtonColor
                        else
                            FWAColors.ltTextContentDark,
                        fontFamily = if (isDeviceSelected)
                            FWATypography.fontFamilyRobotoMedium
                        else
                            FWATypography.fontFamilyRobotoRegular
                    )
                }
            }
        }
    }
}
