/*
 * Renders a vertically scrolling, two-column comparison of a policy anomaly: a header block with
 * rule, device and description, then one labelled section per property, with the entry's first
 * values on the left and its second values on the right. PolicyAnomalyDetailsPage lays out the
 * page, SplitContainer places two equal-width columns around a Splitter divider, and ValueColumn
 * turns each RowValue into a TableText. Clickable values report back through objClickListener,
 * together with the label of the section they belong to. The first entry of data serves as the
 * column header, and the remaining entries become sections. Splitter also doubles as vertical
 * spacing when it is given a height.
 */
package com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.fwa.R
import com.calvodex.fwa.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.PolicyAnomalyDetailsModel
import com.calvodex.fwa.modules.rule_management.overview.CommonOverviewDetails.Companion.RowValue
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.components.IconTextPair
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.utils.thenIf

/**
 * Passed to getDividerThickness both for the Splitter width and for the section label border, so
 * the two lines match.
 */
private const val splitThickThicknessMultiplier = 3.0f

/**
 * data must not be empty, and data[0] must have at least one value on each side, or the header
 * indexing throws. In later entries, first is the label used for the property key and passed as
 * parentObjName. second holds the left and right value lists, which may differ in length.
 */
@Composable
fun PolicyAnomalyDetailsPage(
    modifier: Modifier = Modifier,
    rule: String,
    deviceName: String,
    deviceType: String?,
    anomalyDescription: String,
    data: List<Pair<String, Pair<List<RowValue>, List<RowValue>>>>,
    objClickListener: (parentObjName: String, objName: String, additional: Map<String, String>, functionName: String) -> Unit
) {
    // Because the column scrolls, its height is unbounded, so each Splitter used as a gap here
    // needs an explicit height.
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
                text = rule,
                color = FWAColors.textPrimary,
                style = FWATypography.titleTextStyle,
                modifier = Modifier
                    .padding(bottom = 10.dp)
            )

            IconTextPair(
                modifier = Modifier.padding(bottom = 10.dp),
                text = deviceName,
                leftIcon = R.drawable.ic_device,
                textStyle = FWATypography.subtitleTextStyle.copy(color = FWAColors.textPrimary),
                iconSize = 18.dp
            )

            IconTextPair(
                text = anomalyDescription,
                leftIcon = R.drawable.ic_description,
                textStyle = FWATypography.subtitleTextStyle.copy(color = FWAColors.textPrimary),
                iconAlignment = Alignment.Top,
                iconSize = 18.dp
            )
        }

        // Only the text of the first RowValue on each side is shown as the header, and any further
        // values in those lists are ignored.
        data[0].second.let {
            SplitContainer(
                modifier = Modifier.fillMaxWidth(),
                firstContent = {
                    HeaderRowText(text = it.first[0].text)
                },
                secondContent = {
                    HeaderRowText(text = it.second[0].text)
                }
            )
        }

        // A divider sized by height acts as the vertical gap between rows
        Splitter(modifier = Modifier.height(15.dp))

        // subList(1, size) skips the header entry, so a list of size 1 renders no sections. Each
        // section draws a gap, a centred bordered label and the split values.
        data.subList(1, data.size).forEach { row ->
            val label = row.first
            val colData = row.second

            Splitter(modifier = Modifier.height(15.dp))

            // The raw label is not shown. It is mapped through getPropertiesKey with deviceType,
            // which may be null, and the result is looked up with getAPIClientString. Background
            // comes before border and padding, so the fill sits under the rounded border and the
            // 7dp padding falls inside it.
            Text(
                text = FWAUtil.getAPIClientString(PolicyAnomalyDetailsModel.getPropertiesKey(label, deviceType)),
                color = FWAColors.textPrimary,
                textAlign = TextAlign.Center,
                style = FWATypography.titleTextStyle.copy(fontSize = 14.sp),
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .border(
                        BorderStroke(getDividerThickness(splitThickThicknessMultiplier), FWAColors.tintGrey),
                        RoundedCornerShape(8.dp)
                    )
                    .padding(7.dp)
                    .defaultMinSize(minWidth = 120.dp)
            )

            // The left column aligns End and the right column aligns Start, so both sides sit
            // against the central divider. Both handlers prepend the same section label.
            SplitContainer(
                modifier = Modifier.fillMaxWidth(),
                firstContent = {
                    ValueColumn(
                        modifier = Modifier.fillMaxWidth(),
                        list = colData.first,
                        textAlign = TextAlign.End,
                        alignment = Alignment.End
                    ) { objName, additional, functionName ->
                        objClickListener(label, objName, additional, functionName)
                    }
                },
                secondContent = {
                    ValueColumn(
                        modifier = Modifier.fillMaxWidth(),
                        list = colData.second,
                        textAlign = TextAlign.Start,
                        alignment = Alignment.Start
                    ) { objName, additional, functionName ->
                        objClickListener(label, objName, additional, functionName)
                    }
                }
            )
        }

        // A trailing 50dp divider leaves space at the bottom of the scroll content.
        Splitter(modifier = Modifier.height(50.dp))
    }
}

