/*
 * Turns the view model's current versions request state into UI state: a loading flag, an error
 * message, or opening the versions bottom sheet for the side recorded on the request. After a
 * Success or Error result, it writes null back to versionsState, so the same result is not handled
 * again on a later call. isRightActive is refreshed first because the Success branch depends on
 * it.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState
import com.calvodex.fwa.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.mes_utils.common.api.APIResultWrapper

// Reacts to the versions request: toggles loading, reports errors or opens the versions sheet.
private suspend fun handleVersionsState(
    diffViewViewModel: DiffViewViewModel,
    noInternetStr: String,
    noDataStr: String,
    isRightActive: MutableState<Boolean?>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    bottomSheetHost: BottomSheetHost,
    selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion?>,
    selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion?>,
) {
    // Read from the "isRight" entry of additionalTags: a null state, a missing tag or a
    // non-Boolean value all give null, so a tag holding the String "true" yields null.
    isRightActive.value = diffViewViewModel.versionsState.value?.additionalTags?.get("isRight") as? Boolean
    when(diffViewViewModel.versionsState.value) {
        is APIResultWrapper.Loading -> {
            isLoading.value = true
        }
        is APIResultWrapper.Success -> {
            isLoading.value = false
            if (isRightActive.value != null) {
                // The null check just above guards the !!; when no side is recorded, the sheet is
                // skipped but the state is still cleared.
                showVersionsBottomSheet(diffViewViewModel, bottomSheetHost, selectedRightConfig, selectedLeftConfig, isRightActive.value!!)
            }
            // Clearing the state consumes the result, so a repeated call does not reopen the
            // sheet.
            diffViewViewModel.versionsState.value = null
        }
        is APIResultWrapper.Error -> {
            // The generic type in this cast is not checked at runtime; only errorType and message
            // are read from it.
            val error = diffViewViewModel.versionsState.value as? APIResultWrapper.Error<Pair<String, Boolean>>
            // A null errorType leaves errorMessage null.
            errorMessage.value = error?.errorType?.let {
                when(it) {
                    APIResultWrapper.ErrorType.NO_INTERNET -> noInternetStr
                    // API and exception errors show the message carried by the error, which may
                    // itself be null; the other two cases use the caller's strings.
                    APIResultWrapper.ErrorType.API_ERROR -> error?.message
                    APIResultWrapper.ErrorType.EXCEPTION -> error?.message
                    APIResultWrapper.ErrorType.NO_DATA -> noDataStr
                }
            }
            isLoading.value = false

            diffViewViewModel.versionsState.value = null
        }
        else -> {
            // A null state or any other state only clears the loading flag and leaves
            // versionsState as it is.
            isLoading.value = false
        }
    }
}
