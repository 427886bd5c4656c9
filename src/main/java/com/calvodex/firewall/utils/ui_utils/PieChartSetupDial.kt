/*
 * Extends a chart container to draw a two-slice donut dial for a percentage. It builds the chart
 * data first: a coloured slice for the value and a track-coloured slice for the rest of 100. It
 * then styles the pie plot options as a ring with centred percentage text, turns off touch, the
 * legend and the description, and runs the initial animation only for a non-zero input.
 */
package com.calvodex.firewall.utils.ui_utils

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.calvodex.firewall.R
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.model.data.DataSet
import com.zoho.charts.model.data.Entry
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.components.Description
import com.zoho.charts.plot.container.ChartContainer
import com.zoho.charts.plot.helper.PieHelper
import com.zoho.charts.plot.plotdata.PiePlotOptions

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * The pattern "#" prints no fraction digits, so 42.6 is shown as "43".
 */
private val decimalFormat = DecimalFormat("#")

fun ChartContainer.setupDial(_value: Double, @ColorRes color: Int) {
    val percentageValue = _value

    val pieChart: ZChart = instantiate()
    // Clamp the dial to at most 100 %
    var values = percentageValue
    if(percentageValue > 100) {
        values = 100.0
    }

    val colors = ArrayList<Int>()

    val entries = mutableListOf<Entry>()

    colors.add(ContextCompat.getColor(context, color))
    // Colours and entries are added in the same order, so each colour belongs to the entry at the
    // same index.
    entries.add(Entry("0", values))

    colors.add(ContextCompat.getColor(context, R.color.progress_bar_track_color))
    // The track slice fills the gap to 100, so 30 gives slices of 30 and 70.
    entries.add(Entry("1", 100-values))

    val dataSet = DataSet(entries, "", ZChart.ChartType.PIE)
    val data = ChartData(dataSet)
    data.setDrawValues(false)

    dataSet.setColors(colors)
    pieChart.setData(data, true)

    val piePlotOptions: PiePlotOptions =
        pieChart.plotOptions[ZChart.ChartType.PIE] as PiePlotOptions
    piePlotOptions.mDrawHole = true
    piePlotOptions.mHoleRadiusPercent = 0.77f
    piePlotOptions.isOuterRingEnabled = false
    piePlotOptions.isInnerRingEnabled = false
    piePlotOptions.mRotationAngle = -90f
    piePlotOptions.setRingColor(ContextCompat.getColor(context, android.R.color.transparent))
    piePlotOptions.centerTextFont = ResourcesCompat.getFont(context, R.font.roboto_medium)
    piePlotOptions.centerTextSizeInDp = 16
    // The text shows the clamped value, so an input of 150 reads "100 %".
    piePlotOptions.setCenterText("${decimalFormat.format(values)} %")
    piePlotOptions.centerTextColor = ContextCompat.getColor(context, R.color.text_content_dark)
    pieChart.setTouchEnabled(false)
    piePlotOptions.setDrawCenterText(true)
    legend.setEnable(false)

    val chartDesc = Description()
    chartDesc.setText("")
    pieChart.setDescription(chartDesc)

    // This tests the unclamped input, so a zero reading draws the chart without the initial
    // animation.
    if(percentageValue != 0.0) {
        PieHelper.performInitialAnimation(pieChart, null, 300)
    }
}
