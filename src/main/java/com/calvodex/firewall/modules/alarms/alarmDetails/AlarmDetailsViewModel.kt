/*
 * Loads and changes the details of one alarm over the API, and reports each result through its own
 * StateFlow of APIResultWrapper, which starts as Loading. fetchAlarmProperties parses the alarm
 * and, as a side effect, records alertType and notes. It also looks up the type of the source
 * resource. fetchNotes, fetchAlertDetails and alarmOperation read alarmId, and fetchAlertDetails
 * also reads alertType, so fetchAlertDetails depends on an earlier properties load. alarmOperation
 * deletes the alarm or adds a note, and resetInPageActionState puts that flow back to Loading;
 * every request runs in viewModelScope.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.api.API
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.application.ServerConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

class AlarmDetailsViewModel : ViewModel() {

    /**
     * Only fetchAlarmPropertiesSuspend sets this. While it is null, fetchAlertDetails sends an
     * empty alert type and keeps the alert type that it parses.
     */
    var alertType : String? = null
    /**
     * Must be assigned before fetchNotes, fetchAlertDetails or alarmOperation runs, or reading it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var alarmId : String

    private val _alarmDetailsStateFlow =
        MutableStateFlow<APIResultWrapper<AlarmDetailsModel.AlarmProperties>>(APIResultWrapper.Loading())
    val alarmDetailsStateFlow: StateFlow<APIResultWrapper<AlarmDetailsModel.AlarmProperties>> = _alarmDetailsStateFlow.asStateFlow()
    /**
     * Filled as a side effect of a successful properties load and read by fetchNotes on older
     * servers.
     */
    var notes = listOf<AlarmDetailsModel.Note>()

    private val _notesStateFlow = MutableStateFlow<APIResultWrapper<List<AlarmDetailsModel.Note>>>(
        APIResultWrapper.Loading()
    )
    val notesStateFlow: StateFlow<APIResultWrapper<List<AlarmDetailsModel.Note>>> = _notesStateFlow.asStateFlow()

    private val _alertDetailsStateFlow =
        MutableStateFlow<APIResultWrapper<AlarmDetailsModel.AlertDetails>>(APIResultWrapper.Loading())
    val alertDetailsStateFlow: StateFlow<APIResultWrapper<AlarmDetailsModel.AlertDetails>> = _alertDetailsStateFlow.asStateFlow()

    private val _inPageActionStateFlow = MutableStateFlow<APIResultWrapper<String>>(
        APIResultWrapper.Loading()
    )
    val inPageActionStateFlow: StateFlow<APIResultWrapper<String>> = _inPageActionStateFlow.asStateFlow()

    /**
     * Copied to AppDelegate's lastDeletedAlarmPosition after a successful delete, and stays -1 if
     * it is never assigned.
     */
    var alarmPosition = -1

    fun fetchAlarmProperties(alarmId : String){
        // Set to Loading synchronously, so collectors see the new load before the coroutine
        // starts.
        _alarmDetailsStateFlow.value = APIResultWrapper.Loading()
        viewModelScope.launch {
            fetchAlarmPropertiesSuspend(alarmId)
        }
    }

    private suspend fun fetchAlarmPropertiesSuspend(alarmId : String) {
        _alarmDetailsStateFlow.value = APIResultWrapper.makeAPICall {

            val rawResponse = API.service.fetchAlarmProperties(alarmId = alarmId)
            val responseJSON = JSONObject(rawResponse)
            val alarmProperties = AlarmDetailsModel(responseJSON)
            // A non-empty message ends the block with an error before alertType or notes are
            // touched, so both keep their earlier values.
            if (alarmProperties.getMessage().isNotEmpty()){
                return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR,alarmProperties.getMessage())
            }
            alertType = alarmProperties.getAlertType()
            // "All Devices" is not a single resource, so no resource type is looked up for it
            val sourceRid = alarmProperties.getSourceRid().let {
                // getResourceType throws on a server error, so a failed lookup fails the whole
                // properties load instead of falling back to a null type.
                if (it != null && it != "All Devices") getResourceType(it) else null
            }
            val alarmPropertiesModel = alarmProperties.getAlarmProperties(sourceRid)
            notes = alarmProperties.getNotesList()
            alarmPropertiesModel.events = alarmProperties.getEventsList()
            APIResultWrapper.Success(alarmPropertiesModel)
        }
    }

    fun fetchNotes(){
        _notesStateFlow.value = APIResultWrapper.Loading()
        viewModelScope.launch {
            // Servers with build number 126115 or newer have a separate annotations endpoint.
            if (ServerConfiguration.buildNumber >= 126115){
                _notesStateFlow.value = APIResultWrapper.makeAPICall {
                    val rawResponse =
                        API.service.fetchAnnotations(alarmId = alarmId)
                    // JSONTokener lets the response be either an object, which carries an error,
                    // or an array of notes.
                    val notesJSON = JSONTokener(rawResponse).nextValue()
                    if (notesJSON is JSONObject){
                        val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(notesJSON).let {
                            // This server message is mapped to "No notes", so an alarm without
                            // annotations shows the same text as in the older-server branch.
                            if (it == "Unable to get annotation details.") "No notes"
                            else it
                        }
                        if(errorMessage.isNotEmpty()) return@makeAPICall APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR, errorMessage)
                    }
                    // An object with no error message, or any value that is not an array, becomes
                    // an empty array, which gives Success with no notes.
                    APIResultWrapper.Success(AlarmDetailsModel.Note.parseNotesFromJSONArray(notesJSON as? JSONArray?: JSONArray()))
                }
            } else {
                // Older servers return the notes as part of the alarm properties
                fetchAlarmPropertiesSuspend(alarmId)
                // This reuses the properties load, so it also overwrites alarmDetailsStateFlow and
                // alertType. If that load ends in an error, notes still holds its previous list.
                if (notes.isEmpty()) _notesStateFlow.value = APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR,"No notes")
                else _notesStateFlow.value = APIResultWrapper.Success(notes)
            }
        }
    }

    fun fetchAlertDetails(){
        _alertDetailsStateFlow.value = APIResultWrapper.Loading()
        viewModelScope.launch {
            _alertDetailsStateFlow.value = APIResultWrapper.makeAPICall {
                // The alarm id is sent as both auditId and alarmId.
                val rawResponse = API.service.fetchAlertDetails(auditId = alarmId, alarmId = alarmId, alertType = alertType?: "")
                val alertDetailsJSON = JSONObject(rawResponse)
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(alertDetailsJSON)
                if(errorMessage.isEmpty()) {
                    val alertDetails = AlarmDetailsModel.AlertDetails.parseAlertDetailsResponse(alertDetailsJSON)
                    // The alert type already known here replaces the parsed one only when it has
                    // been set.
                    alertType?.let {
                        alertDetails.alertType = it
                    }
                    APIResultWrapper.Success(alertDetails)
                }
                else APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR,errorMessage)
            }
        }
    }

    /**
     * Any action other than "delete" adds a note, and then note must be non-null or the !! throws.
     * Nothing here sets Loading first; resetInPageActionState does that between actions.
     */
    fun alarmOperation(action: String,note :String? = null){
        viewModelScope.launch {
            _inPageActionStateFlow.value = APIResultWrapper.makeAPICall {
                val rawResponse = if (action == "delete") {
                    API.service.deleteAlarm(alarmId = alarmId)
                } else {
                    API.service.addNotes(notes = note!!, alarmId = alarmId)
                }

                val operationJson = JSONObject(rawResponse)
                val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(operationJson)
                if (errorMessage.isEmpty()){
                    val output = if (action == "delete"){
                        AppDelegate.appDelegateInstance.lastDeletedAlarmPosition = alarmPosition
                        operationJson.optString("ackMessage")?:""
                    } else {
                        // Uses notesStatus first, then result.message, then an empty string;
                        // optString with a null fallback returns null when the key is missing, so
                        // the chain moves on.
                        operationJson.optString("notesStatus", null) ?: operationJson.optJSONObject("result")?.optString("message", null)?: ""
                    }

                    APIResultWrapper.Success(output)
                } else APIResultWrapper.Error(APIResultWrapper.ErrorType.API_ERROR,errorMessage)
            }
        }
    }

    /**
     * Returns resType, or "Firewall" when that field is absent, and throws the server's error
     * message as an Exception.
     */
    private suspend fun getResourceType(rid : String): String {
        val rawInventoryResourceResponse = API.service.getInventoryResourceDetails(rid = rid)
        val inventoryJSON = JSONObject(rawInventoryResourceResponse)
        val errorMessage = APIResultWrapper.fetchErrorMessageFromResponse(inventoryJSON)
        if (errorMessage.isEmpty()){
            return inventoryJSON.optString("resType", "Firewall")
        } else {
            throw Exception(errorMessage)
        }
    }

    fun resetInPageActionState(){
        _inPageActionStateFlow.value = APIResultWrapper.Loading()
    }
}
