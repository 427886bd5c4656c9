/*
 * Suspends until the list jumps, without animation, to its first item.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToTop(state: LazyListState) { state.scrollToItem(0) }
