package com.calvodex.firewall.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Values are 0xAARRGGBB, and every alpha byte here is FF, so all colors are fully opaque.
 */
object FWAColors {
    val LtTextContentPureBlack: Color = Color(0xFF000000)
    val LtTextContentDark: Color = Color(0xFF212121)
    val LtTextContentLight: Color = Color(0xFF555555)
    val LtTextContentDim: Color = Color(0xFF999999)
    val LtTextContentVeryDim: Color = Color(0xFFDDDDDD)

    // Color Definitions
    val LtColorBlueDark: Color = Color(0xFF005ECB)
    val LtColorBlue: Color = Color(0xFF2979FF)
    val LtColorBlueLight: Color = Color(0xFF85B8FF)

    val LtTextWhite: Color = Color(0xFFFFFFFF)
    /**
     * An alias of LtTextContentDark, not pure black; editing LtTextContentDark also changes
     * onBackground and onSurface text in the theme palette.
     */
    val LtTextBlack: Color = LtTextContentDark

    val LtColorSurface: Color = Color(0xFFFFFFFF)
    val LtColorBackgroundSurface: Color = Color(0xFFEFEFF4)
    val LtColorTextButtonColor: Color = Color(0xFF007AFF)
    val LtColorLightButtonColor: Color = Color(0xFFEBF5FF)

    val LtItemDividerAndBorderColor = Color(0xFFDDE4EC)
    val LtItemDividerColorLight = Color(0xFFEAF4FF)
    val LtFilledColor = Color(0xFFF7F8FC)
    val AlarmDetailsTabColor = Color(0xFFFBFBFB)

    val CompliancePieTrackColor = Color(0XFFD6D6E6)
    val CompliancePieHeadTrackColor = Color(0XFFFFFFFF)
    val CompliancePieGreen = Color(0XFF40BC7B)
    val CompliancePieOrange = Color(0XFFFFB33E)
    val CompliancePieRed = Color(0XFFFC0E38)

    val RadioButtonUnselected = Color(0XFF999999)
    val RadioButtonSelected = Color(0XFF4789FF)

    val LtSearchBoxBorderColor = Color(0XFFBFC8D3)

    val LtSecurityRuleActiveDark = Color(0XFF009018)
    /**
     * Same value as CompliancePieGreen, but kept separate, so changing one leaves the other
     * unchanged.
     */
    val LtSecurityRuleActive = Color(0XFF40BC7B)
    val LtSecurityRuleInActive = Color(0XFF7F7F7F)


}
