/*
 * Turns an exception into text for the user, built from string resources. The top-level function
 * sends the exception to the Context extension through the app delegate. That extension gives a
 * fixed message for known network, parsing and cancellation types. Any other exception gets the
 * generic unknown text with the class name and message added.
 */
package com.calvodex.firewall.utils.api_utils

import android.content.Context
import com.calvodex.firewall.R
import com.calvodex.firewall.utils.application.AppDelegate
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.internal.http2.ConnectionShutdownException
import org.json.JSONException

fun getCustomExceptionMessage(exception: Exception): String =
    AppDelegate.getAppDelegateInstance().getCustomExceptionMessage(exception)

fun Context.getCustomExceptionMessage(exception: Exception): String {
    val unknownExceptionText = getString(R.string.unknown_exception)
    val extensionText = try {
        val exceptionName = exception::class.java.simpleName.ifEmpty { "" }
        val exceptionMessage = exception.message ?: ""
        // For example, IllegalStateException("bad") gives "\n(IllegalStateException : bad)". An
        // anonymous class has an empty simple name, so only the message is shown.
        if (exceptionName.isBlank() && exceptionMessage.isBlank()) "" else if (exceptionName.isBlank()) "\n($exceptionMessage)" else if (exceptionMessage.isBlank()) "\n($exceptionName)" else "\n($exceptionName : $exceptionMessage)"
    } catch (e: Exception) {
        ""
    }
    // The first matching branch wins. Subclasses of InterruptedIOException, such as socket
    // timeouts, get the timeout text. The detail text is added only in the else branch.
    return when (exception) {
        is UnknownHostException -> getString(R.string.unknown_host_exception)
        is InterruptedIOException -> getString(R.string.timeout_exception)
        is ConnectionShutdownException -> getString(R.string.connection_shutdown_exception)
        is ConnectException -> getString(R.string.connection_shutdown_exception)
        is JSONException -> getString(R.string.data_could_not_be_loaded)
        is CancellationException -> getString(R.string.data_could_not_be_loaded)
        else -> "$unknownExceptionText$extensionText"
    }
}
