package com.calvodex.firewall.ui.common.utils

import androidx.compose.ui.Modifier

/**
 * Appends [builder] to this modifier only when [condition] holds.
 */
fun Modifier.thenIf(condition: Boolean, builder: Modifier): Modifier =
    if (condition) this.then(builder) else this
