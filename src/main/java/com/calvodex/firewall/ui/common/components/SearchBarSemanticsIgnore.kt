/*
 * An empty semantics block: invoking it sets no properties on the receiver.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver

private object SearchBarSemanticsIgnore : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
    }
}
