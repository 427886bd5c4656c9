/*
 * Keeps one shared composable lambda that renders the GOT IT label with buttonTextStyle and the
 * medium Roboto family. The RowScope receiver lets it fill a Row-scoped slot, such as a button's
 * content.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

import com.calvodex.firewall.ui.theme.FWATypography

object HelperDialogForReportSingletons {

    val gotItButtonLabel: @Composable() RowScope.() -> Unit = {
        Text(
            text = "GOT IT",
            style = FWATypography.buttonTextStyle,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )
    }
}
