package com.calvodex.firewall.modules.rule_management.overview

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness

// Small gap followed by an indented divider
internal val summaryDividerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(5.dp))
    ListItemDivider(modifier = Modifier.padding(start = 15.dp), getDividerThickness(1f))
}
