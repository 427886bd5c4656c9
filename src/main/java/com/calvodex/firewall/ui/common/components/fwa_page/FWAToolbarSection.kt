/*
 * Draws a flat, full-width top app bar with a one-line title, optional trailing actions and a
 * navigation button that shows either a menu icon or a back arrow.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.ui.theme.FWATypography

@Composable
@Deprecated(message = "This doesn't have subtitle feature", replaceWith = ReplaceWith("use ToolbarUtil.DefaultToolbar"))
fun FWAToolbarSection(
    modifier: Modifier,
    title: String,
    actions: @Composable RowScope.() -> Unit = {},
    onNavIconPressed: () -> Unit,
    hasMenuIcon: Boolean = false
) {

    // Elevation 0 keeps the bar flat, and fillMaxWidth is added to whatever modifier the caller
    // passes.
    TopAppBar(
        title = {
            Text(
                title,
                fontSize = 20.sp,
                maxLines = 1,
                style = FWATypography.titleTextStyle
            )
        },
        modifier = modifier.fillMaxWidth(),
        navigationIcon = {
            IconButton(
                onClick = onNavIconPressed
            ) {
                // hasMenuIcon changes only the icon; the click calls onNavIconPressed in both
                // cases. The null content description gives accessibility services no label.
                Icon(
                    imageVector = if (hasMenuIcon) Icons.Filled.Menu else Icons.AutoMirrored.Filled.ArrowBack,
                    null
                )
            }
        },
        actions = actions,
        elevation = 0.dp
    )
}
