/*
 * Draws clickable list rows for single-choice and multi-choice lists, plus a radio-style icon
 * built from drawable resources. RadioListItem lays out MESRadioButton and a label in one row and
 * makes the whole row clickable. CheckBoxListItem uses a material Checkbox in the same layout and
 * reports the toggled value. The caller holds selection state: these composables only draw
 * isSelected and report clicks, so the row changes only after the caller updates that state.
 * Selected rows switch the label to a different color and to the medium font.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun RadioListItem(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
    indication: Indication = ripple(),
    onClick: () -> Unit
) {
    // Remembered so the same source survives recomposition; clickable uses it to track press state
    // for the supplied indication.
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = modifier
            .clickable(
                interactionSource,
                indication = indication,
                onClick = onClick
            )
            .padding(start = 15.dp, top = 11.dp, end = 15.dp, bottom = 11.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row text doubles as the icon's content description.
        MESRadioButton(
            modifier = Modifier.padding(end = 10.dp),
            isSelected = isSelected,
        contentDescription = text
        )
        Text(
            text,
            color = if (isSelected) FWAColors.ltColorTextButtonColor else FWAColors.ltTextContentDark,
            fontFamily = if (isSelected) FWATypography.fontFamilyRobotoMedium else FWATypography.fontFamilyRobotoRegular,
        )
    }
}

/**
 * onClick always receives the new checked state. A row tap sends !isSelected, and the Checkbox
 * sends its own toggled value, so both paths agree: with isSelected false, either tap reports
 * true.
 */
@Composable
fun CheckBoxListItem(
    modifier: Modifier = Modifier,
    text: String,
    isSelected: Boolean,
    onClick: (Boolean) -> Unit
) {
    val interactionSource = remember { MutableInteractionSource() }

    Row(
        modifier = modifier
            .clickable(
                interactionSource,
                indication = ripple(),
                onClick = {
                    onClick(!isSelected)
                }
            )
            .padding(start = 5.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Checkbox keeps its own click handling inside the clickable row, forwarding straight
        // to onClick.
        Checkbox(
            checked = isSelected,
            onCheckedChange = onClick,
            colors = CheckboxDefaults.colors(checkedColor = FWAColors.radioButtonSelected, uncheckedColor = FWAColors.radioButtonUnselected)
        )
        Text(
            text,
            color = if (isSelected) FWAColors.ltColorTextButtonColor else FWAColors.ltTextContentDark,
            fontFamily = if (isSelected) FWATypography.fontFamilyRobotoMedium else FWATypography.fontFamilyRobotoRegular,
        )
    }
}

@Composable
fun MESRadioButton(
    modifier: Modifier = Modifier,
    isSelected: Boolean,
    contentDescription: String? = null
) {
    // Both the drawable and the tint follow isSelected, so the icon's shape and color change
    // together; the icon is fixed at 24dp.
    val selectedResource =
        if (isSelected) R.drawable.ic_radio_selected
        else R.drawable.ic_radio_unselected
    val painter = painterResource(selectedResource)
    Icon(
        painter,
        contentDescription = contentDescription,
        modifier = modifier.size(24.dp),
        tint = if (isSelected) FWAColors.radioButtonSelected else FWAColors.radioButtonUnselected
        )
}

@Preview(
    showBackground = true,
    widthDp = 440,
    heightDp = 200
)
@Composable
private fun RadioListItemsPreview() {
    FWATheme {
        Column(Modifier.background(Color.White)) {
            // Shows a selected and an unselected row together with no-op click handlers.
            RadioListItem(
                text = "First Item",
                isSelected = true
            ) {}
            RadioListItem(
                text = "Second Item",
                isSelected = false
            ) {}
        }
    }
}
