/*
 * Renders the diff view's clickable header bar. It shows a version's short formatted label and the
 * capitalized config type, split by a thin vertical rule. DiffViewTopSection capitalizes the
 * config type once and uses it in both the visible text and the tooltip. The private helpers
 * supply the separator and the shared single-line, onPrimary-colored text style. A preview renders
 * the bar with sample data.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.firewall.ui.common.utils.modifiers.clickableWithToolTip
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun DiffViewTopSection(
    modifier: Modifier = Modifier,
    diffVersionModel: DiffVersionModel,
    configType: String,
    onClick: () -> Unit
) {
    // Only the first character is uppercased, so "running" becomes "Running"; an empty string
    // stays empty.
    val configTypeCapital = configType.replaceFirstChar { it.uppercase() }
    // IntrinsicSize.Min gives the row a fixed height equal to its tallest text, so the Separator's
    // fillMaxHeight resolves to that height. The horizontal padding comes after
    // clickableWithToolTip, so the padded edges also respond to clicks.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Min)
            // Black at 20% alpha
            .background(Color(0x33000000), RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickableWithToolTip(
                tooltipText = "${diffVersionModel.formattedShort} | $configTypeCapital",
                indication = ripple(bounded = false),
                onClick = onClick
            )
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unweighted children are measured first, so the config type keeps its full width. This
        // weight with fill = false lets the version label take only what remains, ellipsizing when
        // it is long and staying no wider than its text when it is short.
        DiffViewText(Modifier.weight(1f, fill = false), text = diffVersionModel.formattedShort)
        Separator(Modifier.padding(horizontal = 10.dp))
        DiffViewText(text = configTypeCapital)
    }

}

@Composable
private fun Separator(
    modifier: Modifier = Modifier
) {
    // The separator is a 0.5dp line, inset 14dp from the top and bottom of the row's height.
    Box(
        modifier = modifier
            .padding(vertical = 14.dp)
            .fillMaxHeight()
            .width(0.5.dp)
            .background(color = MaterialTheme.colors.onPrimary)
    )
}

@Composable
private fun DiffViewText(
    modifier: Modifier = Modifier,
    text: String
) {
    // The 11dp vertical padding, together with the text's own height, sets the row height that
    // IntrinsicSize.Min measures.
    Text(
        modifier = modifier.padding(vertical = 11.dp),
        text = text,
        color = MaterialTheme.colors.onPrimary,
        fontFamily = FWATypography.fontFamilyRobotoRegular,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = FWATypography.contentTextStyle,
    )
}

@Preview
@Composable
private fun DiffViewTopSectionPreview() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        DiffViewTopSection(
            modifier = Modifier.fillMaxWidth(),
            configType = "running",
            diffVersionModel = DiffVersionModel(
                "1",
                "2023-08-20 23:53:09"
            ),
            onClick = {

            }
        )
    }
}
