/*
 * Draws one row of a horizontal bar chart: a day label, a thin bar whose width follows an animated
 * count relative to a maximum, and a bordered count badge. The row measures its own width after
 * layout and keeps the width left for the bar in remembered state, so the bar is resized on the
 * next composition. The preview shows a caller driving the count with an Animatable that runs
 * once, guarded by a flag kept across recreation.
 */
package com.calvodex.firewall.modules.compliance.change_management.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangeReportModel
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun ConfigChangesReportItem(
    modifier: Modifier = Modifier,
    day: String,
    maxValue: Int,
    countAnimate: Float
) {
    // Starts at 0, so the first frame draws a zero-width bar until the row has been positioned and
    // measured; plain remember, so the value is measured again after recreation.
    val totalSpace = remember { mutableIntStateOf(0) }
    val density = LocalDensity.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                // Width left for the bar once the fixed space for label and count is taken off
                totalSpace.intValue = it.size.width - with(density) {
                    (41.dp.toPx() + 40.dp.toPx()).toInt()
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            modifier = Modifier.padding(start = 14.5.dp, end = 9.dp),
            text = day,
            color = FWAColors.ltTextContentDark,
            fontSize = 14.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular,
            textAlign = TextAlign.Center
        )
        // Width is the measured free space scaled by countAnimate over maxValue: with 200 px free,
        // count 5 and max 10, the bar is 100 px; the float division keeps fractional steps during
        // animation.
        Spacer(
            modifier = Modifier
                .width(
                    with(density) { (totalSpace.intValue * (countAnimate / maxValue)).toDp() }
                )
                .height(3.dp)
                .background(
                    color = Color(0xFF6E7AF8)
                )
        )
        // Truncates the animated float, so the badge counts up in whole steps, showing 4 while the
        // value is 4.7.
        val text = countAnimate.toInt().toString()
        Text(
            modifier = Modifier
                .background(
                    color = FWAColors.ltColorSurface
                )
                .border(
                    width = 1.dp,
                    color = FWAColors.ltSearchBoxBorderColor,
                    shape = RoundedCornerShape(4.dp)
                )
                .padding(
                    horizontal = 5.dp,
                    vertical = 1.5.dp
                ),
            text = text,
            color = FWAColors.ltTextContentDark,
            fontSize = 14.sp,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )
    }
}

@Preview(
    showBackground = true
)
@Composable
private fun ConfigChangesReportItemPreview() {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        val item = ConfigChangeReportModel.ConfigChangeReportItemModel(
            changedOn = "2023-11-28",
            changeCount = 10
        )
        // Saved across recreation, so a restored screen starts the Animatable at the final count
        // instead of replaying from 0.
        val animationPending = rememberSaveable {
            mutableStateOf(true)
        }
        val animate = remember {
            Animatable(
                if (animationPending.value)
                    0f
                else
                    item.changeCount.toFloat()
            )
        }
        // Runs once when entering composition; tween waits 200 ms, then animates over 800 ms, and
        // the flag is cleared only after the animation finishes.
        LaunchedEffect(Unit) {
            animate.animateTo(
                item.changeCount.toFloat(),
                animationSpec = tween(800, 200)
            )
            animationPending.value = false
        }
        // With maxValue 15 and a final count of 10, the bar settles at two thirds of the free
        // width.
        ConfigChangesReportItem(
            modifier = Modifier
                .padding(vertical = 5.dp),
            day = item.day,
            maxValue = 15,
            countAnimate = animate.value
        )
    }
}
