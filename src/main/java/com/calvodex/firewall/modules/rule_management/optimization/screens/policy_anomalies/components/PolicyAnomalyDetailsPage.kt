/*
 * Renders a scrollable side-by-side comparison for one policy anomaly. A header block shows the
 * rule, device and description, and then `data` is drawn as a two-column table. The first `data`
 * entry supplies only the two column headings. Each later entry becomes a section with a centred
 * caption, looked up through `AppDelegate`'s API-client strings, and a `SplitContainer` holding
 * two `ValueColumn`s. `Splitter` segments between sections draw a vertical line down the centre.
 * Clicks on clickable values reach `objClickListener` together with the key of the section they
 * belong to.
 */
package com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.PolicyAnomalyDetailsModel
import com.calvodex.fwa.modules.rule_management.overview.CommonOverviewDetails
import com.calvodex.firewall.ui.common.components.IconTextPair
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.application.AppDelegate

/**
 * Border width multiplier for the section caption; `Splitter` passes the same 3.0f to
 * `getDividerThickness`, so the caption border and the centre line are equally thick.
 */
private const val splitThickThicknessMultiplier = 3.0f

/**
 * Preconditions: `data` must be non-empty, and both lists of `data[0].second` must have at least
 * one element, or indexing throws. The four listener arguments are the section key
 * (`data[i].first`), the value's raw text, its `additional` map and its `functionName`.
 */
@Composable
fun PolicyAnomalyDetailsPage(
    modifier: Modifier = Modifier,
    rule: String,
    deviceName: String,
    vendorName: String?,
    anomalyDescription: String,
    data: List<
            Pair<
                    String,
                    Pair<
                            List<CommonOverviewDetails.Companion.RowValue>,
                            List<CommonOverviewDetails.Companion.RowValue>
                            >
                    >
            >,
    objClickListener: (String, String, Map<String, String>, String) -> Unit
) {
    // The whole page scrolls as one column and all sections are composed at once, with no lazy
    // list. Centring the children keeps the standalone `Splitter` segments in line with the
    // divider inside each `SplitContainer`.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .padding(15.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(bottom = 10.dp),
                text = rule,
                style = FWATypography.titleTextStyle,
                color = FWAColors.ltTextContentDark
            )
            IconTextPair(
                modifier = Modifier.padding(bottom = 10.dp),
                text = deviceName,
                iconRes = R.drawable.ic_device_2,
                textStyle = FWATypography.subtitleTextStyle.copy(
                    color = FWAColors.ltTextContentDark
                ),
                iconSize = 18.dp
            )
            IconTextPair(
                text = anomalyDescription,
                iconRes = R.drawable.ic_description,
                verticalAlignment = Alignment.Top,
                textStyle = FWATypography.subtitleTextStyle.copy(
                    color = FWAColors.ltTextContentDark
                ),
                iconSize = 18.dp
            )
        }
        // The first entry holds the column headers
        data[0].second.apply {
            // Only element 0 of each header list is shown and any further elements are ignored;
            // for example, the preview's "Rule" entry yields headings "49" and "50".
            SplitContainer(
                modifier = Modifier.fillMaxWidth(),
                leftContent = {
                    HeaderRowText(
                        text = first[0].text
                    )
                },
                rightContent = {
                    HeaderRowText(
                        text = second[0].text
                    )
                }
            )
        }
        // This 15dp segment joins the heading row's divider to the first section so the centre
        // line looks continuous.
        Splitter(Modifier.height(15.dp))
        // `subList(1, size)` skips the heading entry, so a `data` of size 1 draws headings with no
        // sections.
        data.subList(1, data.size).forEach { anomalyParameters ->
            val parameter = anomalyParameters.first
            anomalyParameters.second.apply {
                // Extends the centre line above each caption, so sections stay visually connected.
                Splitter(Modifier.height(15.dp))
                // The caption is the API-client string for the key built from the section key and
                // `vendorName`, which may be null as in the preview. The border is drawn in the
                // same colour as the centre line, so the caption appears to sit on it.
                Text(
                    text = AppDelegate.appDelegateInstance.getAPIClientString(
                        PolicyAnomalyDetailsModel.getPropertiesKey(parameter, vendorName)
                    ),
                    style = FWATypography.titleTextStyle.copy(fontSize = 14.sp),
                    color = FWAColors.ltTextContentDark,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .background(MaterialTheme.colors.surface)
                        .border(
                            BorderStroke(
                                getDividerThickness(splitThickThicknessMultiplier),
                                FWAColors.ltColorBackgroundSurface
                            ),
                            RoundedCornerShape(8.dp)
                        )
                        .padding(7.dp)
                        .defaultMinSize(minWidth = 120.dp)
                )
                // Both halves wrap the three-argument click callback to prepend `parameter`, so
                // the listener can tell which section was tapped. Left values are end-aligned and
                // right values start-aligned, so both hug the divider.
                SplitContainer(
                    modifier = Modifier.fillMaxWidth(),
                    leftContent = {
                        ValueColumn(
                            modifier = Modifier.fillMaxWidth(),
                            list = first,
                            textAlign = TextAlign.End,
                            horizontalAlignment = Alignment.End
                        ) { text, additional, functionName ->
                            objClickListener(parameter, text, additional, functionName)
                        }
                    },
                    rightContent = {
                        ValueColumn(
                            modifier = Modifier.fillMaxWidth(),
                            list = second,
                            textAlign = TextAlign.Start,
                            horizontalAlignment = Alignment.Start
                        ) { text, additional, functionName ->
                            objClickListener(parameter, text, additional, functionName)
                        }
                    }
                )
            }
        }
        // A longer trailing segment closes the centre line below the last section.
        Splitter(Modifier.height(50.dp))
    }
}

