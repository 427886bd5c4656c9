/*
 * Extension helpers for org.json that walk objects and arrays through callbacks and convert
 * between JSON containers and Kotlin strings, lists and maps. The iterators with nullable
 * receivers return at once on null without calling back, so an optional lookup can be passed in
 * directly. toMap and asStringList fill their results through the string iterators, so they share
 * the element access those iterators use.
 */
package com.calvodex.firewall.utils

import org.json.JSONArray
import org.json.JSONObject

inline fun JSONObject?.forEachString(callback: (key: String, value: String) -> Unit) {
    if (this == null)
        return
    val keys = this.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        callback(key, this.getString(key))
    }
}

inline fun JSONObject?.forEachJsonArray(callback: (key: String, value: JSONArray) -> Unit) {
    if (this == null)
        return
    val keys = this.keys()
    while (keys.hasNext()) {
        val key = keys.next()
        // A key whose value is not an array is still reported, with a fresh empty array, rather
        // than skipped.
        val value = this.optJSONArray(key) ?: JSONArray()
        callback(key, value)
    }
}


fun JSONArray?.forEachString(callback: (value: String) -> Unit) {
    if (this == null)
        return
    for(i in 0 until this.length())
        callback(this.getString(i))
}

fun JSONArray.containsString(value: String): Boolean {
    for (i in 0 until this.length()) {
        if (this.getString(i) == value)
            return true
    }
    return false
}

fun JSONObject.toMap(): Map<String, String> {
    val map: MutableMap<String, String> = mutableMapOf()
    // Keys are taken in the object's own iteration order, and each key appears once, so no entry
    // is overwritten.
    this.forEachString { key, value -> map[key] = value }
    return map
}

fun String.isJSONArray(): Boolean = run {
    // Only the first character is tested, so leading whitespace gives false, and an empty string
    // throws an index error.
    this[0] == '['
}

inline fun JSONArray?.forEachJsonObject(callback: (value: JSONObject) -> Unit) {
    if (this == null)
        return
    for(i in 0 until this.length())
        // getJSONObject throws JSONException as soon as an element is not an object, which stops
        // the loop partway.
        callback(this.getJSONObject(i))
}

inline fun JSONArray?.forEachJsonObjectIndexed(callback: (index: Int, value: JSONObject) -> Unit) {
    if (this == null)
        return
    for(i in 0 until this.length())
        callback(i, this.getJSONObject(i))
}

fun JSONArray?.asStringList(): List<String> = run {
    val list = mutableListOf<String>()
    // A null array skips the loop and yields an empty list.
    this?.forEachString { value -> list.add(value) }
    list
}
fun List<String>.asJsonArray(): JSONArray = JSONArray(this)

fun JSONObject.removeAll(vararg keys:String){
    for (key in keys) {
        this.remove(key)
    }
}
