/*
 * Wraps the outcome of a network call as a success carrying data and pagination state, a loading
 * flag, or an error with a type and message. The makeAPICall helpers check connectivity, run the
 * supplied suspend call, pad its duration when progress is shown, turn thrown exceptions into
 * EXCEPTION errors and stamp the given tags on the result. A Success must have enablePagination
 * called before paginationRequest does anything, and copyWithMetaData carries that pagination
 * state onto a new payload.
 */
package com.calvodex.firewall.api

import android.content.Context
import android.net.ConnectivityManager
import com.calvodex.firewall.utils.api_utils.getCustomExceptionMessage
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.isNetworkAvailable
import kotlinx.coroutines.delay
import org.json.JSONObject

sealed class APIResultWrapper<out T> {
    enum class SuccessType {
        NORMAL,
        PAGINATION,
        SILENT_REFRESH
    }

    class Success<out T : Any>(
        val data: T,
        var successType: SuccessType = SuccessType.NORMAL
    ) : APIResultWrapper<T>() {

        /**
         * Pagination state can be written only by enablePagination or copyWithMetaData, and -1
         * means it has not been set.
         */
        var hasPagination = false
            private set
        var totalRecords = -1
            private set
        var currentPaginationPage = -1
            private set
        private var paginationCallback: (Int) -> Unit = {}

        fun enablePagination(
            totalRecords: Int,
            paginationCallback: (Int) -> Unit
        ): APIResultWrapper<T> {

            // A second call keeps the first total and callback, so pagination is enabled at most
            // once per instance.
            if (hasPagination)
                return this

            hasPagination = true
            this.totalRecords = totalRecords
            currentPaginationPage = 1 //initially
            this.paginationCallback = paginationCallback

            return this
        }

        fun paginationRequest() {

            if (!hasPagination)
                return

            // Pagination and silent-refresh results never request another page; only a NORMAL
            // result does.
            if (successType != SuccessType.NORMAL)
                return

            // 50 records are fetched per page
            val currentFetchedData = 50 * currentPaginationPage

            // Example: with 120 records, page 1 has fetched 50, so page 2 is requested; page 2 has
            // fetched 100, so page 3 is requested; on page 3, 150 is not below 120 and nothing
            // happens.
            if (currentFetchedData < totalRecords) {

                // The page counter advances before the callback runs, so repeated calls walk
                // through the pages in order.
                paginationCallback.invoke(++currentPaginationPage)
            }

        }

        /**
         * Builds a Success with new data but the same success type, pagination flag, total, page
         * and callback, so the copy keeps paging from where this one stands.
         */
        fun <T : Any> copyWithMetaData(data: T): Success<T> {

            val result = Success(data, successType)

            result.hasPagination = hasPagination
            result.totalRecords = totalRecords
            result.currentPaginationPage = currentPaginationPage
            result.paginationCallback = paginationCallback

            return result
        }
    }

    enum class ErrorType {
        API_ERROR, NO_INTERNET, EXCEPTION, NO_DATA
    }

    data class Loading(val isLoading: Boolean = true) : APIResultWrapper<Nothing>()

    class Error(
        val errorType: ErrorType,
        val message: String,
        exception: Exception? = null,
        val retryButtonNeeded: Boolean = true
    ) : APIResultWrapper<Nothing>() {
        /**
         * A missing exception is replaced by a plain Exception, so this property is never null.
         */
        val exception: Exception = exception ?: Exception()

        companion object {
            fun createAPIError(message: String, retryButtonNeeded: Boolean = true): Error {
                return Error(
                    ErrorType.API_ERROR,
                    message,
                    retryButtonNeeded = retryButtonNeeded
                )
            }
        }

    }

    companion object {

        /**
         * Takes the context from AppDelegate and passes simulatedAPIDelay on as showProgress.
         */
        suspend fun <T> makeAPICall(
            additionalTags: Map<String, Any> = mapOf(),
            simulatedAPIDelay: Boolean = true,
            apiCallFunction: suspend () -> APIResultWrapper<T>
        ): APIResultWrapper<T> = makeAPICall(
            AppDelegate.getAppDelegateInstance(),
            additionalTags,
            simulatedAPIDelay,
            apiCallFunction
        )

        /**
         * Runs [apiCallFunction] when a network is up. With [showProgress] the call takes at
         * least 0.4 seconds, so the progress animation shows smoothly.
         */
        suspend fun <T> makeAPICall(
            application: Context,
            additionalTags: Map<String, Any> = mapOf(),
            showProgress: Boolean = true,
            apiCallFunction: suspend () -> APIResultWrapper<T>
        ): APIResultWrapper<T> {

            var apiResultWrapper: APIResultWrapper<T>

            try {
                val connectivityManager =
                    application.getSystemService(
                        Context.CONNECTIVITY_SERVICE
                    ) as ConnectivityManager

                // With no network the call function is skipped and a NO_INTERNET error with an
                // empty message is returned.
                if (!connectivityManager.isNetworkAvailable()) {

                    apiResultWrapper = Error(ErrorType.NO_INTERNET, "")

                } else {

                    val startExecuteTIme = System.currentTimeMillis()
                    apiResultWrapper = apiCallFunction()

                    //to show a smooth progress bar animation
                    if (showProgress) {
                        // Example: a call that took 150 ms waits another 250 ms, while one that
                        // took 600 ms waits 0.
                        val diff = System.currentTimeMillis() - startExecuteTIme

                        //min execution time 0.4 seconds
                        delay((400 - diff).coerceAtLeast(0))
                    }

                }

            } catch (exception: Exception) {
                // A cancelled call (a newer request replaced it) must not write its state
                if (exception is kotlinx.coroutines.CancellationException) throw exception

                // Any other exception, including one from the system service lookup, becomes an
                // EXCEPTION error whose text comes from getCustomExceptionMessage.
                apiResultWrapper = Error(
                    ErrorType.EXCEPTION,
                    application.getCustomExceptionMessage(exception),
                    exception = exception
                )

            }

            // Tags are set on every returned result, success or error, replacing any tags the call
            // function set.
            apiResultWrapper.additionalTags = additionalTags
            return apiResultWrapper
        }

        /**
         * A string error field is returned as is, and an object error field yields its message. A
         * response with exactly one key yields its message field. Anything else gives an empty
         * string.
         */
        fun fetchErrorMessageFromResponse(response: JSONObject): String {

            return when {
                response.has("error") -> {

                    when (val info = response.get("error")) {

                        is String -> {
                            info
                        }

                        is JSONObject -> {
                            info.optString("message")
                        }

                        else -> {
                            ""
                        }

                    }
                }

                response.length() == 1 -> {
                    response.optString("message", "") ?: ""
                }

                else -> {
                    ""
                }

            }
        }
    }

    var additionalTags: Map<String, Any> = mapOf()
}
