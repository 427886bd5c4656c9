/*
 * Builds ScatterPlotGraphWidget instances from two response shapes, each marked as a successful
 * load. Both parsers read points as two-element [x, y] arrays. They collect the x values into one
 * shared list and put each series' y values in yAxisList, with a matching entry in yLabels at the
 * same index. The graph parser accepts many series and a missing GraphData. The report parser
 * reads one series from a required GraphData object and takes both axis titles from xyTitles.
 */
package com.calvodex.firewall.modules.inventory.inventoryDetails.widgets

import com.calvodex.firewall.R
import com.calvodex.firewall.api.ApiResult
import com.calvodex.firewall.modules.inventory.inventoryDetails.models.SnapDetails
import com.calvodex.firewall.utils.application.AppDelegate
import org.json.JSONArray
import org.json.JSONObject

class ScatterPlotGraphWidget(val widget: SnapDetails.SnapWidget): CommonWidgetDataTemplate(widget) {

    var xAxisValues = listOf<Double>()
    var xAxisTitle = ""
    var yAxisList = listOf<List<Double>>()
    var yAxisTitle = ""
    var yLabels:List<String> = listOf()


    init {
        this.widgetType = WidgetType.SCATTER_PLOT_GRAPH
    }

    companion object{


        /**
         * Example: GraphData
         * [{seriesname:"A",data:[[1,5],[2,6]]},{seriesname:"B",data:[[1,7],[2,8]]}] gives
         * xAxisValues [1.0,2.0], yAxisList [[5.0,6.0],[7.0,8.0]] and yLabels ["A","B"].
         */
        fun parseFWAGraphResponse(widget: SnapDetails.SnapWidget, response:JSONObject):CommonWidgetDataTemplate{
            val scatterPlotGraphWidget = ScatterPlotGraphWidget(widget)

            scatterPlotGraphWidget.dataStatus = ApiResult.SUCCESS


            /**
             * Processing graph data
             */

            val graphDataInArray = response.optJSONArray("GraphData") ?: JSONArray()

            val yList = ArrayList<String>()
            val xList = ArrayList<Double>()
            val yAxisList = ArrayList<List<Double>>()

            for (index in 0 until graphDataInArray.length()) {
                val graphDataInObject = graphDataInArray.getJSONObject(index)
                val yAxisDataPoints = ArrayList<Double>()
                val graphPoints: JSONArray = graphDataInObject.optJSONArray("data") ?: JSONArray()
                for (j in 0 until graphPoints.length()) {
                    // With org.json, optDouble returns NaN for a missing or non-numeric entry
                    // instead of throwing.
                    yAxisDataPoints.add(graphPoints.getJSONArray(j).optDouble(1))
                    // X values come only from the first series, so later series are plotted
                    // against those positions whatever their own x values are.
                    if (index == 0) {
                        xList.add(graphPoints.getJSONArray(j).optDouble(0))
                    }
                }
                yList.add(graphDataInObject.optString("seriesname"))
                yAxisList.add(yAxisDataPoints)
            }

            scatterPlotGraphWidget.xAxisValues = xList
            // The x title is always the app's localized time string, fetched through the
            // application singleton.
            scatterPlotGraphWidget.xAxisTitle = AppDelegate.getAppDelegateInstance().getString(R.string.time)
            scatterPlotGraphWidget.yAxisList = yAxisList
            scatterPlotGraphWidget.yAxisTitle = response.optString("yAxis")
            scatterPlotGraphWidget.yLabels = yList

            return scatterPlotGraphWidget

        }

        fun parseFWAReportResponse(widget: SnapDetails.SnapWidget,response: JSONObject):CommonWidgetDataTemplate{
            val scatterPlotGraphWidget = ScatterPlotGraphWidget(widget)

            scatterPlotGraphWidget.dataStatus = ApiResult.SUCCESS

            // getJSONObject throws when GraphData is missing here, while the inner chartData and
            // xyTitles fall back to empty arrays.
            val graphDataInArray = response.getJSONObject("GraphData").optJSONArray("chartData") ?: JSONArray()
            val xyAxisLabel = response.getJSONObject("GraphData").optJSONArray("xyTitles") ?: JSONArray()


            val yList = ArrayList<String>()
            val xList = ArrayList<Double>()
            val yAxisList = ArrayList<List<Double>>()


            // An empty chartData makes this throw, so at least one series is required. Any series
            // after the first is ignored.
            val graphDataInObject = graphDataInArray.getJSONObject(0)
            val yAxisDataPoints = ArrayList<Double>()
            val graphPoints: JSONArray = graphDataInObject.optJSONArray("data") ?: JSONArray()
            for (j in 0 until graphPoints.length()) {
                yAxisDataPoints.add(graphPoints.getJSONArray(j).optDouble(1))
                xList.add(graphPoints.getJSONArray(j).optDouble(0))
            }
            yAxisList.add(yAxisDataPoints)
            // The y-axis title from xyTitles index 1 also serves as the single series label. Index
            // 0 is the x-axis title.
            yList.add(xyAxisLabel.getString(1))

            scatterPlotGraphWidget.xAxisValues = xList
            scatterPlotGraphWidget.xAxisTitle = xyAxisLabel.getString(0)
            scatterPlotGraphWidget.yAxisTitle = xyAxisLabel.getString(1)
            scatterPlotGraphWidget.yAxisList = yAxisList
            scatterPlotGraphWidget.yLabels = yList

            return scatterPlotGraphWidget

        }
    }
}
