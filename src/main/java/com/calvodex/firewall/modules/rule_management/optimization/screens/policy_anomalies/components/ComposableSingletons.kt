package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * value is index * 2 against a fixed total of 200, e.g. index 25 gives 50 of 200 and
 * index 100 reaches 200.
 */
internal object `ComposableSingletons$PolicyAnomalyLineChartItemKt` {
  // List item content: one chart row per index, with the filled count growing with the index
  internal val `lambda-1`: @Composable LazyItemScope.(Int) -> Unit = { index ->
      PolicyAnomalyLineChartItem(
          modifier = Modifier.fillMaxWidth().padding(10.dp).height(12.dp),
          progressBorderColor = Color(0xFF19A7E0L),
          progressBackgroundColor = Color(0xFF45C2F4L),
          trackBackgroundColor = Color(0xFFF0F0F0L),
          total = 200,
          value = index * 2f
      )
  }
}
