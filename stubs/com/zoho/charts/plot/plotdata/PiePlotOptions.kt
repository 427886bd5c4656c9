// Stand-in for the chart library's pie options (com.zoho.charts): hole, rotation and centre text.
package com.zoho.charts.plot.plotdata

import android.graphics.Color
import android.graphics.Typeface

class PiePlotOptions {
    var mDrawHole: Boolean = false
    var mHoleRadiusPercent: Float = 0.5f
    var isOuterRingEnabled: Boolean = false
    var isInnerRingEnabled: Boolean = false
    var mRotationAngle: Float = 0f
    var centerTextFont: Typeface? = null
    var centerTextSizeInDp: Int = 12
    var centerTextColor: Int = Color.BLACK

    var ringColor: Int = Color.TRANSPARENT
        private set
    var centerText: String = ""
        private set
    var drawCenterText: Boolean = false
        private set

    fun setRingColor(color: Int) {
        ringColor = color
    }

    fun setCenterText(text: String) {
        centerText = text
    }

    fun setDrawCenterText(draw: Boolean) {
        drawCenterText = draw
    }
}
