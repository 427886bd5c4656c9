package com.calvodex.firewall.modules.compliance.standards

import android.os.Bundle
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.standards.components.NetworkDetailsBottomSheet
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.ui.common.components.AlertMessageDialog
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.utils.InteractionListener
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import org.json.JSONObject
import java.io.File
import java.net.ProtocolException

@Composable
fun StandardDetailsScreen(
    viewModel: StandardDetailsViewModel,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    isFailClicked: Boolean = false,
    deviceName: String,
    urlClicked: (String) -> Unit,
    openPreviewFragment: (bundle: Bundle) -> Unit,
    toolbarUtil: ToolbarUtil
) {
    val data = viewModel.detailsState.value
    val context = LocalContext.current
    val errorMessage = remember { mutableStateOf("") }
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Remembered so the same sheet host survives recompositions. Density and focus manager are
    // captured only from the first composition.
    val bottomSheetHost = remember { BottomSheetHost(density = density, focusManager = focusManager) }

    // Keyed on a constant, so the back handler is registered once when the screen enters
    // composition, not on every recomposition. The host's default handler is what lets back
    // presses reach the bottom sheet.
    LaunchedEffect(true) {
        addOnBackPressedCallback(bottomSheetHost.defaultBackPressHandler)
    }
    // The dialog is driven by errorMessage: any non-empty text opens it, and dismissing clears the
    // text.
    AlertMessageDialog(
        show = errorMessage.value.isNotEmpty(),
        isCancellable = true,
        message = errorMessage.value,
        onDismiss = { errorMessage.value = "" }
    )

    fun showNetworkDetailsBottomSheet() {
        // If details have not loaded successfully, the sheet shows an empty NetworkDetailsModel
        // instead of failing.
        bottomSheetHost.showBottomSheet(
            true,
            false,
            dragDismissal = BottomSheetHost.DragDismissal.ENABLED,
            content = {
                val networkDetailsModel = (data as? APIResultWrapper.Success)?.data?.networkDetailsModel ?: ComplianceStandardsModel.NetworkDetailsModel()
                NetworkDetailsBottomSheet(networkDetailsModel, deviceName, it, bottomSheetHost.hideBottomSheet)
            }
        )
    }

    bottomSheetHost.SheetClosure {
        Scaffold(
            floatingActionButton = {
                StandardDetailsFloatingActionButton(
                    wrapper = data,
                    onClick = {
                        AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.VIEW_FULL_REPORT_CLICKED)
                        // Opens the downloaded report on success, otherwise shows an error and logs its cause
                        val downloadListener: (APIResultWrapper<File>) -> Unit = { result ->
                            if (result is APIResultWrapper.Success) {
                                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.VIEW_FULL_REPORT_SUCCESS)
                                val bundle = Bundle()
                                // The preview receives the downloaded file's absolute path under
                                // the key "file".
                                bundle.putString("file", result.data.absolutePath)
                                openPreviewFragment.invoke(bundle)
                            } else {
                                // A result that is neither Success nor Error casts to null and is
                                // reported as unknown.
                                val error = result as? APIResultWrapper.Error
                                val eventData = JSONObject()
                                // Branch order matters: a ProtocolException gets the
                                // export-specific message even if its error type is NO_INTERNET.
                                errorMessage.value = when {
                                    error == null -> {
                                        eventData.put("exception", "Unknown")
                                        context.getString(R.string.unknown_exception)
                                    }
                                    error.exception is ProtocolException -> {
                                        eventData.put("exception", "ProtocolException")
                                        context.getString(R.string.pdf_export_something_went_wrong)
                                    }
                                    error.errorType == APIResultWrapper.ErrorType.NO_INTERNET -> {
                                        eventData.put("exception", "NoInternet")
                                        context.getString(R.string.no_network_connectivity)
                                    }
                                    else -> {
                                        // Analytics record only the exception's class name, never
                                        // its message.
                                        eventData.put("exception", error.exception.javaClass.simpleName)
                                        // The raw error message is shown as is. If it is empty,
                                        // the dialog stays hidden because it only opens for
                                        // non-empty text.
                                        error.message
                                    }
                                }
                                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.VIEW_FULL_REPORT_FAILED, eventData)
                            }
                        }
                        val appDelegate = AppDelegate.appDelegateInstance.applicationContext
                        val standardDetailsModel = (data as APIResultWrapper.Success).data
                        val standardName = viewModel.standardName
                        val rid = viewModel.RID
                        viewModel.downloadReport(appDelegate, standardDetailsModel, rid, standardName, downloadListener)
                    }
                )
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = {
                StandardDetailsContent(
                    paddingValues = it,
                    viewModel = viewModel,
                    wrapper = data,
                    toolbarUtil = toolbarUtil,
                    isFailClicked = isFailClicked,
                    deviceName = deviceName,
                    bottomSheetHost = bottomSheetHost,
                    urlClicked = urlClicked,
                    onNetworkDetailsClicked = { showNetworkDetailsBottomSheet() }
                )
            }
        )
    }
}
