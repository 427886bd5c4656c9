/*
 * Draws a row of tabs inside one bordered, rounded container and animates the switch between the
 * views those tabs select. CenteredStaticTabs keeps no selection state of its own. The caller
 * passes in the selected index and gets the tapped index back through onClick. The caller must
 * then pass that new index in again for the highlight to move. CenteredStaticTabsAnimatedContainer
 * wraps the content shown for a tab and uses a signed difference to choose which way the views
 * slide, while the preview runs the select-and-feed-back loop with its own local index.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.ui.common.utils.CurrentScreen
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * - (public) Customizable Tabs - to support different design specs
 */
@Composable
fun CenteredStaticTabs(
    modifier: Modifier = Modifier,
    borderThickness: Dp = getDividerThickness(3f),
    borderColor: Color = FWAColors.ltItemDividerAndBorderColor,
    backgroundColor: Color = FWAColors.ltColorSurface,
    selectedBackgroundColor: Color = FWAColors.ltFilledColor,

    currentSelectedTabIndex: Int,
    constantWidthTabs: Boolean = true,
    textSize: TextUnit = TextUnit.Unspecified,

    tabPaddingValues: PaddingValues = PaddingValues(
        horizontal = when (CurrentScreen.getScreenWidthSizeClass()) {
            // Horizontal tab padding grows with the screen width class, so each tab gets 10.dp on
            // each side on a compact screen and 50.dp on an expanded one.
            CurrentScreen.Size.Compact -> 10.dp
            CurrentScreen.Size.Medium -> 30.dp
            CurrentScreen.Size.Expanded -> 50.dp
        },
        vertical = 8.dp
    ),

    titles: List<String>,
    onClick: (index: Int) -> Unit
) {
    // On compact screens the container spans the full width; otherwise it is only as wide as the
    // widest intrinsic width of its content, and the parent decides where it sits.
    val wrapContentWidth = if (CurrentScreen.getScreenWidthSizeClass() == CurrentScreen.Size.Compact) {
        Modifier.fillMaxWidth()
    } else {
        Modifier.width(IntrinsicSize.Max)
    }

    // custom properties
    val tabBorder = BorderStroke(borderThickness, borderColor)
    // One shape serves the border, the background and the clip, so the selected tab's fill and its
    // ripples are cut to the rounded corners instead of spilling past them.
    val tabShape = RoundedCornerShape(8.dp)

    // border, shape, background and clip for the outer container of all the tabs
    val containerModifier = modifier
        .height(IntrinsicSize.Max)
        .then(wrapContentWidth)
        .border(tabBorder, tabShape)
        .background(backgroundColor, tabShape)
        .clip(tabShape)


    // The row's height is IntrinsicSize.Max, which gives each tab's and divider's fillMaxHeight a
    // finite target: the tallest title, even when a title wraps onto more lines.
    Row(
        modifier = containerModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        for (index in titles.indices) {
            val currentText = titles[index]
            // The ripple uses the selected colour, so a press briefly shows the fill the tab will
            // get once it is selected.
            val rippleIndicator = ripple(bounded = true, color = selectedBackgroundColor)
            // This remember runs once per loop pass, so each tab keeps its own interaction source
            // by its position in the list.
            val interactionSource = remember {   MutableInteractionSource() }

            val isSelectedTab = index == currentSelectedTabIndex

            // **** Divider between two tabs (except the 0 index)
            if (index != 0) {
                // A divider goes before every tab except the first, so n titles give n-1 dividers,
                // each as wide as the border and as tall as the row.
                ListItemDivider(
                    Modifier
                        .fillMaxHeight()
                        .width(borderThickness)
                )
            }

            // Modifier order matters here: clickable and background come before padding, so the
            // touch area and the highlight cover the whole padded box, not just the text. When
            // constantWidthTabs is true, weight(1f) shares the row's width among the tabs.
            val tabItemModifier = Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = rippleIndicator,
                    onClick = { onClick(index) }
                )
                .background(if (isSelectedTab) selectedBackgroundColor else Color.Transparent)
                .padding(tabPaddingValues)
                .thenIf(constantWidthTabs, Modifier.weight(1f))
                .fillMaxHeight()

            Box(
                modifier = tabItemModifier,
                contentAlignment = Alignment.Center
            ) {
                // Only the text colour follows the selection, while the font and style stay fixed,
                // so selecting a tab does not change its measured width.
                Text(
                    text = currentText,
                    color = if (isSelectedTab) FWAColors.ltColorTextButtonColor else FWAColors.ltTextContentLight,
                    fontSize = textSize,
                    fontFamily = FWATypography.fontFamilyRobotoMedium,
                    textAlign = TextAlign.Center,
                    style = FWATypography.contentTextStyle
                )
            }
        }
    }
}

/**
 * - (public) - Horizontal Animation while switching between static views
 */
@Composable
fun <S> CenteredStaticTabsAnimatedContainer(
    targetState: S,
    difference: Int,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.TopStart,
    content: @Composable AnimatedVisibilityScope.(targetState: S) -> Unit,
) {

    // The transition lambda is remembered per difference value. A positive difference, such as 2
    // when moving from tab 0 to tab 2, slides the new view in from the right (offset +width) and
    // the old one out to the left (offset -width). Zero or a negative difference mirrors this, and
    // both halves take 200 ms.
    val transitionSpec: AnimatedContentTransitionScope<S>.() -> ContentTransform = remember(difference) {
        {
            if (difference > 0) {
                slideInHorizontally(animationSpec = tween(200)) { it } togetherWith slideOutHorizontally(animationSpec = tween(200)) { -it }
            } else {
                slideInHorizontally(animationSpec = tween(200)) { -it } togetherWith slideOutHorizontally(animationSpec = tween(200)) { it }
            }
        }
    }

    // AnimatedContent animates whenever targetState changes, so difference must already carry the
    // new direction in that same composition.
    AnimatedContent(
        targetState = targetState,
        modifier = modifier,
        transitionSpec = transitionSpec,
        contentAlignment = contentAlignment,
        content = content
    )
}


@Preview(name = "LT - Centered Static Tabs", group = "Centered Static Tabs")
@Composable
fun CenteredStaticTabsPreview() {
    // The preview holds the selected index itself; onClick writes the tapped index back, which
    // recomposes the tabs with the new highlight.
    var tabIndex by remember { mutableStateOf(0) }
    FWATheme {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 20.dp),
            contentAlignment = Alignment.Center
        ) {
            // With the default colours, border and padding, four titles give three dividers and,
            // since constantWidthTabs defaults to true, four equal-width tabs.
            CenteredStaticTabs(
                modifier = Modifier.padding(10.dp),
                currentSelectedTabIndex = tabIndex,
                titles = listOf("All", "Pass", "Fail", "Usercall"),
                onClick = { tabIndex = it }
            )
        }
    }
}
