/*
 * Renders a card for one compliance standard, showing its name and then one of two bodies
 * depending on data.hasData. With data, the card shows the last-generated text, a colored donut
 * with the rounded compliant percentage, a failed-count chip and, behind a feature flag, an export
 * icon. Without data, it shows a centered configuration hint. StandardsItem builds
 * CompliantDonutSection, which wraps CompliantDonut over DonutProgress, and the private
 * FailedCountSection. Taps go out through onClick, which receives false from the card body and
 * true from the failed chip, and through onDownloadClicked from the export icon.
 */
package com.calvodex.fwa.modules.compliance.standards.components

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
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

import com.calvodex.fwa.R
import com.calvodex.fwa.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.components.donut.DonutProgress
import com.calvodex.mes_utils.common.utils.modifiers.clickableWithToolTip

import java.text.DecimalFormat

/**
 * The caller's modifier is applied to the inner Column, not to the Card, so a size such as the
 * preview's minimum height sets the clickable, padded content area rather than the card shell.
 */
@Composable
@Suppress("FunctionNaming")
fun StandardsItem(
    data: ComplianceStandardsModel.StandardsItemModel,
    modifier: Modifier = Modifier,
    onClick: (Boolean) -> Unit = {},
    onDownloadClicked: () -> Unit = {}
) {
    Card(
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 0.dp
        )
    ) {
        // Remembered without keys, so the same interaction source is kept across recompositions
        // and handed to the clickable below.
        val interactionSource = remember {
            MutableInteractionSource()
        }
        // The Column is always clickable, but without data it gets no ripple and the click lambda
        // does nothing. Because clickable comes before padding, the tap and ripple area covers the
        // padding too.
        Column(
            modifier = modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = if (data.hasData) {
                        ripple(bounded = false)
                    } else {
                        null
                    }
                ) {
                    // This repeats the hasData check because the clickable is installed in both
                    // states, so the guard keeps the no-data card from reporting a tap.
                    if (data.hasData) {
                        onClick(false)
                    }
                }
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 15.dp)
        ) {
            Text(
                text = data.name,
                color = FWAColors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = FWATypography.titleTextStyle
            )
            // Everything up to the else belongs to the state with data. Spacers of 5 dp and 20 dp
            // separate the subtitle, donut and chip row.
            if (data.hasData) {
                Spacer(Modifier.height(5.dp))
                Text(
                    text = data.lastGenerated,
                    color = FWAColors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = FWATypography.subtitleTextStyle
                )
                Spacer(Modifier.height(20.dp))
                CompliantDonutSection(data.percentage)
                Spacer(Modifier.height(20.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The chip takes weight 1f, so it fills the row and pushes the export icon to
                    // the trailing edge. Its tap calls onClick with true, which callers can tell
                    // apart from the body tap's false.
                    FailedCountSection(Modifier.weight(1f), data.failCount, {
                        onClick(true)
                    })
                    // The icon appears only when FWAUtil.enableExportComplianceReportFeature is
                    // true. The inner padding(12.dp) comes after the tooltip clickable, so it
                    // enlarges the touch target around the drawn icon.
                    if (data.hasData && FWAUtil.enableExportComplianceReportFeature) {
                        Icon(
                            painterResource(R.drawable.fwa_ic_export_report),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .clickableWithToolTip(
                                    "View Detailed Report",
                                    indication = ripple(false),
                                    onClickACtion = onDownloadClicked
                                )
                                .padding(12.dp),
                            tint = FWAColors.textTertiary
                        )
                    }
                }
            } else {
                // weight(1f) gives the Box the Column's leftover height, so with a minimum height
                // (as in the third preview) the hint sits vertically centered; with no extra
                // height it just wraps the text.
                Box(
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.configure_in_desktop_client),
                        color = FWAColors.textSecondary,
                        style = FWATypography.subtitleTextStyle,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

/**
 * Lays out the donut and its labels side by side. The donut is 46 dp and vertically centered,
 * separated by gap (8 dp by default) from a column with the percentage and the word Compliant.
 */
@Composable
@Suppress("FunctionNaming")
fun CompliantDonutSection(percentage: Float, modifier: Modifier = Modifier, gap: Dp = 8.dp) {
    Row(
        modifier,
        verticalAlignment = Alignment.Top
    ) {
        CompliantDonut(
            percentage = percentage,
            modifier = Modifier
                .size(46.dp)
                .align(Alignment.CenterVertically)
        )
        Spacer(Modifier.width(gap))
        Column {
            // DecimalFormat("#") prints no decimals and rounds with HALF_EVEN, so 71f gives "71%",
            // 77.4f gives "77%", 76.5f gives "76%" and 77.5f gives "78%".
            Text(
                text = "${DecimalFormat("#").format(percentage)}%",
                color = FWAColors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FWATypography.fontFamilyRobotoMedium
            )
            Spacer(Modifier.height(3.dp))
            Text(
                text = "Compliant",
                color = FWAColors.textSecondary,
                style = FWATypography.subtitleTextStyle
            )
        }
    }
}

/**
 * Draws a bordered chip with a fail icon, the label Failed and the count. The chip is only
 * interactive when failCount is at least 1.
 */
@Composable
private fun FailedCountSection(modifier: Modifier = Modifier, failCount: Int, onClick: () -> Unit) {
    // Border is drawn first, then clip limits the ripple to the same 8 dp rounded shape. Padding
    // comes last, so the whole chip, including its padding, responds to taps.
    Row(
        modifier = modifier
            .border(0.5.dp, FWAColors.tintGrey, RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .run {
                // Only clickable when there are failed items to show
                if (failCount >= 1) {
                    // This interaction source is remembered only on the branch where failCount >=
                    // 1, so it exists only while the chip is clickable.
                    clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                        onClick = onClick
                    )
                } else {
                    // For zero or negative counts the modifier chain passes through unchanged,
                    // leaving no click handler and no ripple.
                    this
                }
            }
            .padding(horizontal = 10.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With failCount 0 (or below) the icon is drawn at 20% alpha and the count reads "-". With
        // 10 it is fully opaque and reads "10".
        Image(
            painterResource(R.drawable.compliance_fail),
            null,
            Modifier.size(18.dp),
            alpha = if (failCount >= 1) 1f else .2f
        )
        Spacer(Modifier.width(5.dp))
        Text(
            text = "Failed",
            modifier = Modifier.weight(1f),
            color = FWAColors.textSecondary,
            style = FWATypography.subtitleTextStyle
        )
        Text(
            text = if (failCount >= 1) failCount.toString() else "-",
            color = FWAColors.textSecondary,
            fontFamily = FWATypography.fontFamilyRobotoMedium,
            style = FWATypography.subtitleTextStyle
        )
    }
}

/**
 * Chooses the ring color from the value DonutProgress hands to colorOf. Values of 60 and above are
 * green, values from 50 up to below 60 are orange, and anything lower is red. For example, 71 is
 * green, 55 is orange and 49.9 is red.
 */
@Composable
fun CompliantDonut(percentage: Float, modifier: Modifier = Modifier) {
    // The three colors are read once per composition and captured by the colorOf lambda.
    val compliancePieGreen = FWAColors.severityClear
    val compliancePieOrange = FWAColors.severityTrouble
    val compliancePieRed = FWAColors.severityCritical
    DonutProgress(
        percentage = percentage,
        colorOf = { pct ->
            when {
                pct >= 60 -> compliancePieGreen
                pct >= 50 -> compliancePieOrange
                else -> compliancePieRed
            }
        },
        modifier = modifier
    )
}

@Preview
@Composable
fun CompliantDonutSectionPreview() {
    CompliantDonutSection(percentage = 77F)
}

@Preview
@Composable
fun StandardsItemPreview() {
    Column(Modifier.background(FWAColors.tintGrey).padding(5.dp)) {
        // The three samples cover a nonzero fail count, a zero fail count (shown as "-" with a
        // dimmed, non-clickable chip), and a model built with an extra false argument. That third
        // sample is given a 150 dp minimum height so the hint branch has room to center.
        StandardsItem(
            ComplianceStandardsModel.StandardsItemModel(
                "PCI - DSS",
                71f,
                "on 2021-12-03 15:31",
                10
            )
        )
        Spacer(Modifier.height(10.dp))
        StandardsItem(
            ComplianceStandardsModel.StandardsItemModel("NIST", 100f, "on 2021-12-03 15:31", 0)
        )
        Spacer(Modifier.height(10.dp))
        StandardsItem(
            ComplianceStandardsModel.StandardsItemModel("PCI - DSS", 0f, "", 0, false),
            Modifier.defaultMinSize(minHeight = 150.dp)
        )
    }
}
