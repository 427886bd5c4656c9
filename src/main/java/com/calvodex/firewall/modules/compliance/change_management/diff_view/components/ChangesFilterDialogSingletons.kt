/*
 * Holds two composable lambdas, each created once as a property of this object, so callers pass
 * the same instance on every use. One is an error notice and the other is the label for an apply
 * button.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWATypography

object ChangesFilterDialogSingletons {

    /**
     * The AnimatedVisibilityScope receiver lets this be passed only as AnimatedVisibility content.
     * Its colour comes from the colorError resource, and the explicit fontSize and fontFamily
     * override those in subtitleTextStyle.
     */
    val maxLimitReachedNotice: @Composable() AnimatedVisibilityScope.() -> Unit = {
        Text(
            text = "Maximum limit reached.",
            modifier = Modifier.padding(top = 2.dp),
            color = colorResource(id = R.color.colorError),
            style = FWATypography.subtitleTextStyle,
            fontSize = 14.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular
        )
    }

    /**
     * The RowScope receiver fits a Row-scoped content slot, such as a button's. Its fontFamily
     * overrides the one in buttonTextStyle.
     */
    val applyButtonLabel: @Composable() RowScope.() -> Unit = {
        Text(
            text = "APPLY",
            style = FWATypography.buttonTextStyle,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )
    }
}
