/*
 * Keeps composable lambdas as properties of singleton objects, so callers share one prebuilt
 * instance and do not create a new lambda on each call. Two of these lambdas wrap another property
 * in a Surface, and they read that property while their object initialises. The rest show a
 * full-size progress indicator, a no-network error section, a back-to-list label and an empty
 * toolbar action row.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

object ComposableSingletons {
    object FWAPage {
        //<editor-fold desc="Composable instance lambdas">

        val fullSizeProgressIndicator: @Composable () -> Unit =
            @Composable { ProgressIndicator(modifier = Modifier.fillMaxSize()) }

        /**
         * fullSizeProgressIndicator must stay declared above this. Properties initialise in order, and this reads
         * fullSizeProgressIndicator when it is built, so swapping them would pass null.
         */
        val progressIndicatorOnSurface: @Composable () -> Unit =
            @Composable {
                // The Surface paints the theme's surface colour behind the indicator, so the
                // content underneath does not show through.
                Surface(
                    color = MaterialTheme.colors.surface,
                    content = fullSizeProgressIndicator
                )
            }

        //</editor-fold>
    }

    object ErrorSection {
        //<editor-fold desc="Composable instance lambdas">

        val noNetworkErrorSection: @Composable () -> Unit =
            @Composable {
                FWAErrorSection(
                    errorMessage = stringResource(id = R.string.no_network_connectivity),
                    onRefresh = {

                    }
                )
            }

        /**
         * This reads noNetworkErrorSection when it is built, so, as with the FWAPage pair, it must
         * stay declared below that property or it would get null.
         */
        val noNetworkErrorSectionOnSurface: @Composable () -> Unit =
            @Composable {
                Surface(
                    color = MaterialTheme.colors.surface,
                    content = noNetworkErrorSection
                )
            }

        //</editor-fold>
    }

    object MaterialSearch {
        //<editor-fold desc="Composable instance lambdas">

        val backToListLabel: @Composable RowScope.() -> Unit =
            @Composable {

                // With the RowScope receiver this can fill a row or button content slot. The
                // button text style is copied with only the font family switched to Roboto Medium.
                Text(
                    text = stringResource(id = R.string.back_to_list),
                    color = FWAColors.ltColorTextButtonColor,
                    style = FWATypography.buttonTextStyle.copy(
                        fontFamily = FWATypography.fontFamilyRobotoMedium
                    )
                )
            }

        //</editor-fold>
    }

    object FWAToolbarSection {
        //<editor-fold desc="Composable instance lambdas">

        val emptyToolbarActions: @Composable RowScope.() -> Unit =
            @Composable {
            }

        //</editor-fold>
    }
}
