/*
 * Holds one composable lambda that stacks fixed radio and check box list items, so their true and
 * false states can be viewed together.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$RadioListItemsKt` {
    // Sample column of radio and check box items on the surface colour
    internal val `lambda-1`: @Composable () -> Unit = {
        Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.surface)) {
            // Every click handler is empty, so tapping changes nothing; only the Boolean argument
            // sets each item's state.
            RadioListItem(Modifier.fillMaxWidth(), "Sophos XG", true) {}
            // The long label exercises wrapping across two lines.
            RadioListItem(Modifier.fillMaxWidth(), "Select a item in the list with long text that comes in two lines.", false) {}
            RadioListItem(Modifier.fillMaxWidth(), "FirePower", false) {}
            // Both check box items share a label, so their only difference is the Boolean.
            CheckBoxListItem(Modifier.fillMaxWidth(), "Total Rules", true) {}
            CheckBoxListItem(Modifier.fillMaxWidth(), "Total Rules", false) {}
        }
    }
}
