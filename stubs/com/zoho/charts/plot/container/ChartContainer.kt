// Stand-in for the chart library's container view (com.zoho.charts): holds one chart and its legend.
package com.zoho.charts.plot.container

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zoho.charts.plot.charts.ZChart
import com.zoho.charts.plot.components.Legend

class ChartContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val legend = Legend()

    /**
     * A new chart in place of the one shown before.
     */
    fun instantiate(): ZChart {
        removeAllViews()
        val chart = ZChart(context)
        addView(chart, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return chart
    }
}
