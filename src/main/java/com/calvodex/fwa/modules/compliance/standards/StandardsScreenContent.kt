/*
 * Renders the compliance standards page as a column holding one grid section, fed from a
 * successful standards result and the view model's selected device. When the grid requests a
 * report download, the selected device's identifiers and the requested item's name go to the view
 * model. On success an analytics event is logged and a bottom sheet shows the result. Otherwise a
 * user-facing message is written into the shared state and a failure event records the error kind.
 * Both the wrapper cast and the selected device are forced, so this must only run after a
 * successful load with a device selected.
 */
package com.calvodex.fwa.modules.compliance.standards

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import java.net.ProtocolException

class StandardsScreenContent(
    private val wrapper: APIResultWrapper<ComplianceStandardsModel>,
    private val model: StandardsViewModel,
    private val navigate2DetailsPage: (ComplianceStandardsModel.DeviceModel, String, Boolean) -> Unit,
    private val context: Context,
    private val host: BottomSheetHost,
    private val state: MutableState<String?>
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        Column(modifier, Arrangement.Top, Alignment.Start) {
            // A weight of 1 lets the grid fill the column's remaining height.
            GridSection(
                modifier = Modifier.weight(1f),
                state = rememberLazyGridState(),
                data = (wrapper as APIResultWrapper.Success<ComplianceStandardsModel>).data,
                navigate2DetailsPage = navigate2DetailsPage,
                model = model.selectedDevice.value!!,
                onDownload = {
                    model.downloadReport(
                        context,
                        model.selectedDevice.value!!.reportID,
                        model.selectedDevice.value!!.name,
                        model.selectedDevice.value!!.resourceName,
                        model.selectedDevice.value!!.vendor,
                        model.selectedDevice.value!!.rID, it.name
                    ) { resultWrapper ->
                        val error = if (resultWrapper is APIResultWrapper.Error) resultWrapper else null
                        // The result is checked for Success here because `error` only covers the
                        // Error case.
                        if (resultWrapper is APIResultWrapper.Success) {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.VIEW_FULL_REPORT_SUCCESS)
                            // The sheet is not dimmed and cannot be dragged away, so `host` is
                            // passed to the content so it can dismiss itself.
                            host.showBottomSheet(
                                dim = false,
                                touchExclusively = false,
                                fullHeight = false, dragDismissal = BottomSheetHost.DragDismissal.DISABLED,
                                content = BottomSheetContent(
                                    model = resultWrapper,
                                    host = host
                                )
                            )
                        } else {
                            // Records the failure kind for analytics and shows a matching message
                            val map = HashMap<String,Any>()
                            // Checks run in order, so a ProtocolException shows the PDF export
                            // message even when the error type is NO_INTERNET.
                            state.value = when {
                                // Success was ruled out above, so null here means a result that is
                                // neither Success nor Error.
                                error == null -> {
                                    map["exception"] = "Unknown"
                                    context.getString(R.string.unknown_exception)
                                }
                                error.exception is ProtocolException -> {
                                    map["exception"] = "ProtocolException"
                                    context.getString(R.string.pdf_export_something_went_wrong)
                                }
                                error.errorType == APIResultWrapper.ErrorType.NO_INTERNET -> {
                                    map["exception"] = "NoInternet"
                                    context.getString(R.string.no_network_connectivity)
                                }
                                else -> {
                                    // Other failures log the exception's simple class name, for
                                    // example "IOException", and show the error's own message.
                                    map["exception"] = error.exception.javaClass.simpleName
                                    error.message
                                }
                            }
                            // Each failure event carries a map with the single "exception" key set
                            // by whichever branch matched.
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_STANDARDS.VIEW_FULL_REPORT_FAILED, map)
                        }
                    }
                }
            )
        }
    }
}
