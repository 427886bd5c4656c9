/*
 * Shows a downloaded file in a PDF preview and, when the preview's callback fires, hides the
 * bottom sheet and deletes the file. The file is read from the result that the caller passes to
 * the constructor.
 */
package com.calvodex.fwa.modules.compliance.standards

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.calvodex.fwa.modules.common.pdf.PDFPreviewComposable
import com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.mes_utils.common.api.APIResultWrapper

import java.io.File

internal class StandardDetailsPdfSheet(private val result: APIResultWrapper<File>, private val bottomSheetHost: BottomSheetHost) {

    @Composable
    fun ColumnScope.Content(modifier: Modifier) {
        // Expects result to be a Success. Any other variant makes this cast throw.
        val data = (result as APIResultWrapper.Success).data
        PDFPreviewComposable(
            data,
            {
                // The sheet is hidden before the delete, so it closes whatever the delete does.
                bottomSheetHost.hideBottomSheet()
                try {
                    data.delete()
                } catch (e: Exception) {
                    // failing to remove the preview file is not fatal
                }
            }
        )
    }

}
