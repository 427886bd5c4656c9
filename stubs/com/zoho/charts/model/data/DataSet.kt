// Stand-in for the chart library's data set (com.zoho.charts): entries of one chart type, one colour each.
package com.zoho.charts.model.data

import com.zoho.charts.plot.charts.ZChart

class DataSet(val entries: List<Entry>, val label: String, val chartType: ZChart.ChartType) {
    var colors: List<Int> = emptyList()
        private set

    fun setColors(colors: List<Int>) {
        this.colors = colors.toList()
    }
}
