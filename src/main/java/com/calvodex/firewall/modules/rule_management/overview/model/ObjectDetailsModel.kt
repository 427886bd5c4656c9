/*
 * Turns a JSON response into a list of object entries plus a total record count, and supplies the
 * parameter keys to request for that same data. The device name is filled in only when a group is
 * selected, which matches getSupportedParams adding "devname" only in that case.
 */
package com.calvodex.firewall.modules.rule_management.overview.model

import com.calvodex.firewall.utils.forEachJsonObject
import org.json.JSONArray
import org.json.JSONObject

class ObjectDetailsModel(
    var objects: List<ObjectDetailsItemModel>,
    val total: Int
) {
    /**
     * The full source object is kept in data, so fields other than the three extracted ones stay
     * available.
     */
    data class ObjectDetailsItemModel(
        val deviceName: String?,
        val objectName: String,
        val objectType: String,
        val data: JSONObject
    )

    companion object {
        fun parse(response: JSONObject, vendorName: String, isGroupSelected: Boolean): ObjectDetailsModel {
            val list = mutableListOf<ObjectDetailsItemModel>()
            response.optJSONArray("data")?.let {
                it.forEachJsonObject { thisObject ->
                    val deviceName = if (isGroupSelected) {
                        // optString yields an empty string for a missing key, and takeIf turns
                        // that into null.
                        thisObject.optString("devname").takeIf {
                            it.isNullOrEmpty().not()
                        }
                    } else null
                    // A missing key gives an empty string here, never null.
                    val objectName = thisObject.optString("objName")
                    val objectType = thisObject.optString("objType")
                    list.add(
                        ObjectDetailsItemModel(
                            deviceName,
                            objectName,
                            objectType,
                            thisObject
                        )
                    )
                }
            }
            // Without a usable TotalRecords, the count falls back to the parsed size: three items
            // and no TotalRecords give a total of 3.
            val total = response.optInt("TotalRecords", list.size)
            return ObjectDetailsModel(list, total)
        }

        /**
         * With a group selected the list holds 7 keys, led by "devname"; otherwise it holds 6,
         * starting at "customObjectType".
         */
        fun getSupportedParams(isGroupSelected: Boolean): List<String> {
            return mutableListOf<String>().also {
                if (isGroupSelected) {
                    it.add("devname")
                }
                it.add("customObjectType")
                it.addAll(
                    listOf("rid", "objName", "objType", "objValue", "assignedRulesValue")
                )
            }
        }
    }
}
