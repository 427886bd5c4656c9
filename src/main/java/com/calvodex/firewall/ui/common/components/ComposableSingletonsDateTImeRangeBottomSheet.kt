/*
 * Top-level composable lambdas with receivers, each callable only inside the scope its receiver
 * names: an error banner for an AnimatedVisibility block, a button label for a Row-scoped content
 * slot, and lazy-grid items that show DateTimeChooseButton in time mode. The grid items differ
 * only in their chosen value, error flag and click behaviour, and they share no state.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * The AnimatedVisibilityScope receiver limits this banner to AnimatedVisibility content blocks.
 * The background and the border use the same 4.dp rounded shape, so the stroke follows the filled
 * corners. Padding comes last in the chain, so it insets the icon and text inside the border.
 */
@Suppress("ObjectPropertyName")
internal val rangeErrorContent: @Composable() AnimatedVisibilityScope.() -> Unit = {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(0xFFFFF1F0), RoundedCornerShape(4.dp))
            .border(BorderStroke(.5.dp, Color(0xFFFC5C58)), RoundedCornerShape(4.dp))
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The icon is turned 180 degrees. Its null contentDescription lets accessibility services
        // skip it, since the Text beside it carries the message.
        Icon(
            modifier = Modifier
                .rotate(180f)
                .size(18.dp),
            imageVector = Icons.Default.Info,
            contentDescription = null,
            tint = Color(0xFFFC5C58)
        )
        // Keeps a fixed 5.dp gap between the icon and the message.
        Spacer(modifier = Modifier.width(5.dp))
        Text(
            text = "Invalid time period selected. \"From Time\" should be less than the \"To TIme\".",
            color = FWAColors.ltTextContentLight,
            fontFamily = FWATypography.fontFamilyRobotoMedium,
            style = FWATypography.subtitleTextStyle
        )
    }
}

/**
 * The RowScope receiver makes Modifier.align(Alignment.CenterVertically) available to the Text.
 */
@Suppress("ObjectPropertyName")
internal val applyButtonContent: @Composable() RowScope.() -> Unit = {
    Text(
        "APPLY",
        modifier = Modifier.align(Alignment.CenterVertically),
        fontFamily = FWATypography.fontFamilyRobotoMedium,
        style = FWATypography.buttonTextStyle
    )
}

/**
 * A time-mode button with no chosen value and an empty click handler.
 */
@Suppress("ObjectPropertyName")
internal val lambda_3: @Composable() LazyGridItemScope.() -> Unit = {
    DateTimeChooseButton(
        isTime = true,
        onClick = {

        }
    )
}

@Suppress("ObjectPropertyName")
internal val lambda_4: @Composable() LazyGridItemScope.() -> Unit = {
    val isError = remember {
        // remember keeps this flag across recompositions, so each click flips the button between
        // its error and normal look. The flag resets if the item leaves composition.
        mutableStateOf(false)
    }
    DateTimeChooseButton(
        isTime = true,
        chosenValueRaw = "10:00",
        isError = isError.value,
        onClick = {
            isError.value = !isError.value
        }
    )
}

/**
 * Shows the same "10:00" value as lambda_4, but without the error flag and with a click that does
 * nothing.
 */
@Suppress("ObjectPropertyName")
internal val lambda_5: @Composable() LazyGridItemScope.() -> Unit = {
    DateTimeChooseButton(
        isTime = true,
        chosenValueRaw = "10:00",
        onClick = {

        }
    )
}
