/*
 * Draws one compliance standard as a rounded card. The card shows the standard's name. When the
 * model reports data, it also shows the last-generated text, a coloured donut with the rounded
 * compliant percentage, and a failed-rule count row. Otherwise it shows a centred hint string.
 * StandardsItem builds CompliantDonutSection and FailedCountSection, and sends taps to one onClick
 * callback whose Boolean is true for the failed-count row and false for the card body.
 * CompliantDonut chooses the donut colour from the percentage and leaves the drawing to
 * DonutProgress.
 */
package com.calvodex.firewall.modules.compliance.standards.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.ui.common.components.donut.DonutProgress
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

import java.text.DecimalFormat

/**
 * The card body only reports a tap when hasData is true. A no-data card is still clickable, but it
 * shows no ripple and its lambda does nothing.
 */
@Composable
fun StandardsItem(
    data: ComplianceStandardsModel.StandardsItemModel,
    modifier: Modifier = Modifier,
    onClick: (isForFailCount: Boolean) -> Unit = {}
) {
    val roundedOutlineForStandardsCard = RoundedCornerShape(CornerSize(12.dp))
    Card(
        shape = roundedOutlineForStandardsCard,
        backgroundColor = MaterialTheme.colors.surface,
        elevation = 0.dp,
    ) {
        // remember keeps one interaction source across recompositions, so ripple state is not lost
        // each time the card recomposes.
        val interactionSource = remember { MutableInteractionSource() }
        // The ripple is unbounded, so it is not held to the Column's bounds. A null indication
        // leaves no-data cards with no tap feedback.
        val interactionIndication =
            if (data.hasData)
                ripple(
                    bounded = false
                )
            else null
        // The caller's modifier goes on the inner Column, not on the Card, so sizing such as
        // defaultMinSize applies to the content area. Because clickable comes before padding, the
        // padded margin is also part of the hit area.
        Column(
            modifier = modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = interactionIndication,
                    onClick = {
                        if (data.hasData) onClick(false)
                    }
                )
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 15.dp)
        ) {
            // The name is held to one line with an ellipsis, so a long standard name cannot push
            // the donut and failed row down.
            Text(
                text = data.name,
                style = FWATypography.titleTextStyle,
                color = FWAColors.ltTextContentDark,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (data.hasData) {

                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = data.lastGenerated,
                    style = FWATypography.subtitleTextStyle,
                    color = FWAColors.ltTextContentLight,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(20.dp))
                CompliantDonutSection(
                    compliantPercentage = data.percentage
                )
                Spacer(modifier = Modifier.height(20.dp))
                // This row has its own clickable, which handles a tap on it before the Column's
                // clickable, so the callback gets true. With zero failures the row is not
                // clickable, and a tap there reaches the Column, which sends false.
                FailedCountSection(
                    failedCount = data.failCount,
                    onClick = {
                        onClick(true)
                    }
                )
            } else {
                // weight(1f) lets the Box take the Column's leftover height and centre the hint in
                // it. This only has room when the Column has a height to spare, such as the
                // defaultMinSize in the preview.
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .weight(1f)
                ) {
                    Text(
                        text = stringResource(id = R.string.configure_in_desktop_client),
                        style = FWATypography.subtitleTextStyle,
                        color = FWAColors.ltTextContentLight,
                        textAlign = TextAlign.Center
                    )

                }

            }

        }
    }
}

@Composable
fun CompliantDonutSection(
    compliantPercentage: Float,
    modifier: Modifier = Modifier,
    spacing: Dp = 8.dp
) {
    // The pattern "#" keeps no fraction digits and rounds half-even. For example 77.0 becomes
    // "77", 71.6 becomes "72" and 72.5 becomes "72". The formatter is built again on each
    // recomposition.
    val percentageFormat = DecimalFormat("#")
    Row(
        modifier = modifier,
    ) {
        // The donut has a fixed 46dp size and is centred vertically against the two-line
        // percentage and label column beside it.
        CompliantDonut(
            compliantPercentage = compliantPercentage,
            modifier = Modifier
                .size(46.dp)
                .align(Alignment.CenterVertically)
        )
        Spacer(modifier = Modifier.width(spacing))
        Column(modifier = Modifier) {
            Text(
                text = percentageFormat.format(compliantPercentage) + "%",
                fontFamily = FWATypography.fontFamilyRobotoMedium,
                fontWeight = FontWeight.Bold,
                color = FWAColors.ltTextContentDark,
                fontSize = 20.sp
            )
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = "Compliant",
                style = FWATypography.subtitleTextStyle,
                color = FWAColors.ltTextContentLight,
            )
        }
    }

}

