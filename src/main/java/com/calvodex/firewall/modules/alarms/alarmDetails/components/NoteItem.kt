/*
 * Renders one alarm note as a padded, full-width column, with the note text on top and a single
 * row below holding a "by" label, the author and the time. NoteItemPreview builds a sample note
 * and wraps NoteItem in the app theme and a surface so the preview draws with themed colors.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel
import com.calvodex.firewall.ui.common.components.ExpandableTextView
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWADimen
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.ui.theme.FWATheme

@Composable
fun NoteItem(note: AlarmDetailsModel.Note) {
    Column(
        modifier = Modifier
            .padding(FWADimen.contentPadding)
            .fillMaxWidth()
    ) {
        // The note body passes no maxLines, unlike the two row entries below, which pass maxLines
        // = 1; the 7.5 dp bottom padding separates it from the attribution row.
        ExpandableTextView(
            text = note.text,
            modifier = Modifier.padding(bottom = 7.5.dp),
            style = FWATypography.contentTextStyle
        )
        // Added By Name and Time
        Row {
            Text(
                text = "by",
                color = FWAColors.ltTextContentLight,
                style = FWATypography.subtitleTextStyle
            )
            // Weights 0.5 and 1 split the width left after the "by" label in a 1:2 ratio, so with
            // 300 dp remaining the author gets 100 dp and the time gets 200 dp.
            ExpandableTextView(
                text = note.addedBy,
                modifier = Modifier
                    .padding(horizontal = 5.dp)
                    .weight(0.5f),
                maxLines = 1,
                style = FWATypography.subtitleTextStyle
            )
            // The 10 dp start padding comes after the weight, so it sits inside the time's share,
            // and end alignment pushes the text to the row's right edge.
            ExpandableTextView(
                text = note.time,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 10.dp),
                color = FWAColors.ltTextContentLight,
                textAlign = TextAlign.End,
                maxLines = 1,
                style = FWATypography.subtitleTextStyle
            )
        }
    }
}

@Preview
@Composable
fun NoteItemPreview() {
    // These arguments are positional, so their order must match the parameter order of the Note
    // constructor.
    val note = AlarmDetailsModel.Note(
        "System power failure",
        "22 Dec 2022 05:30:00 PM SGT",
        "Alex"
    )
    // FWATheme must wrap the Surface so that MaterialTheme.colors.surface resolves to the app's
    // palette.
    FWATheme {
        Surface(color = MaterialTheme.colors.surface) {
            NoteItem(note = note)
        }
    }
}
