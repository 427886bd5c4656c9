/*
 * Holds the state for a compliance standard's details screen and its PDF export.
 * fetchComplianceDetails loads the report into detailsState, turning an error message found in the
 * JSON into an Error result. downloadReport runs the companion's downloadPDFFile in
 * viewModelScope, feeding byte counts into downloadedBytes and passing the final result to a
 * callback. rID must be assigned before fetching, and so must standardName when fetching without
 * an argument, since both are lateinit. Only one download job is tracked at a time, and
 * cancelDownload stops it.
 */
package com.calvodex.firewall.modules.compliance.standards

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.common.pdf.FileUtils
import com.calvodex.firewall.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.firewall.utils.application.AppDelegate
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StandardDetailsViewModel : ViewModel() {
    /**
     * Reading either lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rID: String
    lateinit var standardName: String
    val detailsState: MutableState<APIResultWrapper<StandardDetailsModel>> =
        mutableStateOf(APIResultWrapper.Loading())
    private var job: Job? = null
    /**
     * Null means no download is running; otherwise it holds the latest count reported by the save
     * progress callback.
     */
    val downloadedBytes: MutableState<Int?> = mutableStateOf(null)

    /**
     * The default reads this.standardName, so a bare call retries the last standard, but it throws
     * if no name was ever set.
     */
    fun fetchComplianceDetails(standardName: String = this.standardName) {
        // Set to Loading synchronously so the UI shows loading before the coroutine starts,
        // including on a retry.
        detailsState.value = APIResultWrapper.Loading()
        this.standardName = standardName
        viewModelScope.launch {
            detailsState.value = APIResultWrapper.makeAPICall {
                val apiResponse = API.service
                    .fetchStandardComplianceReport(reportName = standardName, rID = rID)
                val jsonResponse = JSONObject(apiResponse)
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(jsonResponse)
                // An empty extracted message counts as success; any other text becomes an
                // API_ERROR carrying that message.
                if (errorMessage.isEmpty()) {
                    APIResultWrapper.Success(
                        StandardDetailsModel.parseStandardDetails(
                            jsonResponse,
                            standardName
                        )
                    )
                } else APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
            }
        }
    }

    companion object {
        /**
         * Runs on Dispatchers.IO and reads no instance state, so it can be called without the view
         * model.
         */
        suspend fun downloadPDFFile(
            context: Context,
            updateProgress: (bytes: Int) -> Unit,
            standardDetailsModel: StandardDetailsModel,
            rID: String,
            standardName: String
        ) = withContext(Dispatchers.IO) {
            APIResultWrapper.makeAPICall {
                // For example, "ISO 27001" gives "ISO_27001_Standards_Report", saved as
                // "ISO_27001_Standards_Report.pdf".
                val fileName: String = "${standardName.replace(" ", "_")}_Standards_Report"
                API.fileDownloaderService.exportFACComplianceReport(
                    fileName = fileName,
                    rID = rID,
                    reportID = standardDetailsModel.reportID,
                    displayName = standardDetailsModel.displayName,
                    resourceName = standardDetailsModel.resourceName,
                    vendor = standardDetailsModel.vendor,
                    userLocale = AppDelegate.appDelegateInstance.getUserLocale(),
                    reportName = standardName
                ).let {
                    // Only a pdf subtype is written to app-specific storage; any other body is
                    // read as text and reported as an error.
                    if (it.contentType()!!.subtype == "pdf"
                    ) APIResultWrapper.Success(
                        FileUtils.saveFileToAppSpecificStorage(
                            context,
                            "$fileName.pdf",
                            responseBody = it,
                            updateProgress = updateProgress
                        )
                    ) else {
                        val stringResponse = it.string()
                        APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.API_ERROR,
                            if (stringResponse.isEmpty()) "Please try again after sometime." else APIResultWrapper.fetchErrorMessageFromResponse(
                                JSONObject(stringResponse)
                            )
                        )
                    }
                }
            }
        }
    }

    fun downloadReport(
        context: Context,
        standardDetailsModel: StandardDetailsModel,
        rID: String,
        standardName: String,
        onResult: (APIResultWrapper<out File>) -> Unit
    ) {
        // Cancelling the previous job first keeps two downloads from writing to downloadedBytes at
        // once.
        job?.cancel()
        job = viewModelScope.launch {
            // Starting at 0 rather than null signals that a download is in progress before any
            // bytes arrive.
            downloadedBytes.value = 0
            val result = downloadPDFFile(
                context,
                updateProgress = { downloadedBytes.value = it },
                standardDetailsModel,
                rID,
                standardName
            )
            // If the job is cancelled, these lines never run, so cancelDownload does the reset
            // itself.
            onResult(result)
            downloadedBytes.value = null
            job = null
        }
    }

    /**
     * Clears progress right away, because the cancelled coroutine skips its own cleanup and never
     * calls onResult.
     */
    fun cancelDownload() {
        job?.cancel()
        job = null
        downloadedBytes.value = null
    }
}
