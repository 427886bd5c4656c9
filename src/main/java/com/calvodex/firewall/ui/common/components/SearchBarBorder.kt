/*
 * Draws a Material text field outline through TextFieldDefaults.BorderBox, passing the enabled,
 * error, interaction and color state straight through and setting the focused border to 1.5dp.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun SearchBarBorder(
    enabled: Boolean,
    isError: Boolean,
    interactionSource: MutableInteractionSource,
    colors: TextFieldColors,
    shape: Shape
) {
    // The unfocused thickness is left at BorderBox's default; only the focused width is set here.
    TextFieldDefaults.BorderBox(
        enabled = enabled,
        isError = isError,
        interactionSource = interactionSource,
        colors = colors,
        shape = shape,
        focusedBorderThickness = 1.5.dp
    )
}
