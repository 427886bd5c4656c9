/*
 * Draws one row of a side-by-side change diff in two layouts, a landscape row with left and right
 * text around a central line-number column and a portrait row with a line number and one text
 * column. Both color the text by line type through diffViewListSectionTextColor. Both switch
 * background, number style and a selection marker on isSelected. The portrait row reports its
 * measured text height to the caller through onTextRendered and takes back a minimum height as
 * textHeight.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.ChangesDiffModel
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Shows only leftDiffData.rowCount in the number column. The left text is end-aligned and the
 * right text start-aligned, so both sides sit against the central column.
 */
@Composable
fun DiffViewListSectionItemLandscape(
    modifier: Modifier = Modifier,
    leftDiffData: ChangesDiffModel.ChangesDiffItemModel,
    rightDiffData: ChangesDiffModel.ChangesDiffItemModel,
    onClicked: () -> Unit,
    isSelected: Boolean,
    maxTextWidth: Dp,
) {

    // Remembered so the same source survives recomposition; with indication = null the row reacts
    // to clicks without a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    // Both 1dp borders and the number box use fillMaxHeight, which needs the intrinsic row height
    // to stretch them when one side wraps onto more lines than the other.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max) // This makes the row as tall as its largest child
                .background(
                    if (isSelected) {
                        // A selected row uses a translucent black at 0.03 alpha instead of the
                        // surface color.
                        Color.Black.copy(alpha = 0.03f)
                    } else {
                        FWAColors.ltColorSurface
                    }
                )
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClicked),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top // This keeps the line numbers at the very top
    ) {

        // 1. LEFT SIDE: Text Content (Weight 1)
        Text(
            text = leftDiffData.rowData,
            modifier =
                Modifier
                    .weight(1f)
                    .padding(start = 15.dp, top = 14.dp, end = 20.dp, bottom = 14.dp),
            color = diffViewListSectionTextColor(leftDiffData.rowType),
            fontFamily = FWATypography.fontFamilyRobotoRegular,
            textAlign = TextAlign.End,
            style = FWATypography.subtitleTextStyle
        )

        // 2. CENTER: Left Line Border (1dp) - stretches to Row height
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(1.dp)
                .background(FWAColors.ltItemDividerAndBorderColor)
        )

        // 3. CENTER: Line Number Container
        Box(
            modifier =
                Modifier
                    .fillMaxHeight()
                    .width(IntrinsicSize.Max),
            contentAlignment = Alignment.TopCenter
        ) {
            // The number box is sized with IntrinsicSize.Max, so this fillMaxWidth divider matches
            // the width of the number text below it.
            if (isSelected) {
                // Active Indicator (Top Line)
                TabRowDefaults.Divider(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .fillMaxWidth(), // Ensure it spans the Max width of the Box
                    thickness = 2.dp,
                    color = FWAColors.ltColorTextButtonColor
                )
            }

            // maxTextWidth is a minimum width shared by the caller, so numbers of different
            // lengths (for example 9 and 120) give every row the same column width and the borders
            // line up.
            Text(
                text = leftDiffData.rowCount.toString(),
                modifier =
                    Modifier
                        .padding(horizontal = 12.dp, vertical = 14.dp)
                        .defaultMinSize(minWidth = maxTextWidth),
                color = if (isSelected) FWAColors.ltColorTextButtonColor else FWAColors.ltTextContentLight,
                fontSize = if (isSelected) 15.sp else 14.sp,
                fontFamily = if (isSelected) FWATypography.fontFamilyRobotoMedium else FWATypography.fontFamilyRobotoRegular,
                textAlign = TextAlign.Center
            )
        }

        // 4. CENTER: Right Line Border (1dp) - stretches to Row height
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(1.dp)
                .background(FWAColors.ltItemDividerAndBorderColor)
        )

        // 5. RIGHT SIDE: Text Content (Weight 1)
        Text(
            text = rightDiffData.rowData,
            modifier =
                Modifier
                    .weight(1f)
                    .padding(start = 20.dp, top = 14.dp, end = 15.dp, bottom = 14.dp),
            color = diffViewListSectionTextColor(rightDiffData.rowType),
            fontFamily = FWATypography.fontFamilyRobotoRegular,
            textAlign = TextAlign.Start,
            style = FWATypography.subtitleTextStyle
        )
    }
}

