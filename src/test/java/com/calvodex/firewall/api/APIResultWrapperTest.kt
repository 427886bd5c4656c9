/*
 * Checks APIResultWrapper's error parsing, its paging state and how makeAPICall turns failures
 * into Error results. Paging is checked through the callback given to enablePagination and the
 * page count carried into a copy. The call tests set the network state through Robolectric's
 * ConnectivityManager shadow, first Wi-Fi and then none, before each makeAPICall.
 */
package com.calvodex.firewall.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A plain Application is enough here, since only the wrapper and a context are used.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class APIResultWrapperTest {

    @Test
    fun errorMessageIsReadFromEitherErrorFormOrALoneMessage() {
        val read = { json: String -> APIResultWrapper.fetchErrorMessageFromResponse(JSONObject(json)) }
        // The error text is read from a string "error" field, from an "error" object's "message",
        // or from a lone "message".
        assertEquals("Specified apiKey is not valid. Authentication failed.",
            read("""{"error":"Specified apiKey is not valid. Authentication failed."}"""))
        assertEquals("No device", read("""{"error":{"code":1,"message":"No device"}}"""))
        assertEquals("Rule not configured", read("""{"message":"Rule not configured"}"""))
        // A body that has "message" and also "result" yields no error text.
        assertEquals("", read("""{"message":"ok","result":[]}"""))
    }

    @Test
    fun paginationAsksForTheNextPageUntilAllRecordsAreFetched() {
        val requested = mutableListOf<Int>()
        // Starts from the first page with 120 records in total, and the callback records each page
        // number requested.
        val page = APIResultWrapper.Success(listOf("row")).enablePagination(120) { requested.add(it) }
            as APIResultWrapper.Success<List<String>>
        // Four requests produce only pages 2 and 3, so paging stops once all 120 records are
        // covered.
        repeat(4) { page.paginationRequest() }
        assertEquals(listOf(2, 3), requested)

        // A silent refresh never pages; a copy keeps the page already reached.
        val copy = page.copyWithMetaData(listOf("row", "row"))
        copy.successType = APIResultWrapper.SuccessType.SILENT_REFRESH
        copy.paginationRequest()
        // The copy keeps page 3, and its silent refresh requests nothing more.
        assertEquals(3, copy.currentPaginationPage)
        assertEquals(listOf(2, 3), requested)
    }

    @Test
    fun callFailuresBecomeErrorStates() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Gives the active network Wi-Fi capabilities, so makeAPICall treats the device as online
        // and runs the block.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)

        // An UnknownHostException thrown by the block becomes an EXCEPTION error with the
        // unknown-host string as its message.
        val failed = APIResultWrapper.makeAPICall<String>(context, showProgress = false) {
            throw java.net.UnknownHostException("server")
        }
        assertTrue(failed is APIResultWrapper.Error)
        failed as APIResultWrapper.Error
        assertEquals(APIResultWrapper.ErrorType.EXCEPTION, failed.errorType)
        assertEquals(context.getString(com.calvodex.firewall.R.string.unknown_host_exception), failed.message)

        // With no capabilities the device counts as offline, so the block's result is not used.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, null)
        val offline = APIResultWrapper.makeAPICall(context, mapOf("tab" to 1)) { APIResultWrapper.Success("x") }
        assertEquals(APIResultWrapper.ErrorType.NO_INTERNET, (offline as APIResultWrapper.Error).errorType)
        // Tags passed to makeAPICall come back on the error unchanged.
        assertEquals(mapOf("tab" to 1), offline.additionalTags)
    }
}
