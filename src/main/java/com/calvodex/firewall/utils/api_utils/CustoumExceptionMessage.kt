package com.calvodex.firewall.utils.api_utils

import com.calvodex.firewall.R
import com.calvodex.firewall.utils.application.AppDelegate
import java.io.InterruptedIOException
import java.net.ConnectException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import okhttp3.internal.http2.ConnectionShutdownException
import org.json.JSONException

/**
 * This is read once, when the file is first loaded, so the AppDelegate instance must exist before
 * the first call.
 */
private val appDelegate = AppDelegate.getAppDelegateInstance()

fun getCustomExceptionMessage(exception: Exception): String {
    val unknownExceptionText = appDelegate.getString(R.string.unknown_exception)
    val extensionText = try {
        // Anonymous classes have an empty simpleName, which is why the blank check below is
        // needed.
        val exceptionName = exception::class.java.simpleName.ifEmpty { "" }
        val exceptionMessage = exception.message ?: ""
        if (exceptionName.isBlank() && exceptionMessage.isBlank()) "" else if (exceptionName.isBlank()) "\n($exceptionMessage)" else if (exceptionMessage.isBlank()) "\n($exceptionName)" else "\n($exceptionName : $exceptionMessage)"
    } catch (e: Exception) {
        ""
    }
    // SocketTimeoutException extends InterruptedIOException and so shows the timeout text. Only
    // the fallback branch appends the detail, for example "\n(IllegalStateException : x)".
    return when (exception) {
        is UnknownHostException -> appDelegate.getString(R.string.unknown_host_exception)
        is InterruptedIOException -> appDelegate.getString(R.string.timeout_exception)
        is ConnectionShutdownException -> appDelegate.getString(R.string.connection_shutdown_exception)
        is ConnectException -> appDelegate.getString(R.string.connection_shutdown_exception)
        is JSONException -> appDelegate.getString(R.string.data_could_not_be_loaded)
        is CancellationException -> appDelegate.getString(R.string.data_could_not_be_loaded)
        else -> "$unknownExceptionText$extensionText"
    }
}