/**
 * The caller owns the height exchange. onTextLayout reports the text's pixel height through
 * onTextRendered, and textHeight comes back as a pixel minimum for the text area.
 */
@Composable
fun DiffViewListSectionItemPortrait(
    modifier: Modifier = Modifier,
    diffData: ChangesDiffModel.ChangesDiffItemModel,
    onClicked: () -> Unit,
    isSelected: Boolean,
    maxTextWidth: Dp,
    onTextRendered: (height: Int) -> Unit,
    textHeight: Int
) {

    // Same remembered, ripple-free click handling as the landscape row.
    val interactionSource = remember { MutableInteractionSource() }

    // With IntrinsicSize.Min the row height follows its content, and that lets the 3dp selection
    // bar below fill the row height with fillMaxHeight.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min) // Key for side-by-side stretching
                .background(
                    if (isSelected) {
                        Color.Black.copy(alpha = 0.03f)
                    } else {
                        FWAColors.ltColorSurface
                    }
                )
                .clickable(interactionSource = interactionSource, indication = null, onClick = onClicked),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {

        // Selection is shown by a 3dp bar on the leading edge instead of the landscape row's top
        // divider.
        if (isSelected) {
            // Selected state shows a blue bar on the leading edge
            TabRowDefaults.Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(3.dp),
                color = colorResource(R.color.Lt_font_blue)
            )
        } else {
            // An empty slot of the same 3dp width keeps the number and text from shifting sideways
            // when selection toggles.
            Spacer(modifier = Modifier.width(3.dp))
        }

        // A selected number uses 15sp medium instead of 14sp regular, so its width can change.
        // defaultMinSize with maxTextWidth keeps the text column starting at the same place in
        // each row.
        Text(
            text = diffData.rowCount.toString(),
            modifier =
                Modifier
                    .padding(start = 15.dp, top = 14.dp, bottom = 14.dp)
                    .defaultMinSize(minWidth = maxTextWidth),
            color = if (isSelected) FWAColors.ltColorTextButtonColor else FWAColors.ltTextContentLight,
            fontSize = if (isSelected) 15.sp else 14.sp,
            fontFamily = if (isSelected) FWATypography.fontFamilyRobotoMedium else FWATypography.fontFamilyRobotoRegular,
        )

        // heightIn is placed inside the padding, so textHeight limits only the text area. For
        // example, textHeight 84 at density 2.0 gives a 42dp minimum, and the 14dp top and bottom
        // padding add 28dp more.
        Text(
            text = diffData.rowData,
            modifier = Modifier
                .padding(start = 10.dp, top = 14.dp, end = 15.dp, bottom = 14.dp)
                .weight(1f)
                .heightIn(min = with(LocalDensity.current) { textHeight.toDp() }),
            color = diffViewListSectionTextColor(diffData.rowType),
            fontSize = 14.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular,
            textAlign = TextAlign.Left,
            onTextLayout = { textLayoutResult ->
                onTextRendered(textLayoutResult.size.height)
            },
        )
    }
}

/**
 * Maps a line type to its text color. Normal lines use the theme's dark content color, and the
 * other three types use fixed ARGB literals.
 */
private fun diffViewListSectionTextColor(changeType: ChangesDiffModel.ChangesDiffLineType) : Color {
    // The when is an expression with no else branch, so it must cover every line type, and adding
    // a new type needs a new branch here.
    return when(changeType) {
        ChangesDiffModel.ChangesDiffLineType.NORMAL_LINE -> FWAColors.ltTextContentDark
        ChangesDiffModel.ChangesDiffLineType.ADDED_LINE -> Color(0xFF009A49)
        ChangesDiffModel.ChangesDiffLineType.MODIFIED_LINE -> Color(0xFF2738DB)
        ChangesDiffModel.ChangesDiffLineType.DELETED_LINE -> Color(0xFFB30900)
    }
}
