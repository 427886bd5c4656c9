/*
 * Renders one alarm event as a horizontal row: a thin vertical bar colored by the event's
 * severity, then a column holding the event message and its time. Both texts use
 * ExpandableTextView. The private preview feeds a sample event through the app theme and a
 * Surface.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel
import com.calvodex.firewall.ui.common.components.ExpandableTextView
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWADimen
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.api_utils.severity2ColorResource

@Composable
fun EventItem(event: AlarmDetailsModel.Event) {
    // The row's height is IntrinsicSize.Max, so it measures to its tallest child, the text column.
    // This gives the bar's fillMaxHeight a bounded height to fill. Without it, the bar would not
    // match the text height.
    Row(
        modifier = Modifier
            .height(IntrinsicSize.Max)
            .fillMaxWidth()
            .padding(FWADimen.contentPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // colored bar next to details
        Spacer(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .background(colorResource(id = severity2ColorResource(event.severity)))
        )

        // message and date info
        Column(
            modifier = Modifier
                .padding(start = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // The message uses the content text style, and both texts share a 7.5dp bottom padding
            // for spacing.
            ExpandableTextView(
                text = event.message,
                modifier = Modifier.padding(bottom = 7.5.dp),
                style = FWATypography.contentTextStyle
            )

            // The time string is shown exactly as stored in the model, with no formatting here.
            ExpandableTextView(
                text = event.time,
                modifier = Modifier.padding(bottom = 7.5.dp),
                style = FWATypography.subtitleTextStyle,
                color = FWAColors.ltTextContentLight
            )
        }
    }
}

@Preview
@Composable
private fun EventItemPreview(){
    // The sample uses severity 2 and a long message, so the preview shows how the bar stretches
    // beside wrapped text.
    val event = AlarmDetailsModel.Event(
        severity = 2,
        message = "Anomaly: Total Traffic exceeds Threshold value 2 GB between Thu 22 Dec 202216:00 and Thu 22 Dec 2022 17:00",
        time = "22 Dec 2022 05:30:00 PM SGT"
    )

    // FWATheme supplies the MaterialTheme colors that the Surface reads on the next line.
    FWATheme {
        Surface(color = MaterialTheme.colors.surface) {
            EventItem(event = event)
        }
    }
}
