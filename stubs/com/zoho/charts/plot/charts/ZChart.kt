// Stand-in for the chart library's chart view (com.zoho.charts): keeps the data given to it and draws it as plain shapes (pie slices, or one line of points per data set).
package com.zoho.charts.plot.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.zoho.charts.model.data.ChartData
import com.zoho.charts.plot.components.Description
import com.zoho.charts.plot.plotdata.PiePlotOptions

class ZChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class ChartType { PIE, LINE, SCATTER }

    val plotOptions: Map<ChartType, Any> = mapOf(ChartType.PIE to PiePlotOptions())

    var data: ChartData? = null
        private set
    var description: Description? = null
        private set
    var touchEnabled: Boolean = true
        private set

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    fun setData(data: ChartData, notify: Boolean) {
        this.data = data
        if (notify) invalidate()
    }

    fun setDescription(description: Description) {
        this.description = description
    }

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val dataSets = data?.dataSets.orEmpty()
        if (dataSets.isEmpty() || width == 0 || height == 0) return
        if (dataSets.first().chartType == ChartType.PIE) drawPie(canvas) else drawLines(canvas)
    }

    private fun drawPie(canvas: Canvas) {
        val dataSet = data!!.dataSets.first()
        val options = plotOptions[ChartType.PIE] as PiePlotOptions
        val total = dataSet.entries.sumOf { it.value }
        val radius = minOf(width, height) / 2f
        bounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)

        paint.style = Paint.Style.FILL
        var angle = options.mRotationAngle
        if (total > 0) {
            dataSet.entries.forEachIndexed { index, entry ->
                val sweep = (entry.value / total * 360).toFloat()
                paint.color = dataSet.colors.getOrElse(index) { 0xFF999999.toInt() }
                canvas.drawArc(bounds, angle, sweep, true, paint)
                angle += sweep
            }
        }
        if (options.mDrawHole) {
            paint.color = 0xFFFFFFFF.toInt()
            canvas.drawCircle(width / 2f, height / 2f, radius * options.mHoleRadiusPercent, paint)
        }
        if (options.drawCenterText && options.centerText.isNotEmpty()) {
            paint.color = options.centerTextColor
            paint.typeface = options.centerTextFont
            paint.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, options.centerTextSizeInDp.toFloat(), resources.displayMetrics
            )
            paint.textAlign = Paint.Align.CENTER
            val baseline = height / 2f - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(options.centerText, width / 2f, baseline, paint)
        }
    }

    private fun drawLines(canvas: Canvas) {
        val dataSets = data!!.dataSets
        val maxValue = dataSets.flatMap { set -> set.entries.map { it.value } }.maxOrNull() ?: return
        val scale = if (maxValue > 0) maxValue else 1.0
        val pointRadius = 3 * resources.displayMetrics.density
        paint.strokeWidth = 2 * resources.displayMetrics.density

        dataSets.forEach { set ->
            val count = set.entries.size
            if (count == 0) return@forEach
            paint.color = set.colors.firstOrNull() ?: 0xFF999999.toInt()
            val step = if (count > 1) (width - 2 * pointRadius) / (count - 1) else 0f
            var previousX = 0f
            var previousY = 0f
            set.entries.forEachIndexed { index, entry ->
                val x = pointRadius + step * index
                val y = height - pointRadius - ((entry.value / scale) * (height - 2 * pointRadius)).toFloat()
                paint.style = Paint.Style.FILL
                canvas.drawCircle(x, y, pointRadius, paint)
                if (index > 0 && set.chartType == ChartType.LINE) {
                    canvas.drawLine(previousX, previousY, x, y, paint)
                }
                previousX = x
                previousY = y
            }
        }
    }
}
