/*
 * Loads licence and build details from the server and exposes them as Compose state for a settings
 * screen. fetchLicenceDetails resets serverDetailsState to Loading. It then runs the request
 * inside viewModelScope through APIResultWrapper.makeAPICall and parses the response as JSON. The
 * result is either an Error carrying the server's message or a Success holding a map from string
 * resource IDs to display values. Missing or empty fields are shown as "-", and
 * ServerDetailsItemData wraps each value together with a masking flag.
 */
package com.calvodex.firewall.modules.settings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calvodex.firewall.R
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.api.API
import com.calvodex.firewall.api.APIResultWrapper
import kotlinx.coroutines.launch
import org.json.JSONObject

class ServerDetailsViewModel : ViewModel() {
    /**
     * Starts as Loading, so observers see progress before the first fetch finishes. The map keys
     * are string resource IDs for the labels, not server field names.
     */
    val serverDetailsState: MutableState<APIResultWrapper<Map<Int, ServerDetailsItemData>>> =
        mutableStateOf(APIResultWrapper.Loading())

    fun fetchLicenceDetails() {
        // Resetting to Loading before launching means a repeated call shows progress again instead
        // of the previous result.
        serverDetailsState.value = APIResultWrapper.Loading()
        viewModelScope.launch {
            serverDetailsState.value =
                APIResultWrapper.makeAPICall(AppDelegate.appDelegateInstance) {
                    val jsonResponse = API.service.fetchServerDetails()
                    val licenceDetailsResponseObject = JSONObject(jsonResponse)
                    val apiErrorMessage =
                        APIResultWrapper.fetchErrorMessageFromResponse(licenceDetailsResponseObject)
                    // An empty error message is treated as success, and any non-empty message
                    // becomes an API_ERROR result.
                    if (apiErrorMessage.isEmpty()) {
                        // Prefers LicenseTypeString and falls back to LicenseType. A key that is
                        // present but empty counts as absent, so
                        // {"LicenseTypeString":"","LicenseType":"Standard"} gives "Standard".
                        val licenceType =
                            if (licenceDetailsResponseObject.has("LicenseTypeString")
                                && licenceDetailsResponseObject.optString("LicenseTypeString")
                                    .isNotEmpty()
                            ) {
                                licenceDetailsResponseObject.optString(
                                    "LicenseTypeString",
                                    "-"
                                )
                            } else if (licenceDetailsResponseObject.has("LicenseType")
                                && licenceDetailsResponseObject.optString("LicenseType").isNotEmpty()
                            ) {
                                licenceDetailsResponseObject.optString(
                                    "LicenseType",
                                    "-"
                                )
                            } else {
                                "-"
                            }

                        // Uses the same fallback pattern: EvaluationExpiryDate first, then
                        // amsExpiry, then "-".
                        val expiresOn =
                            if (licenceDetailsResponseObject.has("EvaluationExpiryDate")
                                && licenceDetailsResponseObject.optString("EvaluationExpiryDate")
                                    .isNotEmpty()
                            ) {
                                licenceDetailsResponseObject.optString(
                                    "EvaluationExpiryDate",
                                    "-"
                                )
                            } else if (licenceDetailsResponseObject.has("amsExpiry")
                                && licenceDetailsResponseObject.optString("amsExpiry").isNotEmpty()
                            ) {
                                licenceDetailsResponseObject.optString(
                                    "amsExpiry",
                                    "-"
                                )
                            } else {
                                "-"
                            }

                        // mapOf keeps insertion order and mapValues preserves it, so entries come
                        // out as edition, type, licensee, expiry, build number.
                        val licenceDetailsMap = mapOf(
                            R.string.fwa_license_edition to licenceDetailsResponseObject.optString(
                                "Edition",
                                "-"
                            ),
                            R.string.fwa_license_type to licenceType,
                            R.string.fwa_license_to to licenceDetailsResponseObject.optString(
                                "UserName",
                                "-"
                            ),
                            R.string.fwa_expires_on to expiresOn,
                            R.string.fwa_build_number to licenceDetailsResponseObject.optString(
                                "BUILD_NUMBER",
                                "-"
                            )
                        ).mapValues { ServerDetailsItemData(it.value) }

                        APIResultWrapper.Success(licenceDetailsMap)
                    } else {
                        APIResultWrapper.Error(
                            APIResultWrapper.ErrorType.API_ERROR,
                            apiErrorMessage
                        )
                    }
                }
        }
    }
}

/**
 * needs2bMasked defaults to false, and every item built in fetchLicenceDetails uses that default.
 */
data class ServerDetailsItemData(val value: String, val needs2bMasked: Boolean = false)
