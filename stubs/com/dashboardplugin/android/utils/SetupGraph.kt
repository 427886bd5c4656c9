// Stand-in for the maker's dashboard plugin graph setup (com.dashboardplugin): one line series per y list, coloured in order, on the x labels given.
package com.dashboardplugin.android.utils

import android.util.DisplayMetrics
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart

fun ZChart.setupGraph(
    yAxisList: List<List<Double>>,
    xAxisValues: List<Double>,
    colors: List<Int>,
    yLabels: List<String>,
    isDashboardView: Boolean,
    displayMetrics: DisplayMetrics
) {
    val dataSets = yAxisList.mapIndexed { index, values ->
        val entries = values.mapIndexed { position, value ->
            Entry((xAxisValues.getOrNull(position) ?: position).toString(), value)
        }
        DataSet(entries, yLabels.getOrElse(index) { "" }, ZChart.ChartType.LINE).apply {
            setColors(listOfNotNull(colors.getOrNull(index)))
        }
    }
    val data = ChartData(*dataSets.toTypedArray())
    data.setDrawValues(!isDashboardView)
    setTouchEnabled(!isDashboardView)
    setData(data, true)
}
