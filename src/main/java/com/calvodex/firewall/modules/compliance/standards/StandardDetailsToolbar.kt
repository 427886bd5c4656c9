/*
 * Composable toolbar for the standard details screen. It passes the view model's standardName to
 * the shared CustomToolbar and leaves the last two arguments null.
 */
package com.calvodex.firewall.modules.compliance.standards

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calvodex.firewall.ui.common.utils.ToolbarUtil

class StandardDetailsToolbar(
    private val viewModel: StandardDetailsViewModel,
    private val toolbarUtil: ToolbarUtil
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        toolbarUtil.CustomToolbar(
            modifier,
            viewModel.standardName,
            null,
            null
        )
    }
}
