/*
 * Stacks two search bars in a full-size column on the theme surface, both reading and writing one
 * remembered query. Typing in either bar stores the new text in that state, which recomposes both,
 * so each shows what was typed in the other. The query is null until the first edit.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val sharedQuerySearchBars: @Composable () -> Unit = {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // Both search bars share the same query state
        var query by remember { mutableStateOf<String?>(null) }
        // Inset 15dp on each side, unlike the bar below, which spans the full width.
        ListSearchBar(
            searchQuery = query,
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .fillMaxWidth()
            ,
            onValueChange = { query = it },
        )

        Spacer(modifier = Modifier.height(5.dp))

        // Back and submit handlers are empty, so only typing changes anything here.
        MaterialSearchBar(
            searchQuery = query,
            onBackPressed = { },
            onSubmit = { },
            modifier = Modifier.fillMaxWidth(),
            onValueChange = { query = it }
        )
    }
}
