/*
 * Draws a TextButton whose row holds the label and a 20dp circle filled with the label colour,
 * with a chevron in chevronTint inside it. One infinite transition supplies an offset that moves
 * the circle back and forth, and clicks go straight to onClick.
 */
package com.calvodex.mes_utils.common.components.buttons

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.calvodex.mes_utils.ui.theme.MESTypography

/**
 * A text button whose chevron, in a circle of the text colour, keeps nudging to the right.
 */
@Composable
fun AnimatedArrowButton(
    text: String,
    textColor: Color,
    chevronTint: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // nudge runs from 0 to 4 in 600 ms and then back, because of RepeatMode.Reverse, so one swing
    // out and back takes 1.2 s and repeats for as long as this is composed.
    val nudge by rememberInfiniteTransition(label = "arrowNudge").animateFloat(
        initialValue = 0f,
        targetValue = 4f,
        animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
        label = "arrowOffset"
    )
    TextButton(onClick = onClick, modifier = modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = text, color = textColor, fontFamily = MESTypography.fontFamilyRobotoMedium)
            Spacer(Modifier.width(8.dp))
            // offset comes before size and background, so the whole filled circle moves up to 4dp
            // right; offset shifts only drawing, not the space the Box takes, so the row never
            // reflows.
            Box(
                modifier = Modifier
                    .offset(x = nudge.dp)
                    .size(20.dp)
                    .background(textColor, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                // A null description leaves the chevron out of accessibility; the 2dp padding
                // shrinks the icon to sit inside the 20dp circle.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = chevronTint,
                    modifier = Modifier.padding(2.dp)
                )
            }
        }
    }
}
