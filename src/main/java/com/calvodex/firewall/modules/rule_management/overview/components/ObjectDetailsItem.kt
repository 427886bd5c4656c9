/*
 * Renders one clickable entry of an object details list with Jetpack Compose: the object's name on
 * top, and beneath it a row with its type and, when present, its device name. The caller supplies
 * the model and the click handler, and the composable keeps no state of its own. A preview
 * function draws a sample entry on a surface-coloured background.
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
import com.calvodex.firewall.modules.rule_management.overview.model.ObjectDetailsModel.ObjectDetailsItemModel
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import org.json.JSONObject

/**
 * Draws the entry only from the model's name, type and device name fields, and calls onClick when
 * the entry is tapped.
 */
@Composable
fun ObjectDetailsItem (
    objectDetailsItemModel: ObjectDetailsItemModel,
    modifier: Modifier = Modifier,
    isGroupSelected: Boolean,
    onClick: () -> Unit
) {
    // Because clickable comes before the padding modifiers, the padded margins also respond to
    // taps. Moving it after them would shrink the touch area to the text alone.
    Column(
        modifier = modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .padding(horizontal = 15.dp)
            .padding(top = 12.dp, bottom = 15.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Object name
        Text(
            modifier = Modifier
                .padding(end = 15.dp)
                .fillMaxWidth(),
            text = objectDetailsItemModel.objectName,
            color = FWAColors.ltTextContentDark,
            fontSize = 16.sp,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )

        // The device name is measured first, and the type gets the width left over through its
        // weight of 1. A long type therefore wraps instead of pushing the device name off the
        // right edge.
        Row(
            modifier = Modifier.padding(top = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Object type
            Text(
                modifier = Modifier
                    .weight(weight = 1F)
                    .padding(end = 15.dp),
                text = objectDetailsItemModel.objectType,
                color = FWAColors.ltTextContentLight,
                fontSize = 14.sp,
                fontFamily = FWATypography.fontFamilyRobotoRegular
            )

            // Device name
            val deviceName = objectDetailsItemModel.deviceName
            // A null device name draws nothing, and the type text then fills the whole row.
            if (deviceName != null) {
                Text(
                    text = deviceName,
                    color = FWAColors.ltTextContentLight,
                    fontSize = 14.sp,
                    fontFamily = FWATypography.fontFamilyRobotoRegular
                )
            }
        }
    }
}

/**
 * The sample model passes an empty JSON object as data, which the item never reads.
 */
@Preview(showBackground = true)
@Composable
fun ObjectDetailsItemPreview() {
    Column(
        modifier = Modifier.background(color = MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ObjectDetailsItem(
            objectDetailsItemModel = ObjectDetailsItemModel(
                deviceName = "CISCO PIX",
                objectName = "Object Name",
                objectType = "Object Type",
                data = JSONObject()
            ),
            isGroupSelected = true,
            onClick = {}
        )
    }
}
