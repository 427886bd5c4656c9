/*
 * Shows a progress indicator as a lazy list item that fills the parent list's full height and
 * width, so loading takes up the whole security rules page.
 */
package com.calvodex.fwa.modules.rule_management.overview

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxWidth
import com.calvodex.mes_utils.common.components.mes_page.MESProgressIndicator

@Composable
fun LazyItemScope.SecurityRulesPageProgressIndicator() {
    MESProgressIndicator(modifier = Modifier
        .fillParentMaxHeight()
        .fillMaxWidth())
}
