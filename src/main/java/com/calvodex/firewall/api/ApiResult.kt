/*
 * Lists the states a request's screen can show, including loading more pages.
 */
package com.calvodex.firewall.api

enum class ApiResult {
    NONE,
    LOADING,
    SUCCESS,
    NO_INTERNET,
    ERROR,
    NO_DATA,
    LOADING_MORE
}
