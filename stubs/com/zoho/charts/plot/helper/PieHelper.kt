// Stand-in for the chart library's pie helper (com.zoho.charts): the first draw of a pie.
package com.zoho.charts.plot.helper

import com.zoho.charts.plot.charts.ZChart

object PieHelper {
    @JvmStatic
    fun performInitialAnimation(chart: ZChart, listener: Any?, duration: Int) {
        chart.invalidate()
    }
}
