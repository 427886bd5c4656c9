package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator

// List item showing a progress indicator that fills the list's height
internal val natRulesLoadingItem: @Composable LazyItemScope.() -> Unit =
    { ProgressIndicator(modifier = Modifier.fillParentMaxHeight().fillMaxWidth()) }
