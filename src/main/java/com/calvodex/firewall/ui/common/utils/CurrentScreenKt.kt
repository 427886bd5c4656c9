/*
 * Preview that shows the width and height size classes that CurrentScreen reports for the preview
 * device's configuration.
 */
@file:JvmName("CurrentScreenKt")

package com.calvodex.firewall.ui.common.utils

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun CurrentScreenPreview() {
    Column {
        Text("Width :  ${CurrentScreen.getScreenWidthSizeClass()}")
        Text("Height :  ${CurrentScreen.getScreenHeightSizeClass()}")
    }
}
