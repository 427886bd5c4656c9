/*
 * Defines the Roboto regular and medium font families from bundled font resources.
 */
package com.calvodex.firewall.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily

import com.calvodex.firewall.R

val robotoRegular = FontFamily(
    Font(R.font.roboto_regular)
)

val robotoMedium = FontFamily(
    Font(R.font.roboto_medium)
)
