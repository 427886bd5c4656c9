/*
 * A composable wrapper that renders ToolbarUtil's custom toolbar and passes the caller's modifier
 * through unchanged.
 */
package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvodex.firewall.ui.common.utils.ToolbarUtil

class OverviewToolbarContent(
    private val toolbarUtil: ToolbarUtil,
) {
    @Composable
    public operator fun invoke(
        modifier: Modifier,
    ) {
        toolbarUtil.CustomToolbar(
            modifier = modifier,
        );
    }
}
