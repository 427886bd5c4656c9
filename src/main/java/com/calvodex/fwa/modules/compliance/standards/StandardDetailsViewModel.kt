/*
 * Loads a compliance standard's details into observable Compose state and downloads the standard's
 * report as a PDF. fetchComplianceDetails sets detailsState to Loading, asks the report service
 * using standardName and rID, then replaces the state with Success or Error. downloadReport runs
 * at most one download at a time: it publishes byte progress through downloadedBytes, which is
 * null when no download is running, and passes the result to onResult. rID must be assigned before
 * any fetch.
 */
package com.calvodex.fwa.modules.compliance.standards

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.fwa.api.API
import com.calvodex.fwa.modules.common.pdf.FileUtils
import com.calvodex.fwa.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class StandardDetailsViewModel: ViewModel() {
    private var job: Job? = null
    /**
     * Read inside fetchComplianceDetails, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rID:String
    lateinit var standardName: String
    val detailsState: MutableState<APIResultWrapper<StandardDetailsModel>> =
        mutableStateOf(APIResultWrapper.Loading())
    val downloadedBytes: MutableState<Int?> = mutableStateOf(null)

    /**
     * The default reads this.standardName, so calling with no argument works only after a name has
     * been stored by an earlier call or assignment.
     */
    fun fetchComplianceDetails(
        standardName: String = this.standardName
    ) {
        detailsState.value = APIResultWrapper.Loading()
        // Stored so a later call with no argument refetches the same standard.
        this.standardName = standardName
        viewModelScope.launch {
            val result = APIResultWrapper.makeAPICall(FWAUtil.application) {
                val responseString = API.service.fetchStandardComplianceReport(standardName,rID)
                val responseJSON = JSONObject(responseString)
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(responseJSON)
                // An empty error message counts as success, and only then is the body parsed into
                // a model.
                return@makeAPICall if (errorMessage.isEmpty()) {
                    val standardModel =
                        StandardDetailsModel.parseStandardDetails(responseJSON, standardName)
                    APIResultWrapper.Success(standardModel)
                } else APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
            }
            detailsState.value = result
        }
    }

    /**
     * Downloads PDF File and invokes given [onResult] with the result
     */
    fun downloadReport(
        context: Context,
        standardDetailsModel: StandardDetailsModel,
        rID:String,
        standardName:String,
        onResult: (result: APIResultWrapper<File>) -> Unit
    ) {
        // Cancelling the previous job first keeps two downloads from writing downloadedBytes at
        // once.
        job?.cancel()
        job = viewModelScope.launch {
            // Zero rather than null lets the UI tell that a download has started before any bytes
            // arrive.
            downloadedBytes.value = 0
            val result =
                downloadPDFFile(context, { downloadedBytes.value = it }, standardDetailsModel,rID,standardName)
            onResult(result)
            // Progress is cleared only after onResult has run.
            downloadedBytes.value = null
            job = null
        }
    }

    fun cancelDownload() {
        job?.cancel()
        job = null
        // Cleared here directly rather than left to the end of the launched block.
        downloadedBytes.value = null
    }

    companion object {

        suspend fun downloadPDFFile(
            context: Context,
            updateProgress: (progress: Int) -> Unit,
            standardDetailsModel: StandardDetailsModel,
            rID:String,
            standardName:String,
        ): APIResultWrapper<File> = withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher because the network call and the file write block.
            return@withContext APIResultWrapper.makeAPICall(FWAUtil.application) {
                // Only spaces are replaced, so "ISO 27001" becomes "ISO_27001_Standards_Report",
                // and ".pdf" is appended when the file is saved.
                val fileName = "${standardName.replace(" ","_")}_Standards_Report"
                val responseBody = API.fileDownloaderService.exportFACComplianceReport(
                    standard = standardName,
                    rId = rID,
                    reportID = standardDetailsModel.reportID,
                    displayName = standardDetailsModel.displayName,
                    resourceName = standardDetailsModel.resourceName,
                    vendor = standardDetailsModel.vendor,
                    locale = FWAUtil.userLocale,
                    pdfName = fileName,
                )
                /**
                 * Not a PDF file. Parse the response body to get the error message
                 */
                if (responseBody.contentType()!!.subtype != "pdf") {
                    // When the response is not a PDF, an empty body gives a fixed retry message.
                    // Otherwise the body is parsed as JSON to get the server's error text.
                    val bodyResp = responseBody.string().run {
                        if (isEmpty()) "Please try again after sometime."
                        else {
                            val responseObject = JSONObject(this)
                            APIResultWrapper.fetchErrorMessageFromResponse(responseObject)
                        }
                    }
                    return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, bodyResp)
                }
                /**
                 * PDF file. Save it in the app specific storage.
                 */
                val file = FileUtils.saveFileToAppSpecificStorage (
                    context = context,
                    fileName = "$fileName.pdf",
                    responseBody = responseBody,
                    updateProgress = updateProgress,
                    )
                // The saved file is returned wrapped as Success, and downloadReport passes it to
                // onResult.
                return@makeAPICall APIResultWrapper.Success(file)
            }
        }
    }
}
