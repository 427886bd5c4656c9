/*
 * Composable floating button that starts the full compliance report flow. It renders only when the
 * details result is a Success and the app-wide export flag is on. Otherwise nothing is drawn.
 * Clicks go to StandardDetailsFabOnClick, which gets the same result, view model, preview-opening
 * callback, context and error state this class holds.
 */
package com.calvodex.firewall.modules.compliance.standards

import android.content.Context
import android.os.Bundle
import androidx.compose.material.ExtendedFloatingActionButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.utils.application.AppDelegate

class StandardDetailsFabContent(
    private val data: APIResultWrapper<StandardDetailsModel>,
    private val viewModel: StandardDetailsViewModel,
    private val openPreviewFragment: (Bundle) -> Unit,
    private val context: Context,
    private val errorState: MutableState<String>
) {
    @Composable
    operator fun invoke() {
        // The export button is only offered once the details loaded and the feature is enabled
        if (data is APIResultWrapper.Success && AppDelegate.appDelegateInstance.enableExportComplianceReportFeature) {
            ExtendedFloatingActionButton(
                text = { Text("View Full Report") },
                onClick = StandardDetailsFabOnClick(
                    data,
                    viewModel,
                    openPreviewFragment,
                    context,
                    errorState
                ),
                backgroundColor = FWAColors.ltFilledColor,
                contentColor = FWAColors.ltColorTextButtonColor
            )
        }
    }
}
