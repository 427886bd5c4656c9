// Stand-in for the chart library's chart data (com.zoho.charts): the data sets a chart draws.
package com.zoho.charts.model.data

class ChartData(vararg dataSets: DataSet) {
    val dataSets: List<DataSet> = dataSets.toList()
    var drawValues: Boolean = true
        private set

    fun setDrawValues(drawValues: Boolean) {
        this.drawValues = drawValues
    }
}
