/*
 * Lays out the standard-details screen as a Scaffold with a centred floating action button and a
 * content area, both inside one BottomSheetHost so either can open sheets. The details result from
 * the view model is read during composition and passed to both the button and the content.
 * downloadStandardMessage is state they share. When it is non-empty, an alert dialog shows it, and
 * dismissing the dialog clears it. showNetworkDetailsBottomSheet opens a drag-dismissible sheet of
 * network details, falling back to an empty model when the result holds none.
 */
package com.calvodex.fwa.modules.compliance.standards

import androidx.compose.material3.FabPosition
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.LocalFocusManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

import com.calvodex.fwa.modules.compliance.standards.components.NetworkDetailsBottomSheet
import com.calvodex.fwa.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.fwa.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.utils.InteractionListener
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.AlertMessageDialog

@Composable
fun StandardDetailsScreen(
    viewModel: StandardDetailsViewModel,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    isFailClicked: Boolean = false,
    deviceName: String,
    urlClicked: (String) -> Unit,
    toolbarUtil: ToolbarUtil
) {
    val downloadOperationResult = viewModel.detailsState.value
    val context = LocalContext.current
    // The empty string means no message, which keeps the alert hidden.
    val downloadStandardMessage = remember { mutableStateOf("") }
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Remembered so that recompositions reuse one host. Only the density and focus manager from
    // the first composition are used.
    val bottomSheetHost = remember { BottomSheetHost(density = density, focusManager = focusManager) }

    // The constant key runs this once when the screen enters composition, so the back handler is
    // not registered again on recomposition.
    LaunchedEffect(true) { addOnBackPressedCallback.invoke(bottomSheetHost.defaultBackPressHandler) }

    AlertMessageDialog(
        showDialog = downloadStandardMessage.value.isNotEmpty(),
        isOkClickDismiss = true,
        message = downloadStandardMessage.value,
        onDismissRequest = { downloadStandardMessage.value = "" }
    )

    bottomSheetHost.SheetClosure {
        Scaffold(
            floatingActionButton = {
                StandardDetailsFab(
                    detailsOperationResult = downloadOperationResult,
                    viewModel = viewModel,
                    bottomSheetHost = bottomSheetHost,
                    context = context,
                    downloadStandardMessage = downloadStandardMessage
                )
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = {
                StandardDetailsContent(
                    viewModel = viewModel,
                    detailsOperationResult = downloadOperationResult,
                    appBarHost = toolbarUtil,
                    isFailClicked = isFailClicked,
                    deviceName = deviceName,
                    bottomSheetHost = bottomSheetHost,
                    urlClicked = urlClicked,
                    paddingValues = it
                )
            }
        )
    }
}

internal fun showNetworkDetailsBottomSheet(
    bottomSheetHost: BottomSheetHost,
    data: APIResultWrapper<StandardDetailsModel>,
    deviceName: String
) {
    bottomSheetHost.showBottomSheet(
        true,
        false,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED
    ) {
        // Falls back to a default NetworkDetailsModel when the result is not a Success or carries
        // no network details. For example, an error result still opens the sheet, with empty
        // details.
        NetworkDetailsBottomSheet(
            networkDetailsModel = (data as? APIResultWrapper.Success)?.data?.networkDetailsModel
                ?: ComplianceStandardsModel.NetworkDetailsModel(),
            deviceName = deviceName,
            modifier = it,
            hideBottomSheet = bottomSheetHost.hideBottomSheet
        )
    }
}
