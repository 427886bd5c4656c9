/*
 * Reacts to the view model's versions result by updating the loading flag and error message, and
 * on success by opening the versions bottom sheet. Error and success results are reset to null
 * after handling, so a later call does not process the same result twice. The null branch only
 * clears loading. The side the sheet opens for comes from the result's isRight tag, which is read
 * before the branch.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.runtime.MutableState

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffVersionModel
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.handleVersionsState(
    diffViewViewModel: DiffViewViewModel,
    noInternetString: String,
    noDataString: String,
    isRightActive: MutableState<Boolean?>,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    bottomSheetHost: BottomSheetHost,
    selectedRightConfig: MutableState<DiffVersionModel.ConfigVersion>,
    selectedLeftConfig: MutableState<DiffVersionModel.ConfigVersion>
) {
    // A missing tag, or a tag value that is not a Boolean, leaves isRightActive null, and a null
    // there stops the sheet from opening on success.
    isRightActive.value = diffViewViewModel.versionsState.value?.additionalTags?.get("isRight") as? Boolean
    when (diffViewViewModel.versionsState.value) {
        is APIResultWrapper.Loading -> {
            isLoading.value = true
        }

        is APIResultWrapper.Error -> {
            val result = diffViewViewModel.versionsState.value as? APIResultWrapper.Error
            // NO_INTERNET and NO_DATA use the given strings, API_ERROR and EXCEPTION use the
            // result's own message, and a null type clears the message.
            errorMessage.value = when (result?.errorType) {
                APIResultWrapper.ErrorType.NO_INTERNET -> noInternetString
                APIResultWrapper.ErrorType.API_ERROR,
                APIResultWrapper.ErrorType.EXCEPTION -> result.message

                APIResultWrapper.ErrorType.NO_DATA -> noDataString
                null -> null
            }
            isLoading.value = false
            diffViewViewModel.versionsState.value = null
        }

        is APIResultWrapper.Success -> {
            isLoading.value = false
            // The non-null check makes the later !! safe, and true here opens the sheet for the
            // right side.
            if (isRightActive.value != null) {
                showVersionsBottomSheet(
                    diffViewViewModel,
                    bottomSheetHost,
                    selectedRightConfig,
                    selectedLeftConfig,
                    isRightActive.value!!
                )
            }
            diffViewViewModel.versionsState.value = null
        }

        null -> {
            isLoading.value = false
        }
    }
}
