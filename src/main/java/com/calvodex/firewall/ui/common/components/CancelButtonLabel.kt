/*
 * Provides button content that shows the localized cancel string upper-cased, in the theme's
 * text-button color, medium font and button text style.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import java.util.Locale

/**
 * Upper-casing with Locale.ROOT gives the same result on every device locale.
 */
val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.cancel).uppercase(Locale.ROOT),
        color = FWAColors.ltColorTextButtonColor,
        fontFamily = FWATypography.fontFamilyRobotoMedium,
        style = FWATypography.buttonTextStyle
    )
}
