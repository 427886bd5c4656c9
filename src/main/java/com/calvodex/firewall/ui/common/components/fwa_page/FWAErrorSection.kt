/*
 * Supplies ButtonColors for a light error button. By default the background is the theme's light
 * button colour and the content is the text button colour.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.calvodex.firewall.ui.theme.FWAColors

object FWAErrorSection {

    @Composable
    fun getLightErrorButtonStyle(
        backgroundColor: Color = FWAColors.ltColorLightButtonColor,
        contentColor: Color = FWAColors.ltColorTextButtonColor
    ): ButtonColors {
        // Only the enabled colours are set here, so the disabled colours keep the ButtonDefaults
        // values.
        return ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor
        )
    }
}
