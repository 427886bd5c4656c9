/*
 * Lays out the standard side navigation as a full-size surface holding a column of header, content
 * and footer, stacked from top to bottom. Constructor values are passed straight through. The app
 * name, server address and details callback go to the header. The nav configuration, selected id,
 * preferences and selection callback go to the content. The version goes to the footer. The class
 * holds no state of its own, and each call to invoke renders it again from these values.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import android.content.SharedPreferences

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * Standard navigation: a full-size surface holding the header, the navigation content and the footer.
 */
internal class StandardNavigationSurface(
    private val appName: String,
    private val serverAddress: String,
    private val openServerDetails: () -> Unit,
    private val navConf: List<MESNav.MESNavBase>,
    private val selected: MESNav.MESNavId,
    private val preferences: SharedPreferences,
    private val onItemSelected: (MESNav.MESNavId) -> Unit,
    private val appVersion: String,
) {
    @Composable
    operator fun invoke() {
        // The material Surface provides the background and content colour behind the whole
        // navigation.
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // The header and footer take their natural height. The content's weight(1f) gives it
            // whatever height remains, so the footer stays pinned to the bottom instead of being
            // pushed off screen.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                /* Navigation Header */
                NavigationComponents.StandardNavigationHeader(
                    appName = appName,
                    serverAddress = serverAddress,
                    openServerDetails = openServerDetails
                )

                /* Navigation content, takes the remaining height */
                NavigationComponents.StandardNavigationContent(
                    modifier = Modifier.weight(1f),
                    navConf = navConf,
                    selectedId = selected,
                    preferences = preferences,
                    onItemSelected = onItemSelected
                )

                /* Navigation Footer */
                NavigationComponents.StandardNavigationFooter(
                    appVersion = appVersion
                )
            }
        }
    }
}
