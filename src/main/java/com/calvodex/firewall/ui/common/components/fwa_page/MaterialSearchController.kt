/*
 * Keeps the state of one page's search bar: the query, the selected parameter key, the expanded
 * and focused flags, and a list of recent queries. History is loaded in init and saved to
 * SharedPreferences as a JSON array after every change. updateSearchQuery stores the query, queues
 * a history update on a main-thread coroutine and reports (key, query) or null to the callback.
 * updateCallback swaps in a new callback and new params while keeping the other state.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import android.content.SharedPreferences

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.edit

import com.calvodex.firewall.utils.application.AppDelegate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray

class MaterialSearchController(
    private var onValueChange: (Pair<String, String>?) -> Unit,
    pageKey: String,
    var searchParams: Map<String, String>,
    private val preferences: SharedPreferences = AppDelegate.appDelegateInstance.currentLoginPreferences.preferences,
    private val maxSize: Int = 10
) {
    /**
     * Each page gets its own history entry, e.g. pageKey "apps" gives "S_history_apps".
     */
    private val searchPrefKey = "S_history_$pageKey"

    fun updateCallback(
        onValueChange: (Pair<String, String>?) -> Unit,
        searchParams: Map<String, String> = this.searchParams
    ) {
        this.onValueChange = onValueChange
        this.searchParams = searchParams
        // Falls back to the first key when the new params lack the current one, so the map must
        // not be empty.
        if (selectedParamKey.value !in searchParams) {
            selectedParamKey.value = searchParams.keys.first()
        }
        isSearchBarFocussed.value = false
    }

    private fun updateToSharedPreference() {
        preferences.edit() {
            // Rewrites the whole list, oldest first.
            putString(searchPrefKey, JSONArray(_history.toList()).toString())
        }
    }

    /**
     * History changes run on the main thread, where Compose reads the snapshot list.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    val searchQuery: MutableState<String?> = mutableStateOf(null)

    private val _history = mutableStateListOf<String>()
    val searchHistory: List<String> = _history

    val isSearchViewExpanded = mutableStateOf(false)
    val isSearchBarFocussed = mutableStateOf(false)

    init {
        // Runs before selectedParamKey is initialised, so an empty map fails here rather than in
        // keys.first().
        if (searchParams.isEmpty()) {
            throw IllegalArgumentException("At least one attribute must be provided")
        }

        // A JSON array, oldest first. A set stored by an earlier version is read in the set's order.
        val stored = preferences.all[searchPrefKey]
        val list = if (stored is String) JSONArray(stored).let { array -> List(array.length()) { array.getString(it) } } else (stored as? Set<*>)?.map { it.toString() } ?: emptyList()
        _history.addAll(list)
    }

    val selectedParamKey = mutableStateOf(searchParams.keys.first())

    private fun addToRecentSearchesHistory(query: String) {
        scope.launch {
            // After 200 ms: with maxSize 10 and a full list [a..j], the query k drops a and gives
            // [b..k]. An existing query c is moved to the end without any trimming.
            delay(200)
            if (_history.contains(query)) {
                _history.remove(query) // to avoid duplicates
            } else if (_history.size == maxSize) {
                _history.removeAt(0) // remove first entry from the history
            }
            _history.add(query)
            updateToSharedPreference()
        }

    }

    fun clearRecentSearchesHistory() {
        // Cancels queued additions so a query made just before clearing does not reappear.
        scope.coroutineContext.cancelChildren()
        _history.removeAll {
            true
        }
        updateToSharedPreference()
    }


    fun updateSearchQuery(query: String?) {
        // Clearing an already empty query does nothing, so the callback gets no repeated nulls.
        if (query.isNullOrEmpty() && searchQuery.value.isNullOrEmpty()) return
        searchQuery.value = query
        // An empty string is treated like null: no history entry is added and the callback
        // receives null.
        if (!query.isNullOrEmpty()) {
            addToRecentSearchesHistory(query)
            onValueChange(selectedParamKey.value to query)
        } else {
            onValueChange(null)
        }
    }

    fun closeSearchView() {
        isSearchViewExpanded.value = false
        updateSearchQuery(null)
    }

    fun searchClicked() {
        isSearchViewExpanded.value = true
        // Each expansion resets the parameter to the first key.
        selectedParamKey.value = searchParams.keys.first()
    }

}