@Composable
fun HeaderRowText(modifier: Modifier = Modifier, text: String) {
    // Fills the full column width with the textbox background, so each header cell reads as a band
    // across its half.
    Text(
        text = text,
        color = FWAColors.textPrimary,
        textAlign = TextAlign.Center,
        style = FWATypography.titleTextStyle,
        modifier = modifier
            .fillMaxWidth()
            .background(FWAColors.themeTextbox)
            .padding(top = 11.dp, bottom = 10.dp)
    )
}

@Composable
private fun SplitContainer(
    modifier: Modifier = Modifier,
    firstContent: @Composable ColumnScope.() -> Unit,
    secondContent: @Composable ColumnScope.() -> Unit
) {
    // IntrinsicSize.Max makes the row as tall as its taller column, which gives Splitter's
    // fillMaxHeight a bounded height. As a result the divider spans the whole section even when
    // one side has more values.
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both columns have weight 1f, so each takes half of the width left after the divider.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            firstContent()
        }

        Splitter()

        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            secondContent()
        }
    }
}

@Composable
private fun Splitter(modifier: Modifier = Modifier) {
    // fillMaxHeight only yields a visible line when the parent bounds the height, as the intrinsic
    // Row does, or when the caller passes a height first.
    VerticalDivider(
        modifier = modifier
            .width(getDividerThickness(splitThickThicknessMultiplier))
            .fillMaxHeight(),
        color = FWAColors.tintGrey
    )
}

@Composable
private fun TableText(
    text: String,
    textAlign: TextAlign,
    modifier: Modifier,
    paddingValues: PaddingValues = PaddingValues(horizontal = 15.dp, vertical = 11.dp),
    onClick: (() -> Unit)? = null
) {
    // Literal "<br>" markers in the value become line breaks, so a multi-line value displays on
    // separate lines.
    val formattedText = text.replace("<br>", "\n")

    val rowModifier = modifier
        .padding(paddingValues)

    // The clickable modifier is applied only when onClick is non-null, and that condition is what
    // lets the !! below hold. remember runs on every composition whether or not the click applies,
    // which keeps the call order stable. indication = null means a tap shows no ripple.
    val rowMod = rowModifier.thenIf(onClick != null, Modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null
    ) {
        onClick!!()
    })

    Text(
        text = formattedText,
        color = if (onClick == null) FWAColors.textSecondary else FWAColors.themeButton1,
        textAlign = textAlign,
        style = FWATypography.contentTextStyle,
        modifier = rowMod
    )
}

@Composable
private fun ValueColumn(
    modifier: Modifier,
    list: List<RowValue>,
    textAlign: TextAlign,
    alignment: Alignment.Horizontal,
    onItemClick: (objName: String, additional: Map<String, String>, functionName: String) -> Unit
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = alignment
    ) {
        // Blank or whitespace-only values display as "-". The click, however, still sends the
        // original untrimmed value.text.
        list.forEach { value ->
            val text = value.text.trim().ifEmpty { "-" }

            TableText(
                text = text,
                textAlign = textAlign,
                modifier = Modifier,
                onClick = if (value.clickable) {
                    {
                        // Passes value.text rather than the trimmed display text, along with the
                        // row's additional map and functionName.
                        onItemClick(
                            value.text,
                            value.additional,
                            value.functionName
                        )
                    }
                } else null
            )
        }
    }
}

@Preview("Normal")
@Composable
private fun PolicyAnomalyDetailsPagePreview() {
    // In the sample data, the "Rule" entry becomes the header row and shows "49" against "50".
    // "Source" and "Destination" become sections.
    val ruleData = listOf(
        RowValue().apply {
            text = "49"
        }
    )

    val ruleRefData = listOf(
        RowValue().apply {
            text = "50"
        }
    )

    val sourceData = listOf(
        RowValue().apply {
            text = "localhost"
        }
    )

    val sourceRefData = listOf(
        RowValue().apply {
            text = "google.com"
        }
    )

    val destinationData = listOf(
        RowValue().apply {
            text = "10.10.134.3"
        }
    )

    val destinationRefData = listOf(
        RowValue().apply {
            text = "facebook.com"
            // This is the only clickable sample value, so only "facebook.com" renders in the
            // button colour. Tapping it calls the empty listener.
            clickable = true
        }
    )

    val data = listOf(
        "Rule" to (ruleData to ruleRefData),
        "Source" to (sourceData to sourceRefData),
        "Destination" to (destinationData to destinationRefData)
    )

    PolicyAnomalyDetailsPage(
        rule = "49",
        deviceName = "Sophos XG",
        deviceType = null,
        anomalyDescription = "Rule 49 is redundant because of rule 56",
        data = data,
        objClickListener = { _, _, _, _ ->

        }
    )
}
