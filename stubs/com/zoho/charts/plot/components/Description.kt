// Stand-in for the chart library's description label (com.zoho.charts).
package com.zoho.charts.plot.components

class Description {
    var text: String = ""
        private set

    fun setText(text: String) {
        this.text = text
    }
}
