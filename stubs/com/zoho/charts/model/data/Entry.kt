// Stand-in for the chart library's data point (com.zoho.charts): a label and a value.
package com.zoho.charts.model.data

class Entry(val label: String, val value: Double)
