/*
 * Shows a number stepper: a minus icon, the current value and a plus icon in one row. Counter
 * keeps no state of its own. The caller passes count and gets a delta of -1 or +1 through
 * countChanger, then must pass back the updated count. Each button is enabled only while the
 * enabled flag is on and the count is inside its bound. CounterButton turns that flag into a tint
 * and a held-touch handler. The preview connects a remembered int state to show this loop.
 */
package com.calvodex.firewall.ui.common.components.buttons

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.utils.onTouchHeld
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import kotlin.time.Duration.Companion.milliseconds

/**
 * countChanger receives a step, not the new value, so the caller adds it. Bounds are enforced only
 * by disabling a button: with count 0 and minValue 0, minus is off. A count passed in outside the
 * range is not clamped.
 */
@Composable
fun Counter(
    modifier: Modifier = Modifier,
    count: Int,
    minValue: Int,
    maxValue: Int,
    enabled: Boolean = true,
    countChanger: (value: Int) -> Unit
) {
    // Intrinsic max height lets both fillMaxHeight buttons match the tallest child.
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CounterButton(
            modifier = Modifier.fillMaxHeight(),
            enabled = enabled && count > minValue,
            painter = painterResource(id = R.drawable.ic_remove),
            onClick = { countChanger(-1) }
        )

        // Slide the number up when increasing and down when decreasing
        AnimatedContent(targetState = count, transitionSpec = {
            if (targetState > initialState) {
                // Applies when the new count is larger; the new value enters at offset -height and
                // the old one leaves at +height.
                slideInVertically { height -> -height } togetherWith slideOutVertically { height -> height }
            } else {
                // Also taken when the two states are equal, since that is not an increase.
                slideInVertically{ height -> height } togetherWith slideOutVertically { height -> -height }
            }
        }) {
            // The minimum width keeps a floor on the slot's width whatever digits it shows.
            Text(
                text = it.toString(),
                modifier = Modifier.defaultMinSize(minWidth = 22.dp),
                color = if (enabled) FWAColors.ltTextContentDark else FWAColors.ltTextContentVeryDim,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                style = FWATypography.titleTextStyle,
            )
        }
        // Mirrors the minus button, disabled once count reaches maxValue.
        CounterButton(
            modifier = Modifier.fillMaxHeight(),
            enabled = enabled && count < maxValue,
            painter = painterResource(id = R.drawable.ic_add),
            onClick = { countChanger(1) }
        )
    }
}

/**
 * The icon itself is the touch target, and the padding enlarges the area around the 24dp glyph.
 */
@Composable
private fun CounterButton(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    painter: Painter,
    onClick: () -> Unit
) {
    // A null contentDescription gives the icon no spoken label.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .padding(horizontal = 8.dp, vertical = 10.dp)
            .size(24.dp)
            .thenIf(enabled, Modifier.onTouchHeld(300.milliseconds) { onClick() }),
        tint = if (enabled) FWAColors.ltTextContentDim else FWAColors.ltTextContentVeryDim
    )
}

@Composable
@PreviewLightDark
private fun CounterPreview() {
    // Starts at 0, so at first the minus button is disabled.
    val count = remember { mutableIntStateOf(0) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Counter(count = count.intValue, minValue = 0, maxValue = 10) {
            // Adds the delta directly, which relies on the disabled buttons to stay within 0..10.
            count.intValue += it
        }
    }
}
