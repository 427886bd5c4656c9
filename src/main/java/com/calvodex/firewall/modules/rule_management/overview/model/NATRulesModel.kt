/*
 * Turns a server JSON page of NAT rules into display items plus a total record count, and decides
 * which columns to show. A shared column cache, parsed by ColsListModel from widget metadata, must
 * be set before parse or getSupportedParams for its hidden flags to apply on builds 128100 and
 * newer. Without it, or on older builds, fixed defaults are used. Each item holds address values
 * flattened to comma-joined text, an optional name and status, and the raw row object.
 */
package com.calvodex.firewall.modules.rule_management.overview.model

import com.calvodex.fwa.modules.rule_management.overview.CommonOverviewDetails
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.firewall.utils.application.ServerConfiguration
import com.calvodex.firewall.utils.forEachJsonObject
import com.calvodex.firewall.utils.forEachJsonObjectIndexed
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NATRulesModel(var rules: List<NATRuleItemModel>, val total: Int) {
    companion object {
        /**
         * Shared by every caller of the companion; null means no column info, so STATUS and
         * NATRULE_NAME count as visible on newer builds.
         */
        private var colsListModelCacheForCurrentDevice: ColsListModel? = null
        fun setColsListModelCacheForCurrentDevice(model: ColsListModel?) { colsListModelCacheForCurrentDevice = model }
        fun getColsListModelCacheForCurrentDevice() = colsListModelCacheForCurrentDevice
        fun getDrillDownSupportedColumns() = drillDownSupportedColumns
        fun parse(response: JSONObject): NATRulesModel {
            val natRules = mutableListOf<NATRuleItemModel>()
            val total = response.optInt("TotalRecords", 0)

            // Joins the texts of the clickable values, or "-" when there are none
            fun parseClickableValue(value: String): String {
                val values = CommonOverviewDetails.parseClickableValue(value)
                return if (values.isEmpty()) "-" else values.joinToString(", ") { it.text }
            }

            (response.optJSONArray("data") ?: JSONArray()).forEachJsonObject { it ->
                val status = run {
                    // On builds at or above 128100, hiding follows the cached STATUS column's
                    // hidden flag; with no cache or no such column the status is shown. Older
                    // builds never hide it.
                    val hideStatus = if (ServerConfiguration.buildNumber >= 128100) {
                        colsListModelCacheForCurrentDevice?.colsList?.firstOrNull { it.name == "STATUS" }?.hidden
                            ?: false
                    } else {
                        false
                    }
                    // The key's casing depends on the build: "status" below 128100, "STATUS" from
                    // 128100 on.
                    val status = it.optString(if (ServerConfiguration.buildNumber < 128100) "status" else "STATUS").ifEmpty { "" }
                        .let { SecurityRulesModel.getActiveStatus(it) }
                    if (hideStatus) null else status
                }
                val name = run {
                    // Unlike status, the name is always hidden on older builds, e.g. build 128000
                    // gives hideName true and a null name. On newer builds it shows only when
                    // non-empty and not hidden.
                    val hideName = if (ServerConfiguration.buildNumber >= 128100) {
                        colsListModelCacheForCurrentDevice?.colsList?.firstOrNull { it.name == "NATRULE_NAME" }?.hidden
                            ?: false
                    } else {
                        true
                    }
                    val name = it.optString("NATRULE_NAME").ifEmpty { null }
                    if (hideName) null else name
                }
                // An empty field is passed on as "-", and the helper also returns "-" whenever no
                // clickable values come back, so these four fields are never empty strings.
                val sourceIP = parseClickableValue(it.optString("SRC_IP").ifEmpty { "-" })
                val mappedSourceIP = parseClickableValue(it.optString("MAPPED_SRC_IP").ifEmpty { "-" })
                val destinationIP = parseClickableValue(it.optString("DST_IP").ifEmpty { "-" })
                val mappedDestinationIP = parseClickableValue(it.optString("MAPPED_DST_IP").ifEmpty { "-" })
                natRules.add(
                    NATRuleItemModel(
                        name,
                        sourceIP,
                        mappedSourceIP,
                        destinationIP,
                        mappedDestinationIP,
                        status,
                        it
                    )
                )
            }
            // The total comes from TotalRecords (0 if absent), not from the number of parsed rows,
            // so the two can differ.
            return NATRulesModel(natRules, total)
        }

        fun getSupportedParams(): List<String> {
            // With a cache on a new build, the names of the visible columns are returned in cache
            // order. An empty cached list or an older build falls back to the fixed defaults,
            // which use lower-case "status".
            return if (ServerConfiguration.buildNumber >= 128100 && colsListModelCacheForCurrentDevice != null) {
                val colsList = colsListModelCacheForCurrentDevice!!.colsList
                if (colsList.isNotEmpty()) {
                    colsList.filter { !it.hidden }.map { it.name }
                } else {
                    mutableListOf(
                        "status",
                        "SRC_INTF",
                        "DST_INTF",
                        "SRC_IP",
                        "MAPPED_SRC_IP",
                        "DST_IP",
                        "MAPPED_DST_IP",
                        "TYPE",
                        "SRC_PORT_TRANSLATION",
                        "DST_PORT_TRANSLATION",
                        "DESCRIPTION"
                    )
                }
            } else {
                mutableListOf(
                    "status",
                    "SRC_INTF",
                    "DST_INTF",
                    "SRC_IP",
                    "MAPPED_SRC_IP",
                    "DST_IP",
                    "MAPPED_DST_IP",
                    "TYPE",
                    "SRC_PORT_TRANSLATION",
                    "DST_PORT_TRANSLATION",
                    "DESCRIPTION"
                )
            }
        }
        /**
         * Columns that support drill-down, exposed read-only through getDrillDownSupportedColumns.
         */
        private val drillDownSupportedColumns = listOf(
            "SRC_IP",
            "MAPPED_SRC_IP",
            "DST_IP",
            "MAPPED_DST_IP",
            "SERVICE",
            "MAPPED_SERVICE",
            "SRC_PORT_TRANSLATION",
            "DST_PORT_TRANSLATION"
        )
        /**
         * data keeps the whole row object, so fields not copied into the item stay reachable.
         */
        data class NATRuleItemModel(
            val name: String?,
            val sourceIP: String,
            val mappedSourceIP: String,
            val destinationIP: String,
            val mappedDestinationIP: String,
            val status: Boolean?,
            val data: JSONObject
        )
        class ColsListModel(val colsList: List<ColListItemModel>) {
            // Maps column name to label; if two columns share a name, the later one's label wins.
            fun asI18Mapping(): Map<String, String> {
                return colsList.associate { it.name to it.i18String }
            }
            companion object {
                data class ColListItemModel(val name: String, val hidden: Boolean, val i18String: String)

                @Throws(JSONException::class)
                fun parse(jsonObject: JSONObject): ColsListModel? {
                    val colsList = mutableListOf<ColListItemModel>()
                    /**
                     * Returns null when widgetAdditionalData is absent. Column models and names
                     * are paired by index, so an index past the end of colNameList gives an empty
                     * label.
                     */
                    jsonObject.optJSONObject("widgetAdditionalData")?.apply {
                        val colModelList = optJSONArray("colModelList") ?: JSONArray()
                        val colNameList = optJSONArray("colNameList") ?: JSONArray()
                        colModelList.forEachJsonObjectIndexed { index, it ->
                            val name = it.optString("name")
                            // A missing hidden flag reads as false, so such a column is shown.
                            val hidden = it.optBoolean("hidden")
                            // The STATUS label comes from the app's API client strings, not from
                            // colNameList.
                            val string = if (name == "STATUS") {
                                AppDelegate.appDelegateInstance.getAPIClientString("Status")
                            } else colNameList.optString(index)
                            colsList.add(ColListItemModel(name, hidden, string))
                        }
                    } ?: return null
                    return ColsListModel(colsList)
                }
            }
        }
    }
}