/**
 * A count of one or more gives a full-opacity icon, a clickable row with a ripple, and the number.
 * A count of zero or below gives a faded icon, a dash, and a row with no click handling.
 */
@Composable
private fun FailedCountSection(
    failedCount: Int,
    onClick: () -> Unit
) {
    val shape = RoundedCornerShape(8.dp)
    // 0.2 fades the fail icon when there is nothing to open; one or more failures keep it opaque.
    val alpha = if (failedCount >= 1) 1f else 0.2f
    // Border comes first and then clip, so the ripple from the later clickable stays inside the
    // 8dp rounded shape. Padding comes last, so it falls inside the clickable area.
    Row(
        modifier = Modifier
            .border(BorderStroke(0.5.dp, FWAColors.ltItemDividerAndBorderColor), shape)
            .clip(shape)
            .then(
                // Only clickable when there are failed rules to show
                if (failedCount >= 1) {
                    val interactionSource = remember { MutableInteractionSource() }
                    Modifier.clickable(
                        indication = ripple(),
                        interactionSource = interactionSource,
                        onClick = { onClick() }
                    )
                } else {
                    Modifier
                }
            )
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.compliance_fail),
            contentDescription = null,
            alpha = alpha,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(5.dp))
        // weight(1f) pushes the count Text to the right edge of the row.
        Text(
            modifier = Modifier.weight(1f),
            text = "Failed",
            style = FWATypography.subtitleTextStyle,
            color = FWAColors.ltTextContentLight,
        )

        // The same threshold as alpha and clickable applies here, so 10 shows "10" while 0 shows
        // "-".
        Text(
            text = if (failedCount >= 1) failedCount.toString() else "-",
            style = FWATypography.subtitleTextStyle,
            color = FWAColors.ltTextContentLight,
            fontFamily = FWATypography.fontFamilyRobotoMedium
        )

    }
}

/**
 * The colour lambda is checked from the top, so a value of 60 or more is green, 50 up to 60 is
 * orange, and anything lower, including negatives, is red. For example 71 is green, 55 is orange
 * and 0 is red. It is applied to whatever value DonutProgress passes to getColor.
 */
@Composable
fun CompliantDonut(compliantPercentage: Float, modifier: Modifier = Modifier) {
    DonutProgress(percentage = compliantPercentage, getColor = { percentage ->
        when {
            percentage >= 60 -> {
                FWAColors.compliancePieGreen
            }
            percentage >= 50 -> {
                FWAColors.compliancePieOrange
            }
            else -> {
                FWAColors.compliancePieRed
            }
        }
    }, modifier = modifier)
}

/** -------Preview Start------- **/

@Preview
@Composable
fun CompliantDonutSectionPreview() {
    // 77.0 shows as "77%" and gives a green donut.
    CompliantDonutSection(
        compliantPercentage = 77.0f
    )
}

@Preview
@Composable
fun StandardsItemPreview() {
    Column(
        modifier = Modifier
            .background(FWAColors.ltColorBackgroundSurface)
            .padding(5.dp)
    ) {
        // The first card shows 71%, which is green, with 10 failures, so its failed row is
        // clickable.
        StandardsItem(
            ComplianceStandardsModel.StandardsItemModel(
                "PCI - DSS",
                71.0f,
                "on 2021-12-03 15:31",
                10
            )
        )
        Spacer(modifier = Modifier.height(10.dp))
        // At 100% with 0 failures, the donut is green and the failed row shows "-" and cannot be
        // tapped.
        StandardsItem(
            ComplianceStandardsModel.StandardsItemModel(
                "NIST",
                100.0f,
                "on 2021-12-03 15:31",
                0
            )
        )
        Spacer(modifier = Modifier.height(10.dp))
        // This card passes an extra false argument and a 150dp minimum height. The minimum height
        // gives the weighted hint Box room to centre vertically.
        StandardsItem(
            ComplianceStandardsModel.StandardsItemModel(
                "PCI - DSS",
                0.0f,
                "",
                0,
                false
            ), modifier = Modifier.defaultMinSize(minHeight = 150.dp)
        )
    }
}
