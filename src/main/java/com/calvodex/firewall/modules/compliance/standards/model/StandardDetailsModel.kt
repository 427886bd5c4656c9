/*
 * Builds the detail view of one compliance standard from a report response. Top-level strings
 * identify the device and report, while resultJSONObject supplies the network zones, a display
 * order, the per-rule summary, a report date, a description holding a link, and a percentage.
 * Summary rows become Sections, which are reordered to follow sectionDisplayOrder.
 * resultJSONObject, sectionDisplayOrder and reportRes are required and throw JSONException when
 * missing; the other values fall back to defaults.
 */
package com.calvodex.firewall.modules.compliance.standards.model

import com.calvodex.firewall.utils.asStringList
import com.calvodex.firewall.utils.forEachJsonObject
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class StandardDetailsModel(
    val networkDetailsModel: ComplianceStandardsModel.NetworkDetailsModel,
    val sections: List<Section>,
    val compliantPercentage: Int,
    val reportDate: String,
    val officialWebsiteLink: String,
    val displayName: String,
    val resourceName: String,
    val reportID: String,
    val vendor: String,
) {
    class Section(
        val description: String,
        val rule: String,
        val status: String,
    ) {
        companion object {
            /**
             * Missing Description, rule or Status keys become empty strings, and rows keep the
             * array's order.
             */
            fun parse(summaryJsonArray: JSONArray?): List<Section> {
                val sections = arrayListOf<Section>()
                summaryJsonArray.forEachJsonObject { json ->
                    sections.add(
                        Section(
                            description = json.optString("Description"),
                            rule = json.optString("rule"),
                            status = json.optString("Status"),
                        )
                    )
                }
                return sections
            }
        }
    }

    companion object {
        fun parseStandardDetails(
            response: JSONObject,
            standardName: String
        ): StandardDetailsModel {
            val displayName = response.optString("displayName")
            val resourceName = response.optString("resourceName")
            val reportID = response.optString("REPORTID")
            val vendor = response.optString("VENDOR_TYPE")

            val resultJSONObject = response.getJSONObject("resultJSONObject")

            val networkDetailsModel = ComplianceStandardsModel.NetworkDetailsModel.parse(
                resultJSONObject.optJSONObject("netWorkDetails") ?: JSONObject()
            )

            val order = resultJSONObject.getJSONArray("sectionDisplayOrder").asStringList()

            // The summary array is looked up by the standard name plus " Summary", e.g. "X
            // Summary" for standardName "X".
            val sections = resultJSONObject
                .getJSONObject("reportRes")
                .optJSONArray("$standardName Summary")
                .run(Section.Companion::parse)
                .sortedWith(kotlin.Comparator { a, b ->
                    order.indexOf(a.rule) - order.indexOf(b.rule)
                })

            val reportDate = resultJSONObject
                .optString("reportDate")
                .run {
                    // Reformats a "yyyy-MM-dd HH:mm" value into a long weekday and month form in
                    // the device locale; if parsing fails, including for an empty reportDate, the
                    // raw string is kept.
                    try {
                        val initial = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                            .parse(this)
                        SimpleDateFormat("EEEE',' d MMMM yyyy 'at' HH:mm", Locale.getDefault())
                            .format(initial!!)
                    } catch (e: Exception) {
                        this
                    }
                }

            // Takes the href of the anchor tag in the report description
            val officialWebsiteLink = resultJSONObject
                .optString("reportDesc")
                .let { reportDesc ->
                    Regex(".*<a\\s+(.+\\s+)?href=[\"'](.*?)[\"'].*")
                        .find(reportDesc)
                        ?.groupValues
                        ?.get(2)
                        .orEmpty()
                }

            // optInt also accepts a numeric string and yields 0 when the key is missing or
            // unparseable.
            val compliantPercentage = resultJSONObject.optInt("ruleConfigPerc", 0)

            return StandardDetailsModel(
                networkDetailsModel = networkDetailsModel,
                sections = sections,
                compliantPercentage = compliantPercentage,
                reportDate = reportDate,
                officialWebsiteLink = officialWebsiteLink,
                displayName = displayName,
                resourceName = resourceName,
                reportID = reportID,
                vendor = vendor,
            )
        }
    }
}
