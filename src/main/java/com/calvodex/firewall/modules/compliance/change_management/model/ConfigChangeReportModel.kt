/*
 * Turns a chart widget's JSON into a list of per-day change counts and keeps it together with the
 * time filter that produced it. parse walks WidgetData.chartData, reads only the first pair in
 * each entry's data array, and skips entries that lack one. Each item parses its day string on
 * construction, and month and day re-format that date on each read through the package-level
 * formats.
 */
package com.calvodex.firewall.modules.compliance.change_management.model

import com.calvodex.firewall.modules.common.filter.model.TimeFilterParamData
import com.calvodex.firewall.utils.forEachJsonObject

import java.util.Date

import org.json.JSONObject

class ConfigChangeReportModel(
    val chartData: MutableList<ConfigChangeReportItemModel>,
    val timeFilterParamData: TimeFilterParamData,
) {
    data class ConfigChangeReportItemModel(
        var changedOn: String, var changeCount: Int
    ) {
        /**
         * Parsed once with the yyyy-MM-dd input format, so assigning changedOn later does not
         * update the date that month and day show.
         */
        val dateObj: Date = inputFormat.parse(changedOn)!!

        val month: String
            get() {
                return outputMonthFormat.format(dateObj)
            }

        val day: String
            get() {
                return outputDayFormat.format(dateObj)
            }
    }

    companion object {
        fun parse(
            jsonObject: JSONObject, timeFilterParamData: TimeFilterParamData
        ): ConfigChangeReportModel {
            val chartData = mutableListOf<ConfigChangeReportItemModel>()

            jsonObject.optJSONObject("WidgetData")?.optJSONArray("chartData")
                ?.forEachJsonObject { jObj ->
                    // data holds [[changedOn, changeCount]]

                    jObj.optJSONArray("data")?.optJSONArray(0)?.apply {
                        val changedOn = optString(0)
                        val changeCount = optInt(1)

                        chartData += ConfigChangeReportItemModel(changedOn, changeCount)
                    }

                }


            return ConfigChangeReportModel(
                chartData, timeFilterParamData
            )
        }
    }
}
