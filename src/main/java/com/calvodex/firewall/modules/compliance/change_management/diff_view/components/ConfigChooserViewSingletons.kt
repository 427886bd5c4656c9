/*
 * Keeps one shared composable lambda that renders the COMPARE label in the button text style. Its
 * RowScope receiver fits it to a Row-scoped content slot, such as a button's.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.calvodex.firewall.ui.theme.FWATypography

object ConfigChooserViewSingletons {

    val compareButtonLabel: @Composable() RowScope.() -> Unit = {
        Text(
            text = "COMPARE",
            style = FWATypography.buttonTextStyle,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )
    }
}
