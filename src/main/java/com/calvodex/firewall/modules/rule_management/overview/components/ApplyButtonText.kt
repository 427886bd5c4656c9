/*
 * Renders the upper-case "Apply" label inside a button row, using the shared Roboto Medium family
 * and button text style from FWATypography.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
internal fun RowScope.ApplyButtonText() {
    Text(
        text = "Apply".uppercase(),
        fontFamily = FWATypography.fontFamilyRobotoMedium,
        style = FWATypography.buttonTextStyle
    )
}
