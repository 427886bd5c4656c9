// Stand-in for the chart library's legend (com.zoho.charts): only whether it is shown.
package com.zoho.charts.plot.components

class Legend {
    var isEnabled: Boolean = true
        private set

    fun setEnable(enable: Boolean) {
        isEnabled = enable
    }
}
