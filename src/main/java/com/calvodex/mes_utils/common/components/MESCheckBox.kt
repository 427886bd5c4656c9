package com.calvodex.mes_utils.common.components

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A check box that only shows [checked] in [color]; the row around it takes the clicks.
 */
@Composable
fun MESCheckBox(modifier: Modifier = Modifier, checked: Boolean, color: Color) {
    Checkbox(
        checked = checked,
        onCheckedChange = null,
        modifier = modifier,
        colors = CheckboxDefaults.colors(checkedColor = color)
    )
}
