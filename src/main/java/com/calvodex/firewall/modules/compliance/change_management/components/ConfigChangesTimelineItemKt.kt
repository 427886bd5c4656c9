/*
 * Draws one change-history entry as a timeline row: a small circle marker, a header chip showing
 * when and by whom the change was made, and a table of change details on a rounded card. Layout is
 * done with a ConstraintLayout whose four references depend on each other. The marker is centred
 * on the header, the header and details are placed against the card, and the card's left edge is
 * set from the header's start. The card is declared last but drawn behind the others, so the
 * header chip can stick out past the card's left edge.
 */
package com.calvodex.firewall.modules.compliance.change_management.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Renders one timeline entry from the given ConfigChangeItemModel. The caller's modifier is
 * applied before fillMaxWidth, so the entry always spans the full available width.
 */
@Composable
fun ConfigChangesTimelineItem(
    modifier: Modifier = Modifier, configChangeItemModel: ConfigChangesModel.ConfigChangeItemModel
) {
    ConstraintLayout(
        modifier = modifier.fillMaxWidth()
    ) {
        val (dotLayout, headerLayout) = createRefs()
        val (card, detailsLayout) = createRefs()
        // The margins below are derived from these base sizes, so changing one dimension moves
        // several elements. For example, the marker's 10dp margin plus its 10dp size plus 0.75 ×
        // 10dp puts the header start at 27.5dp.
        val lineToTheNext = Dp(2f)
        val cardLeftRightMargin = Dp(15f)
        val cardTopMargin = Dp(15f)
        val gap = Dp(10f)

        // The timeline dot is a 10dp circle drawn with a 1.5dp outline. Its top and bottom are
        // both linked to the header, which centres it vertically on the header row.
        Spacer(modifier =
        Modifier
            .size(gap)
            .border(1.5.dp, FWAColors.ltTextContentLight, CircleShape)
            .background(color = FWAColors.ltColorSurface, shape = CircleShape)
            .constrainAs(dotLayout) {
            start.linkTo(parent.start, margin = gap)
            top.linkTo(headerLayout.top)
            bottom.linkTo(headerLayout.bottom)
        })

        Row(verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.constrainAs(headerLayout) {
                // The header's top and end are tied to the card, while the card's start is tied
                // back to the header. As a result, the header sits 15dp below the card's top and
                // 15dp inside its right edge.
                start.linkTo(dotLayout.end, margin = gap * 0.75f)
                top.linkTo(card.top, margin = cardTopMargin)
                end.linkTo(card.end, margin = cardLeftRightMargin)
                width = Dimension.fillToConstraints
            },
            horizontalArrangement = Arrangement.Absolute.SpaceBetween) {
            val context = LocalContext.current
            // The chip shape comes from getCustomShape. The same shape is used for the border and
            // the clip, so the outline and the filled background line up.
            val customShape = getCustomShape(context)
            // weight(1f, false) lets the chip take up to the space left by the arrow icon without
            // stretching when the text is short. The 17dp start padding keeps the text clear of
            // the part of the chip that lies outside the card.
            Column(
                modifier = Modifier
                    .border(BorderStroke(0.5.dp, Color(0xFF2A79FF)), customShape)
                    .clip(customShape)
                    .background(
                        Color(0xFFF5FAFF)
                    )
                    .padding(start = gap * 1.7f)
                    .weight(1f, false),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The vertical padding is lineToTheNext × 3, which gives 6dp above and below the
                // timestamp line.
                Text(
                    text = "${configChangeItemModel.time}, by ${configChangeItemModel.changedBy}",
                    modifier = Modifier
                        .padding(vertical = lineToTheNext * 3f)
                        .padding(end = gap),
                    fontSize = 15.sp,
                    fontFamily = FWATypography.fontFamilyRobotoRegularItalic
                )
            }
            Icon(
                imageVector = Icons.AutoMirrored.Outlined.KeyboardArrowRight,
                contentDescription = null,
                modifier = Modifier.size(gap * 1.8f),
                tint = FWAColors.ltTextContentDim
            )
        }

        Column(verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.constrainAs(detailsLayout) {
                top.linkTo(headerLayout.bottom, margin = gap * 1.2f)
                bottom.linkTo(card.bottom, margin = gap * 0.3f)
                // Starting at header start + 31.5dp puts the details at 59dp from the parent. That
                // is 15dp inside the card's 44dp left edge, which matches the 15dp right margin.
                start.linkTo(headerLayout.start, margin = gap * 3.15f)
                end.linkTo(card.end, margin = cardLeftRightMargin)
                width = Dimension.fillToConstraints
            }) {
            // mapOf keeps insertion order, so the rows appear in the order listed. The numeric
            // counts are converted to strings because Text takes a String.
            mapOf(
                "Changed from" to configChangeItemModel.changedFrom,
                "Version" to configChangeItemModel.versionNo,
                "Config Changes" to configChangeItemModel.totalChanges.toString(),
                "Change Type" to configChangeItemModel.type,
                "Rule Changes" to configChangeItemModel.ruleChangeCount.toString()
            ).forEach { (k, v) ->
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = gap * 1.2f),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start) {
                    // Label and value each take half the row width through equal 0.5 weights. A
                    // long value wraps inside its half rather than pushing the label aside.
                    Text(
                        text = k,
                        modifier = Modifier
                            .weight(0.5f)
                            .padding(end = cardLeftRightMargin),
                        color = FWAColors.ltTextContentLight,
                        style = FWATypography.contentTextStyle
                    )
                    Text(
                        text = v,
                        modifier = Modifier
                            .weight(0.5f)
                            .padding(end = cardLeftRightMargin),
                        color = FWAColors.ltTextContentDark,
                        style = FWATypography.contentTextStyle
                    )
                }
            }
        }

        // Card background, drawn behind the header and the details
        Spacer(
            modifier = Modifier
                .constrainAs(card) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                    // The card's left edge is 27.5dp + 16.5dp = 44dp from the parent start. This
                    // leaves the dot and the first part of the header chip outside the card, while
                    // the card still stretches to the parent's top, bottom and end.
                    start.linkTo(headerLayout.start, margin = gap * 1.65f)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .zIndex(-1f)
                .border(
                    0.5.dp,
                    Color(0xFFBFC8D3),
                    RoundedCornerShape(12.dp))
                .background(color = FWAColors.ltColorSurface, shape = RoundedCornerShape(12.dp))
        )
    }
}