/**
 * A full-width heading cell on a fixed light background, placed in one half of the split.
 */
@Composable
fun HeaderRowText(
    modifier: Modifier = Modifier,
    text: String
) {
    Text(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(0xFFF9F9FA))
            .padding(top = 11.dp, bottom = 10.dp),
        text = text,
        textAlign = TextAlign.Center,
        color = FWAColors.ltTextContentDark,
        style = FWATypography.titleTextStyle
    )
}

/**
 * `IntrinsicSize.Max` makes the row as tall as its taller half. Without it, the `Splitter`'s
 * `fillMaxHeight` would have no bounded height to fill. The equal weights give the two halves the
 * same width on either side of the divider.
 */
@Composable
private fun SplitContainer(
    modifier: Modifier = Modifier,
    leftContent: @Composable ColumnScope.() -> Unit,
    rightContent: @Composable ColumnScope.() -> Unit
) {
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            content = leftContent
        )
        Splitter()
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start,
            content = rightContent
        )
    }
}

/**
 * A vertical divider that fills whatever height it is given. Callers therefore either fix its
 * height or place it in an intrinsically measured row, as `SplitContainer` does.
 */
@Composable
private fun Splitter(modifier: Modifier = Modifier) {
    Divider(
        modifier = modifier
            .width(getDividerThickness(3.0f))
            .fillMaxHeight(),
        color = FWAColors.ltColorBackgroundSurface
    )
}

/**
 * `"<br>"` markers in the text become line breaks. The text colour tells tappable values from
 * plain ones.
 */
@Composable
private fun TableText(
    text: String,
    textAlign: TextAlign,
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues = PaddingValues(horizontal = 15.dp, vertical = 11.dp),
    valueClickListener: (() -> Unit)? = null
) {
    // `Modifier.clickable` is passed as a value, so its argument, including `remember`, is
    // evaluated on every composition whether or not `thenIf` applies it. This keeps the remembered
    // slots the same across recompositions. The `!!` is reached only when the modifier was
    // attached, which requires a non-null listener. `indication = null` removes the press ripple.
    Text(
        text = text.replace("<br>", "\n"),
        modifier = modifier
            .padding(paddingValues)
            .thenIf(valueClickListener != null,
                Modifier.clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {
                    valueClickListener!!()
                }
            ),
        color = if (valueClickListener == null) FWAColors.ltTextContentLight else FWAColors.ltColorTextButtonColor,
        textAlign = textAlign,
        style = FWATypography.contentTextStyle
    )
}

/**
 * Blank or whitespace-only values show as "-". The click callback still receives the original
 * untrimmed `text`. Only rows whose `clickable` is true get a listener.
 */
@Composable
private fun ValueColumn(
    modifier: Modifier,
    list: List<CommonOverviewDetails.Companion.RowValue>,
    textAlign: TextAlign,
    horizontalAlignment: Alignment.Horizontal,
    objClickListener: (String, Map<String, String>, String) -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = horizontalAlignment
    ) {
        // Each `RowValue` becomes one `TableText` line in list order, so the two halves can have
        // different row counts. The shorter half leaves empty space below it, because the row
        // takes the taller height.
        list.forEach { firstRowValue ->
            TableText(
                text = firstRowValue.text.trim().ifEmpty { "-" },
                textAlign = textAlign,
                modifier = Modifier,
                valueClickListener = if(firstRowValue.clickable) {
                    { objClickListener(firstRowValue.text, firstRowValue.additional, firstRowValue.functionName) }
                } else null
            )
        }
    }
}

/**
 * Sample page with a "Rule" heading entry (49 versus 50) followed by Source and Destination
 * sections. `vendorName` is null and the listener does nothing.
 */
@Preview
@Composable
private fun PolicyAnomalyDetailsPagePreview() {
    PolicyAnomalyDetailsPage(
        rule = "49",
        deviceName = "Sophos XG",
        vendorName = null,
        anomalyDescription = "Rule 49 is redundant because of rule 56",
        data = listOf(
            "Rule" to (
                    listOf(@Suppress("DEPRECATION")
                    CommonOverviewDetails.Companion.RowValue().apply { text = "49" })
                    to listOf(@Suppress("DEPRECATION")
            CommonOverviewDetails.Companion.RowValue().apply { text = "50" })),
            "Source" to (
                    listOf(@Suppress("DEPRECATION")
                    CommonOverviewDetails.Companion.RowValue().apply { text = "localhost" })
                            to listOf(@Suppress("DEPRECATION")
            CommonOverviewDetails.Companion.RowValue().apply { text = "google.com" })),
            "Destination" to (
                    listOf(@Suppress("DEPRECATION")
                    CommonOverviewDetails.Companion.RowValue().apply { text = "10.10.134.3" })
                            to listOf(@Suppress("DEPRECATION")
            CommonOverviewDetails.Companion.RowValue().apply {
                text = "facebook.com"
                // The only clickable value in the sample, so "facebook.com" is drawn in the button
                // text colour while all other values use the light content colour.
                clickable = true
            }
            ))
        ),
        objClickListener = { _, _, _, _ -> }
    )
}
