/*
 * Holds the app's fixed light palette as Color constants in one object, read by the Material
 * palettes in Theme.kt and by screens. Some entries are not new colors but references to earlier
 * constants. The role names, ltTextHintColor and ltTextBlack follow whatever their base constant
 * holds. Each such alias is declared below the constant it reads.
 */
package com.calvodex.firewall.ui.theme

import androidx.compose.ui.graphics.Color

object FWAColors {
    /**
     * Values are 0xAARRGGBB. The leading FF is full alpha, so every constant in this object is
     * opaque.
     */
    val ltTextContentPureBlack: Color = Color(0xFF000000)
    val ltTextContentDark: Color = Color(0xFF212121)
    val ltTextContentLight: Color = Color(0xFF555555)
    val ltTextContentDim: Color = Color(0xFF999999)
    val ltTextContentVeryDim: Color = Color(0xFFDDDDDD)

    // Color Definitions
    val ltColorBlueDark: Color = Color(0xFF005ECB)
    val ltColorBlue: Color = Color(0xFF2979FF)
    val ltColorBlueLight: Color = Color(0xFF85B8FF)

    val ltTextWhite: Color = Color(0xFFFFFFFF)
    /**
     * An alias of ltTextContentDark, not pure black; editing ltTextContentDark also changes
     * onBackground and onSurface text in the theme palette.
     */
    val ltTextBlack: Color = ltTextContentDark

    val ltColorSurface: Color = Color(0xFFFFFFFF)
    val ltColorBackgroundSurface: Color = Color(0xFFEFEFF4)
    val ltColorTextButtonColor: Color = Color(0xFF007AFF)
    val ltColorLightButtonColor: Color = Color(0xFFEBF5FF)

    val ltItemDividerAndBorderColor = Color(0xFFDDE4EC)
    val ltItemDividerColorLight = Color(0xFFEAF4FF)
    val ltFilledColor = Color(0xFFF7F8FC)
    val alarmDetailsTabColor = Color(0xFFFBFBFB)

    val compliancePieTrackColor = Color(0XFFD6D6E6)
    val compliancePieHeadTrackColor = Color(0XFFFFFFFF)
    val compliancePieGreen = Color(0XFF40BC7B)
    val compliancePieOrange = Color(0XFFFFB33E)
    val compliancePieRed = Color(0XFFFC0E38)

    val radioButtonUnselected = Color(0XFF999999)
    val radioButtonSelected = Color(0XFF4789FF)

    val ltSearchBoxBorderColor = Color(0XFFBFC8D3)

    val ltSecurityRuleActiveDark = Color(0XFF009018)
    /**
     * Same value as compliancePieGreen, but kept separate, so changing one leaves the other
     * unchanged.
     */
    val ltSecurityRuleActive = Color(0XFF40BC7B)
    val ltSecurityRuleInActive = Color(0XFF7F7F7F)

    /**
     * Hints share the dim grey with textTertiary, so editing ltTextContentDim recolors both.
     */
    val ltTextHintColor = ltTextContentDim

    // The module screens name the same palette by role.
    val textPrimary = ltTextContentDark
    val textSecondary = ltTextContentLight
    val textTertiary = ltTextContentDim
    val textDisabled = ltTextContentVeryDim
    /**
     * tintGrey is the page background grey (EFEFF4), while tintLightGrey is the lighter
     * filled-field color. The names do not follow the grey levels in order.
     */
    val tintGrey = ltColorBackgroundSurface
    val tintSurface = ltColorSurface
    val tintLightGrey = ltFilledColor
    val themeButton1 = ltColorTextButtonColor
    val themeText = ltColorBlueDark
    /**
     * Same value as tintLightGrey, since both read ltFilledColor.
     */
    val themeTextbox = ltFilledColor

    val dashboardMalachite = Color(0xFF0BDA51)
    val dashboardSunsetOrange = Color(0xFFFD5E53)


}
