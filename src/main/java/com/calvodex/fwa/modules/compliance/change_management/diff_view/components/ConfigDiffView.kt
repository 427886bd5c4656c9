/*
 * Shows the result of comparing two configuration versions held in DiffViewViewModel.diffState,
 * switching between a loading indicator, an error section with retry, and the diff itself. On
 * success the paired left and right rows are first narrowed by the view model's appliedFilter.
 * They are then drawn as one side-by-side table in landscape, or as two stacked lists whose
 * scrolling is kept in step in portrait. A filter dialog, a diff-limit alert, a go-to-top button
 * and a rotate button surround the content, and the filter dialog writes back to the view model.
 * Shared state such as the main list position, the selected row, the toolbar visibility and the
 * rotate-button pulse is hoisted to the top so it outlives branch switches.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.ChangesDiffModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.lines
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.isFilterChanged
import com.calvodex.fwa.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.fwa.ui.common.utils.ToolbarUtil
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.components.mes_page.MESProgressIndicator
import com.calvodex.mes_utils.common.utils.boxShadow
import com.calvodex.mes_utils.common.utils.thenIf
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * Three-step lifecycle of the one-time colour pulse on the rotate button: YET2START before it
 * runs, ANIMATING while the highlight colour is shown, ENDED afterwards. Enums are Serializable,
 * so rememberSaveable can keep it, and a rotation that recreates the screen restores ENDED instead
 * of replaying the pulse.
 */
enum class AnimationState {
    YET2START,
    ANIMATING,
    ENDED
}

/**
 * The caller supplies changeOrientationToLandscape to request an orientation, true for landscape
 * and false for portrait; this function only reads the current orientation and never changes it
 * itself. deviceName becomes the toolbar title, with a fallback when null, and navController is
 * used only for the compare-config route.
 */
@Composable
fun ConfigDiffView(
    modifier: Modifier,
    changeOrientationToLandscape: (Boolean) -> Unit,
    diffViewViewModel: DiffViewViewModel,
    deviceName: String?,
    navController: NavHostController,
    onBackPressed: () -> Unit
) {
    val configuration = LocalConfiguration.current
    // Chooses between the single side-by-side table and the two stacked portrait panels; because
    // it comes from LocalConfiguration, a rotation recomposes the whole screen with the other
    // layout.
    val isLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    // Saved across configuration changes so the rotate-button pulse plays at most once per saved
    // screen state; the effect in the success branch is what advances it.
    val animationState = rememberSaveable {
        mutableStateOf(AnimationState.YET2START)
    }
    // Rotate button background is tintSurface before and after the pulse, and during ANIMATING it
    // is white on a dark system theme or textPrimary otherwise. With this 1000 ms linear tween and
    // the 1.5 s ANIMATING window set below, the colour takes 1 s to reach the highlight, holds for
    // about 0.5 s, then takes 1 s to fade back.
    val fabBgColor by animateColorAsState(
        targetValue = if (animationState.value == AnimationState.YET2START
            || animationState.value == AnimationState.ENDED
        ) FWAColors.tintSurface
        else if (isSystemInDarkTheme()) Color.White else FWAColors.textPrimary,
        animationSpec = tween(durationMillis = 1000, easing = LinearEasing)
    )

    // The target never changes here, so the tint resolves to textTertiary and animates only if
    // FWAColors.textTertiary yields a different colour between compositions.
    val fabIconTint by animateColorAsState(
        targetValue = FWAColors.textTertiary,
        animationSpec = tween(durationMillis = 1000, easing = LinearEasing)
    )

    // Set to true by the toolbar filter icon and back to false by the dialog's dismiss callback;
    // plain remember, so an open dialog is not restored after the screen is recreated.
    val showDiffFiltersDialog = remember {
        mutableStateOf(false)
    }

    // Holds the diff-limit warning text, where non-null means the alert should show. It is filled
    // from each successful response and cleared by the alert's dismiss or by a later response
    // without a message.
    val diffLimitAlertDialogMessage =
        remember {
            mutableStateOf<String?>(null)
        }

    // The dialog reads diffCount by casting diffState to Success, so it depends on being open only
    // while the diff has loaded; the filter icon that opens it is drawn only in that state.
    if (showDiffFiltersDialog.value) {
        // onApplyFilter logs the choice, stores it on the view model, and calls fetchDiff only
        // when the request itself must change: a switch between no filter and a filter, or a
        // different linesIndex. For example, going from a filter with linesIndex 2 to one with
        // linesIndex 2 but deleted toggled makes no call, which leaves the loaded rows to the
        // client-side filter in the success branch. Two null filters compare equal on linesIndex
        // and also make no call.
        ChangesFilterDialog(
            onDismiss = { showDiffFiltersDialog.value = false },
            onApplyFilter = { newFilter ->
                FWAUtil.callback?.addEventToApptics(
                    eventName = ZAEvents.DIFF_VIEW.FILTER_APPLIED,
                    data = hashMapOf<String, Any>(
                        *(
                            newFilter?.run {
                                // A non-null filter is logged as content diff_only with each flag
                                // and its lines value as strings, while a null filter, which keeps
                                // every row, is logged as all_lines. The spread operator passes
                                // the chosen array of pairs to hashMapOf as varargs.
                                arrayOf(
                                    "content" to "diff_only",
                                    "added" to added.toString(),
                                    "modified" to modified.toString(),
                                    "deleted" to deleted.toString(),
                                    "lines" to lines.toString()
                                )
                            } ?: arrayOf(
                                "content" to "all_lines"
                            )
                        )
                    )
                )
                val lastAppliedFilter = diffViewViewModel.appliedFilter
                diffViewViewModel.appliedFilter = newFilter
                if ((lastAppliedFilter != null && newFilter == null)
                    || (lastAppliedFilter == null && newFilter != null)
                    || (lastAppliedFilter?.linesIndex != newFilter?.linesIndex))
                    diffViewViewModel.fetchDiff()
            },
            diffCount = (diffViewViewModel.diffState.value as APIResultWrapper.Success<ChangesDiffModel>)
                .data.diffCount,
            appliedFilter = diffViewViewModel.appliedFilter
        )
    }

    // Shared by every version header. In landscape it first asks the caller for portrait, then
    // navigates to the config_choose_view route and logs the click; in portrait it navigates
    // directly.
    val compareConfigClick = {
        if (isLandscape) {
            // false requests portrait before navigating away.
            changeOrientationToLandscape(false)
        }
        navController.navigate("config_choose_view")
        FWAUtil.callback?.addEventToApptics(ZAEvents.DIFF_VIEW.COMPARE_CONFIG_CLICKED)
    }

    // The alert shows only while a message is set and the diff is in Success, so a pending message
    // stays hidden during a reload rather than being dropped. The next successful response then
    // replaces it with its own message, or with null.
    diffLimitAlertDialogMessage.value?.let {
        if (diffViewViewModel.diffState.value is APIResultWrapper.Success) {
            DiffLimitExceedsAlertDialog(
                title = "Diff Limit Exceeds",
                message = it,
                onDismiss = {
                    diffLimitAlertDialogMessage.value = null
                }
            )
        }
    }

    // One list state shared by the landscape table and the portrait left panel, and read by the
    // go-to-top button. Hoisting it here lets it persist while the branch below switches; the
    // Loading branch resets it to the top.
    val lazyListState = rememberLazyListState()
    // True shows the toolbar. In landscape the collapsing list reports visibility through
    // isToolBarVisible, and the go-to-top button forces it back to true; the portrait lists never
    // change it.
    val isToolBarIsVisible = remember {
        mutableStateOf(true)
    }
    // Index of the highlighted row within the filtered lists, with -1 meaning none. Tapping any
    // cell of a row sets it. Because it indexes the filtered lists, changing the filter can leave
    // the highlight on a different pair of lines.
    val selectedIndex = rememberSaveable {
        mutableIntStateOf(-1)
    }
    // derivedStateOf makes readers recompose only when the answer flips, not on every scroll
    // frame. It is true once the first visible item is anything but index 0, and that is what
    // shows the go-to-top button.
    val isScrolledBelowFirstItem by remember {
        derivedStateOf { lazyListState.firstVisibleItemIndex != 0 }
    }

    // Box layers the two floating buttons over the page content at its bottom corners.
    Box(
        modifier = modifier
            .fillMaxSize()
    ) {
        // Stacks the collapsible toolbar above whatever the current diffState renders.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The toolbar expands and shrinks vertically as isToolBarIsVisible changes, which
            // hands its height to the list below.
            AnimatedVisibility(
                visible = isToolBarIsVisible.value,
                enter = expandVertically(),
                exit = shrinkVertically()
            ) {
                // Selects the applied-filter icon variant from the filter stored on the view
                // model.
                val isFilterChanged = isFilterChanged(diffViewViewModel.appliedFilter)
                // The filter action is offered only after the diff has loaded, which the dialog's
                // Success cast relies on. Tapping it logs an event and opens the dialog.
                Toolbar(
                    title = deviceName,
                    onBackPressed = onBackPressed,
                    hasFilter = diffViewViewModel.diffState.value is APIResultWrapper.Success,
                    isFilterChanged = isFilterChanged,
                    onFilterClicked = {
                        FWAUtil.callback?.addEventToApptics(ZAEvents.DIFF_VIEW.FILTER_CLICKED)
                        showDiffFiltersDialog.value = true
                    }
                )
            }
            val diffState = diffViewViewModel.diffState
            // Each diffState value selects one branch. Leaving a branch disposes its effects and
            // remembered values, which is why the LaunchedEffect(Unit) blocks below run again
            // every time their branch is re-entered.
            when (val apiResult = diffState.value) {
                is APIResultWrapper.Loading -> {
                    // Runs once per entry into Loading, so every fetch, including one triggered by
                    // a filter change, starts the next result at the top of the shared list.
                    LaunchedEffect(Unit) {
                        lazyListState.scrollToItem(0)
                    }
                    // Fills the area under the toolbar while the request is pending.
                    MESProgressIndicator(
                        modifier = Modifier.fillMaxSize(),
                    )
                }

                is APIResultWrapper.Error -> {
                    val error = apiResult
                    // Retry repeats fetchDiff, which reuses the filter already stored on the view
                    // model.
                    FWAErrorSection(
                        modifier = Modifier.fillMaxSize(),
                        error = error,
                        onTryAgain = {
                            diffViewViewModel.fetchDiff()
                        }
                    )
                }

                is APIResultWrapper.Success<ChangesDiffModel> -> {
                    // Finds the left header's dropdown entry by config type, then by version. Both
                    // !! operators require versionsMapping to hold leftConfigType and an entry
                    // whose version equals leftVersion; otherwise composition throws a
                    // NullPointerException.
                    val leftPanelDropDownModel = diffViewViewModel.versionsMapping[
                        apiResult.data.leftConfigType
                    ]!!.find {
                        it.version == apiResult.data.leftVersion
                    }!!
                    // Same lookup for the right header using rightConfigType and rightVersion,
                    // with the same requirement.
                    val rightPanelDropDownModel = diffViewViewModel.versionsMapping[
                        apiResult.data.rightConfigType
                    ]!!.find {
                        it.version == apiResult.data.rightVersion
                    }!!

                    // Copies this response's diff-limit message into the hoisted state once per
                    // entry into Success, and logs an event only when a message is present. A null
                    // message clears any message left from an earlier response.
                    LaunchedEffect(Unit) {
                        diffLimitAlertDialogMessage.value =
                            apiResult.data.diffLimitExceedsMessage
                        if (diffLimitAlertDialogMessage.value != null)
                            FWAUtil.callback?.addEventToApptics(ZAEvents.DIFF_VIEW.DIFF_LIMIT_EXCEEDED)
                    }

                    // Advances the rotate-button pulse. It runs once per entry into Success, and
                    // because animationState is saved, only the first success on a fresh screen
                    // still sees YET2START.
                    LaunchedEffect(Unit) {
                        // Any other state, including an ANIMATING interrupted by a rotation, is
                        // forced to ENDED so the button settles on its resting colour.
                        if (animationState.value != AnimationState.YET2START)
                            animationState.value = AnimationState.ENDED
                        else {
                            // One second after the first result the background starts animating
                            // toward the highlight; 1.5 s later it is sent back to the resting
                            // colour.
                            delay(1.seconds)
                            animationState.value = AnimationState.ANIMATING
                            delay(1.5.seconds)
                            animationState.value = AnimationState.ENDED
                        }
                    }

                    // Pairs row i of leftDiff with row i of rightDiff, keeps or drops each pair as
                    // a whole, then unzips. Both lists therefore stay equal in length and aligned
                    // by index, which the shared selection index, the landscape table and the
                    // portrait scroll sync all rely on. zip stops at the shorter list if the two
                    // differ in length.
                    val (leftDiffList, rightDiffList) =
                        with(apiResult.data) {
                            leftDiff.zip(rightDiff)
                                .filter { (left, right) ->
                                    val appliedFilter = diffViewViewModel.appliedFilter
                                    // A pair survives when no filter is set, when a selected kind
                                    // (added, modified or deleted) appears on either side, or when
                                    // lines is non-zero and both sides are NORMAL_LINE. For
                                    // example, with only added set, (NORMAL_LINE, ADDED_LINE)
                                    // stays, (MODIFIED_LINE, NORMAL_LINE) is dropped, and
                                    // (NORMAL_LINE, NORMAL_LINE) stays only if lines is non-zero.
                                    return@filter appliedFilter == null
                                            || (appliedFilter.added &&
                                            (left.rowType == ChangesDiffModel.ChangesDiffLineType.ADDED_LINE
                                                    || right.rowType == ChangesDiffModel.ChangesDiffLineType.ADDED_LINE))
                                            || (appliedFilter.modified &&
                                            (left.rowType == ChangesDiffModel.ChangesDiffLineType.MODIFIED_LINE
                                                    || right.rowType == ChangesDiffModel.ChangesDiffLineType.MODIFIED_LINE))
                                            || (appliedFilter.deleted &&
                                            (left.rowType == ChangesDiffModel.ChangesDiffLineType.DELETED_LINE
                                                    || right.rowType == ChangesDiffModel.ChangesDiffLineType.DELETED_LINE))
                                            || (appliedFilter.lines != 0 &&
                                            ((left.rowType == ChangesDiffModel.ChangesDiffLineType.NORMAL_LINE
                                                    && right.rowType == ChangesDiffModel.ChangesDiffLineType.NORMAL_LINE)))
                                }.unzip()
                        }

                    // Largest rowCount among the remaining left rows, or null when the filter left
                    // nothing.
                    val maxLineRowNumber = leftDiffList.maxOfOrNull {
                        it.rowCount
                    }
                    val textMeasurer = rememberTextMeasurer()
                    val lineNoColumnMinWidth = with(LocalDensity.current) {
                        // Number of digits in that count, defaulting to 1 for an empty list.
                        val digitCount = maxLineRowNumber?.toString()?.length ?: 1
                        val digit = 9
                        // A run of 9s with that many digits is measured in the same 15 sp title
                        // style that the numbers use; for a largest rowCount of 1234, the string
                        // 9999 is measured.
                        val numberTemplate = digit.toString().repeat(digitCount)
                        val numberSize =
                            textMeasurer.measure(
                                numberTemplate,
                                style = FWATypography.titleTextStyle
                                    .copy(fontSize = 15.sp)
                            )
                                .size
                        // The measured width is in pixels, so it is converted to dp with the
                        // current density. Every line-number cell uses it as a minimum width, so
                        // numbers of different lengths line up in one column.
                        return@with numberSize.width.toDp()
                    }

                    // Landscape uses one header row for both versions, then a single list in which
                    // each item shows the left and right rows side by side.
                    if (isLandscape) {
                        // Diff Top Layer
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(MaterialTheme.colorScheme.primary),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The left version header takes half of the remaining width through
                            // weight(1f); the right header takes the other half on the far side of
                            // the compare icon.
                            DiffViewTopSection(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(top = 7.dp, bottom = 9.dp)
                                    .padding(
                                        horizontal = 15.dp,
                                    ),
                                leftPanelDropDownModel,
                                apiResult.data.leftConfigType,
                                compareConfigClick
                            )
                            // This icon has no content description, so accessibility services skip
                            // it.
                            Icon(
                                painter = painterResource(R.drawable.ic_compare),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(24.dp),
                                tint = FWAColors.themeText
                            )
                            DiffViewTopSection(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(top = 7.dp, bottom = 9.dp)
                                    .padding(
                                        horizontal = 15.dp,
                                    ),
                                rightPanelDropDownModel,
                                apiResult.data.rightConfigType,
                                compareConfigClick
                            )
                        }

                        // Diff Layers
                        if (leftDiffList.isEmpty()) {
                            // When the filter leaves no pairs, a centred message takes the
                            // remaining height in place of the list.
                            NoComparisonView(Modifier.weight(1f))
                        } else
                            LazyColumnWithGoToTopFABAndCollapseOnScroll(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxWidth(),
                                isToolBarVisible = {
                                    isToolBarIsVisible.value = it
                                },
                                showGoToTopFAB = false,
                                lazyListState = lazyListState
                            ) {
                                // The collapsing container has its own go-to-top button turned
                                // off, because GoToTopFAB at the bottom of the Box already drives
                                // this list through the shared state. There is one item per kept
                                // pair, and left and right share the index because the two lists
                                // were unzipped together.
                                items(leftDiffList.count()) { index ->
                                    val leftDiff = leftDiffList[index]
                                    val rightDiff = rightDiffList[index]
                                    // Rows whose type colour equals gray at 0.6 alpha get a bold
                                    // number tinted in that colour and bold content. All other
                                    // rows get a normal-weight number in the title colour and Thin
                                    // content.
                                    val unknownColor = Color.Gray.copy(0.6000f)
                                    val leftDiffRowType = leftDiff.rowType
                                    val leftRowBold = leftDiffRowType
                                        .color == unknownColor
                                    val rightDiffRowType = rightDiff.rowType
                                    val rightRowBold = rightDiffRowType
                                        .color == unknownColor
                                    // status selects the background shade behind the line number
                                    // further down.
                                    val leftDiffRowStatus = leftDiffRowType
                                        .status
                                    val rightDiffRowStatus = rightDiffRowType
                                        .status
                                    // IntrinsicSize.Max makes the row as tall as its tallest cell,
                                    // so the dividers span the full height. Each row has its own
                                    // horizontal scroll state, so one long line pans on its own
                                    // without moving the others.
                                    Row(
                                        modifier = Modifier
                                            .height(IntrinsicSize.Max)
                                            .horizontalScroll(
                                                rememberScrollState()
                                            )
                                    ) {
                                        // Cells run in this order: divider, left number, divider,
                                        // left content, divider, right number, divider, right
                                        // content, divider.
                                        LineDivider()
                                        // Left number cell. Every cell in the row carries the same
                                        // selection tint, the row colour at 0.1 alpha, and the
                                        // same click handler, so tapping anywhere on the row
                                        // selects it. indication is null, so no ripple is drawn.
                                        Column(
                                            modifier = Modifier
                                                .weight(1f)
                                                .then(
                                                    if (selectedIndex.intValue == index)
                                                        Modifier.background(
                                                            leftDiff.rowType.color.copy(
                                                                alpha = 0.1f
                                                            )
                                                        )
                                                    else Modifier
                                                )
                                                .clickable(
                                                    indication = null,
                                                    interactionSource = remember {
                                                        MutableInteractionSource()
                                                    },
                                                    onClick = {
                                                        selectedIndex.intValue = index
                                                    }
                                                )
                                                .padding(start = 4.dp),
                                            horizontalAlignment = Alignment.End,
                                            verticalArrangement = Arrangement.Center
                                        ) {
                                            // Shows the pair's position in the filtered list,
                                            // counting from 1, in a cell at least
                                            // lineNoColumnMinWidth wide.
                                            Text(
                                                text = (index + 1).toString(),
                                                style = FWATypography
                                                    .titleTextStyle
                                                    .copy(fontSize = 15.sp)
                                                    .copy(
                                                        fontWeight = if (leftRowBold)
                                                            FontWeight.Bold else FontWeight.Normal,
                                                        color =
                                                            if (leftRowBold) leftDiff.rowType.color
                                                            else FWATypography.titleTextStyle.color
                                                    ),
                                                modifier = Modifier
                                                    .widthIn(min = lineNoColumnMinWidth)
                                                    .then(
                                                        when (leftDiffRowStatus) {
                                                            // FIRST_CHANGE shades the number with textPrimary at
                                                            // 0.4 alpha, SECOND_CHANGE with success at 0.4
                                                            // alpha, and NO_CHANGE adds nothing. The when is an
                                                            // exhaustive expression, so a new status value has
                                                            // to be handled here and in the three matching
                                                            // blocks further down.
                                                            FIRST_CHANGE -> {
                                                                Modifier.background(
                                                                    FWAColors.textPrimary.copy(0.4f),
                                                                )
                                                            }

                                                            SECOND_CHANGE -> {
                                                                Modifier.background(
                                                                    FWAColors.success.copy(0.4f),
                                                                )
                                                            }

                                                            NO_CHANGE -> {
                                                                Modifier
                                                            }
                                                        }
                                                    )
                                            )
                                        }
                                        LineDivider()
                                        // Left content cell. The full line is appended first, then
                                        // each nestedContentType range is restyled bold in the row
                                        // colour, with change.start and change.end used as
                                        // character offsets into content.
                                        Text(
                                            text = buildAnnotatedString {
                                                append(leftDiff.content)
                                                // With no ranges, the whole line takes the row
                                                // colour. With ranges, the base text falls back to
                                                // the title colour at 0.87 alpha so that only the
                                                // changed spans carry the row colour. maxLines 1
                                                // with softWrap false keeps the text on one line,
                                                // and visible overflow lets a long line widen the
                                                // row for its horizontal scroll.
                                                with(leftDiff.nestedContentType) {
                                                    forEach { change ->
                                                        val prev = 0
                                                        addStyle(
                                                            SpanStyle(
                                                                color = leftDiff.rowType.color,
                                                                fontWeight = FontWeight.Bold
                                                            ),
                                                            start = change.start + prev,
                                                            end = change.end + prev
                                                        )
                                                    }
                                                }
                                            },
                                            style = FWATypography.titleTextStyle
                                                .copy(fontSize = 15.sp),
                                            maxLines = 1,
                                            softWrap = false,
                                            overflow = TextOverflow.Visible,
                                            color =
                                                if (leftDiff.nestedContentType.isEmpty())
                                                    leftDiff.rowType.color
                                                else FWATypography.titleTextStyle
                                                    .color
                                                    .copy(alpha = 0.87f),
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(1f)
                                                .then(
                                                    if (selectedIndex.intValue == index)
                                                        Modifier.background(
                                                            leftDiff.rowType.color.copy(
                                                                alpha = 0.1f
                                                            )
                                                        )
                                                    else Modifier
                                                )
                                                .clickable(
                                                    indication = null,
                                                    interactionSource = remember {
                                                        MutableInteractionSource()
                                                    },
                                                    onClick = {
                                                        selectedIndex.intValue = index
                                                    }
                                                )
                                                .padding(8.dp),
                                            fontWeight = if (leftRowBold) FontWeight.Bold
                                            else FontWeight.Thin
                                        )
                                        LineDivider()
                                        // Right number cell, identical to the left one but driven
                                        // by rightDiff, so each side tints its own cells in its
                                        // own row colour when selected.
                                        Column(
                                            modifier = Modifier
                                                .weight(1f)
                                                .then(
                                                    if (selectedIndex.intValue == index)
                                                        Modifier.background(
                                                            rightDiff.rowType.color.copy(
                                                                alpha = 0.1f
                                                            )
                                                        )
                                                    else Modifier
                                                )
                                                .clickable(
                                                    indication = null,
                                                    interactionSource = remember {
                                                        MutableInteractionSource()
                                                    },
                                                    onClick = {
                                                        selectedIndex.intValue = index
                                                    }
                                                )
                                                .padding(start = 4.dp),
                                            horizontalAlignment = Alignment.End,
                                            verticalArrangement = Arrangement.Center
                                        ) {
                                            Text(
                                                text = (index + 1).toString(),
                                                style = FWATypography.titleTextStyle
                                                    .copy(fontSize = 15.sp)
                                                    .copy(
                                                        fontWeight = if (rightRowBold) FontWeight.Bold else FontWeight.Normal,
                                                        color =
                                                            if (rightRowBold)
                                                                rightDiff.rowType.color
                                                            else
                                                                FWATypography.titleTextStyle.color
                                                    ),
                                                modifier = Modifier
                                                    .widthIn(min = lineNoColumnMinWidth)
                                                    .then(
                                                        when (rightDiffRowStatus) {
                                                            FIRST_CHANGE -> {
                                                                Modifier.background(
                                                                    FWAColors.textPrimary.copy(0.4f),
                                                                )
                                                            }

                                                            SECOND_CHANGE -> {
                                                                Modifier.background(
                                                                    FWAColors.success.copy(0.4f),
                                                                )
                                                            }

                                                            NO_CHANGE -> {
                                                                Modifier
                                                            }
                                                        }
                                                    )
                                            )
                                        }
                                        LineDivider()
                                        // Right content cell, built from rightDiff's content and
                                        // ranges in the same way as the left content.
                                        Text(
                                            text = buildAnnotatedString {
                                                append(rightDiff.content)
                                                with(rightDiff.nestedContentType) {
                                                    forEach { change ->
                                                        val prev = 0
                                                        addStyle(
                                                            SpanStyle(
                                                                color = rightDiff.rowType.color,
                                                                fontWeight = FontWeight.Bold
                                                            ),
                                                            start = change.start + prev,
                                                            end = change.end + prev
                                                        )
                                                    }
                                                }
                                            },
                                            style = FWATypography.titleTextStyle.copy(
                                                fontSize = 15.sp,
                                            ),
                                            maxLines = 1,
                                            softWrap = false,
                                            overflow = TextOverflow.Visible,
                                            color = if (rightDiff.nestedContentType.isEmpty())
                                                rightDiff.rowType.color
                                            else FWATypography.titleTextStyle.color.copy(alpha = 0.87f),
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .weight(1f)
                                                .then(
                                                    if (selectedIndex.intValue == index)
                                                        Modifier.background(
                                                            rightDiff.rowType.color.copy(
                                                                alpha = 0.1f
                                                            )
                                                        )
                                                    else Modifier
                                                )
                                                .clickable(
                                                    indication = null,
                                                    interactionSource = remember {
                                                        MutableInteractionSource()
                                                    },
                                                    onClick = {
                                                        selectedIndex.intValue = index
                                                    }
                                                )
                                                .padding(8.dp),
                                            fontWeight = if (rightRowBold) FontWeight.Bold else FontWeight.Thin,
                                        )
                                        LineDivider()
                                    }
                                }
                                // Trailing filler row of empty texts that extends the dividers one
                                // step below the last pair. The number cells keep the same minimum
                                // width, so these dividers stay in line with the rows above.
                                item {
                                    Row(
                                        modifier = Modifier
                                            .height(
                                                height = IntrinsicSize.Max
                                            ),
                                    ) {
                                        LineDivider()
                                        // 24.sp.value.dp takes the bare number 24 as dp, so this
                                        // minimum height does not follow the user's font scale.
                                        Text(
                                            text = "",
                                            style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
                                            fontWeight = FontWeight.Thin,
                                            color = FWATypography.titleTextStyle.color,
                                            modifier = Modifier
                                                .defaultMinSize(
                                                    minWidth = lineNoColumnMinWidth,
                                                    minHeight = 24.sp.value.dp
                                                )
                                        )
                                        LineDivider()
                                        // This content placeholder has no modifier, so it takes
                                        // only the empty text's own size.
                                        Text(
                                            text = "",
                                            style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
                                            fontWeight = FontWeight.Thin,
                                            color = FWATypography.titleTextStyle.color
                                        )
                                        LineDivider()
                                        Text(
                                            text = "",
                                            style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
                                            fontWeight = FontWeight.Thin,
                                            color = FWATypography.titleTextStyle.color,
                                            modifier = Modifier
                                                .defaultMinSize(
                                                    minWidth = lineNoColumnMinWidth,
                                                    minHeight = 24.sp.value.dp
                                                )
                                        )
                                        LineDivider()
                                        Text(
                                            text = "",
                                            style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
                                            fontWeight = FontWeight.Thin,
                                            color = FWATypography.titleTextStyle.color,

                                            modifier = Modifier
                                                .width(
                                                    25.dp
                                                )
                                        )
                                    }
                                }
                            }
                    } else {
                        // Diff Layer (Portrait)
                        val bottomContentPadding = 70.dp
                        // In portrait each side has its own list, so the right panel needs a
                        // second state; the left panel reuses the hoisted state that the go-to-top
                        // button also drives.
                        val rightLazyListState = rememberLazyListState()
                        // Remembered map keyed by the row index as a string. Left rows store their
                        // measured height, and right rows store the larger of that value and their
                        // own.
                        val rowHeight = remember {
                            mutableMapOf<String, Any>()
                        }
                        val leftLazyListState = lazyListState
                        // Reading both offsets during composition makes this screen recompose as
                        // either list scrolls, and the two values key the sync effect below.
                        val leftRoweHeight =
                            leftLazyListState.firstVisibleItemScrollOffset
                        val rightRowHeight =
                            rightLazyListState.firstVisibleItemScrollOffset
                        // Keeps the two lists scrolled in step, following whichever one is being scrolled
                        LaunchedEffect(
                            leftRoweHeight,
                            rightRowHeight
                        ) {
                            // Restarted whenever either offset changes. If the right list is not
                            // scrolling, it jumps to the left list's item and offset; otherwise,
                            // if the left list is idle, the left follows the right. For example,
                            // scrolling the left panel to item 10 at offset 30 moves the right
                            // panel to item 10, offset 30.
                            if (!rightLazyListState.isScrollInProgress)
                                rightLazyListState
                                    .scrollToItem(
                                        leftLazyListState.firstVisibleItemIndex,
                                        leftLazyListState.firstVisibleItemScrollOffset
                                    )
                            else if (!leftLazyListState.isScrollInProgress)
                                leftLazyListState
                                    .scrollToItem(
                                        rightLazyListState.firstVisibleItemIndex,
                                        rightLazyListState.firstVisibleItemScrollOffset
                                    )
                        }
                        // Stacks the left header, left list, right header and right list, with the
                        // two lists splitting the leftover height through weight(1f).
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                        ) {
                            // The left version header spans the full width above the left panel.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(MaterialTheme.colorScheme.primary),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                DiffViewTopSection(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(
                                            horizontal = 15.dp,
                                            vertical = 8.dp
                                        ),
                                    leftPanelDropDownModel,
                                    apiResult.data.leftConfigType,
                                    compareConfigClick
                                )
                            }
                            // Each panel checks only its own list for emptiness; both lists come
                            // from one unzip, so they are empty together.
                            if (leftDiffList.isEmpty()) {
                                NoComparisonView(Modifier.weight(1f))
                            } else
                                LazyColumn(
                                    modifier = Modifier
                                        .weight(1f),
                                    state = leftLazyListState,
                                    contentPadding = PaddingValues(bottom = bottomContentPadding)
                                ) {
                                    // The 70 dp bottom content padding equals the FAB's 15 dp
                                    // padding, 40 dp size and 15 dp padding, so the last rows can
                                    // be scrolled above the bottom buttons.
                                    items(
                                        leftDiffList.count()
                                    ) { index ->
                                        val leftDiff = leftDiffList[index]
                                        val unknownColor = Color.Gray.copy(0.6000f)
                                        val isLeftDiffRowBold = leftDiff.rowType.color == unknownColor
                                        val leftDiffRowStatus = leftDiff.rowType.status
                                        // Follows the same row rules as landscape: height from the
                                        // tallest cell, a horizontal scroll per row, and a
                                        // selection tint on every cell.
                                        Row(
                                            modifier = Modifier
                                                .height(IntrinsicSize.Max)
                                                .horizontalScroll(
                                                    rememberScrollState()
                                                )
                                                .onGloballyPositioned {
                                                    // Stores this row's measured height in pixels under
                                                    // its index each time the row is positioned.
                                                    rowHeight["$index"] = it.size.height
                                                }
                                        ) {
                                            LineDivider()
                                            // The left panel places the content first and the line
                                            // number at its right edge, the reverse of the right
                                            // panel, which starts with the number.
                                            Text(
                                                text = buildAnnotatedString {
                                                    append(leftDiff.content)
                                                    with(leftDiff.nestedContentType) {
                                                        forEach { change ->
                                                            val prev = 0
                                                            addStyle(
                                                                SpanStyle(
                                                                    color = leftDiff.rowType.color,
                                                                    fontWeight = FontWeight.Bold
                                                                ),
                                                                start = change.start + prev,
                                                                end = change.end + prev
                                                            )
                                                        }
                                                    }
                                                },
                                                style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
                                                maxLines = 1,
                                                softWrap = false,
                                                overflow = TextOverflow.Visible,
                                                color = if (leftDiff.nestedContentType.isEmpty()) leftDiff.rowType.color else FWATypography.titleTextStyle.color.copy(
                                                    alpha = 0.87f
                                                ),
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .weight(1F)
                                                    .then(
                                                        if (selectedIndex.intValue == index)
                                                            Modifier.background(
                                                                leftDiff.rowType.color.copy(
                                                                    alpha = 0.1f
                                                                )
                                                            )
                                                        else Modifier
                                                    )
                                                    .clickable(
                                                        indication = null,
                                                        interactionSource = remember {
                                                            MutableInteractionSource()
                                                        },
                                                        onClick = {
                                                            selectedIndex.intValue = index
                                                        }
                                                    )
                                                    .padding(8.dp),
                                                fontWeight = if (isLeftDiffRowBold) FontWeight.Bold else FontWeight.Thin
                                            )
                                            LineDivider()
                                            // Number column at the right edge of the left panel,
                                            // right-aligned and vertically centred, with the same
                                            // status shading as the landscape table.
                                            Column(
                                                modifier = Modifier
                                                    .weight(1F)
                                                    .then(
                                                        if (selectedIndex.intValue == index)
                                                            Modifier.background(
                                                                leftDiff.rowType.color.copy(
                                                                    alpha = 0.1f
                                                                )
                                                            )
                                                        else Modifier
                                                    )
                                                    .clickable(
                                                        indication = null,
                                                        interactionSource = remember {
                                                            MutableInteractionSource()
                                                        },
                                                        onClick = {
                                                            selectedIndex.intValue = index
                                                        }
                                                    )
                                                    .padding(start = 4.dp),
                                                horizontalAlignment = Alignment.End,
                                                verticalArrangement = Arrangement.Center
                                            ) {
                                                // Bold and row-coloured under the same gray check as
                                                // landscape; otherwise normal weight in the title
                                                // colour.
                                                Text(
                                                    text = (index + 1).toString(),
                                                    style = FWATypography.titleTextStyle.copy(fontSize = 15.sp)
                                                        .copy(
                                                            fontWeight = if (isLeftDiffRowBold) FontWeight.Bold else FontWeight.Normal
                                                            ,
                                                            color =
                                                                if (isLeftDiffRowBold)
                                                                    leftDiff.rowType.color
                                                                else FWATypography.titleTextStyle.color
                                                        ),
                                                    modifier = Modifier
                                                        .widthIn(min = lineNoColumnMinWidth)
                                                        .then(
                                                            when (leftDiffRowStatus) {
                                                                FIRST_CHANGE -> {
                                                                    Modifier.background(
                                                                        FWAColors.textPrimary.copy(
                                                                            alpha = 0.4f
                                                                        ),
                                                                    )
                                                                }

                                                                SECOND_CHANGE -> {
                                                                    Modifier.background(
                                                                        FWAColors.success.copy(0.4f),
                                                                    )
                                                                }

                                                                NO_CHANGE -> {
                                                                    Modifier
                                                                }
                                                            }
                                                        )
                                                )
                                            }
                                            LineDivider()
                                        }
                                    }
                                }
                            // The right version header sits between the two panels, directly above
                            // the right list.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(
                                        MaterialTheme.colorScheme.primary
                                    ),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                DiffViewTopSection(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 15.dp, vertical = 8.dp),
                                    rightPanelDropDownModel,
                                    apiResult.data.rightConfigType,
                                    compareConfigClick
                                )
                            }
                            if (rightDiffList.isEmpty()) {
                                NoComparisonView(Modifier.weight(1f))
                            } else
                                LazyColumn(
                                    modifier = Modifier
                                        .weight(1f),
                                    state = rightLazyListState,
                                    contentPadding = PaddingValues(bottom = bottomContentPadding)
                                ) {
                                    items(
                                        rightDiffList.count()
                                    ) { index ->
                                        val rightDiff = rightDiffList[index]
                                        // Same bold rule as the left panel, compared against a
                                        // freshly built gray at 0.6 alpha. Color compares by
                                        // value, so this matches the left side's unknownColor
                                        // check.
                                        val isRightDiffRowBold =
                                            rightDiffList[index].rowType.color == Color.Gray.copy(
                                                0.6000f
                                            )
                                        val rightDiffRowStatus = rightDiff.rowType.status
                                        Row(
                                            modifier = Modifier
                                                .height(IntrinsicSize.Max)
                                                .horizontalScroll(
                                                    rememberScrollState()
                                                )
                                                .onGloballyPositioned {
                                                    // Keeps the larger of the stored left-row height and
                                                    // this row's height; a missing or non-Int entry
                                                    // counts as 0.
                                                    val value = rowHeight["$index"]
                                                    rowHeight["$index"] = maxOf(
                                                        value as? Int ?: 0,
                                                        it.size.height
                                                    )
                                                }
                                        ) {
                                            LineDivider()
                                            // The right panel's number comes first, with a 24 dp
                                            // minimum height. Here the selection tint is applied
                                            // before the status shading, so a FIRST_CHANGE or
                                            // SECOND_CHANGE colour is drawn on top of the
                                            // selection tint in this cell.
                                            Text(
                                                text = (
                                                        index + 1).toString(),
                                                style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
                                                fontWeight = if (isRightDiffRowBold) FontWeight.Bold else FontWeight.Thin,
                                                color =
                                                    if (isRightDiffRowBold)
                                                        rightDiff.rowType.color
                                                    else FWATypography.titleTextStyle.color,

                                                modifier = Modifier
                                                    .defaultMinSize(
                                                        minWidth = lineNoColumnMinWidth,
                                                        minHeight = 24.sp.value.dp
                                                    )
                                                    .then(
                                                        if (selectedIndex.intValue == index)
                                                            Modifier.background(
                                                                rightDiff.rowType.color.copy(
                                                                    alpha = 0.1f
                                                                )
                                                            )
                                                        else Modifier
                                                    )
                                                    .clickable(
                                                        indication = null,
                                                        interactionSource = remember {
                                                            MutableInteractionSource()
                                                        },
                                                        onClick = {
                                                            selectedIndex.intValue = index
                                                        }
                                                    )
                                                    .then(
                                                        when (rightDiffRowStatus) {
                                                            FIRST_CHANGE -> {
                                                                Modifier.background(
                                                                    FWAColors.textPrimary.copy(
                                                                        alpha = 0.4f
                                                                    ),
                                                                )
                                                            }

                                                            SECOND_CHANGE -> {
                                                                Modifier.background(
                                                                    FWAColors.success.copy(0.4f),
                                                                )
                                                            }

                                                            NO_CHANGE -> {
                                                                Modifier
                                                            }
                                                        }
                                                    )
                                            )
                                            LineDivider()
                                            // Right content cell, styled as in landscape from
                                            // rightDiff's ranges and colour.
                                            Text(
                                                text = buildAnnotatedString {
                                                    append(rightDiff.content)
                                                    with(rightDiff.nestedContentType) {
                                                        forEach { change ->
                                                            val prev = 0
                                                            addStyle(
                                                                SpanStyle(
                                                                    color = rightDiff.rowType.color,
                                                                    fontWeight = FontWeight.Bold
                                                                ),
                                                                start = change.start + prev,
                                                                end = change.end + prev
                                                            )
                                                        }
                                                    }
                                                },
                                                style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
                                                maxLines = 1,
                                                softWrap = false,
                                                overflow = TextOverflow.Visible,
                                                color = if (rightDiff.nestedContentType.isEmpty()) rightDiff.rowType.color else FWATypography.titleTextStyle.color.copy(
                                                    alpha = 0.87f
                                                ),
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .weight(1F)
                                                    .then(
                                                        if (selectedIndex.intValue == index)
                                                            Modifier.background(
                                                                rightDiff.rowType.color.copy(
                                                                    alpha = 0.1f
                                                                )
                                                            )
                                                        else Modifier
                                                    )
                                                    .clickable(
                                                        indication = null,
                                                        interactionSource = remember {
                                                            MutableInteractionSource()
                                                        },
                                                        onClick = {
                                                            selectedIndex.intValue = index
                                                        }
                                                    )
                                                    .padding(8.dp),
                                                fontWeight = if (isRightDiffRowBold) FontWeight.Bold else FontWeight.Thin
                                            )
                                            LineDivider()
                                        }
                                    }
                                }
                        }
                    }
                }
            }
        }

        // Shown once the shared list has moved past its first item. In portrait that list is the
        // left panel, and the sync effect carries the right panel along when the left one moves.
        if (isScrolledBelowFirstItem)
            GoToTopFAB(Modifier.align(Alignment.BottomEnd)) {
                isToolBarIsVisible.value = true
                // Reveals the toolbar before jumping to item 0. scrollToItem suspends, which is
                // why GoToTopFAB runs this lambda in a coroutine.
                lazyListState.scrollToItem(0)
            }

        // The rotate button appears once a diff has loaded, and at all times in landscape, so
        // landscape can still be left during loading or after an error.
        if (diffViewViewModel.diffState.value is APIResultWrapper.Success || isLandscape)
            RotateDeviceFAB(
                modifier = Modifier.align(Alignment.BottomStart),
                isLandscape = isLandscape,
                containerColor = fabBgColor,
                contentColor = fabIconTint
            ) {
                // Requests the opposite orientation, then logs the orientation being switched to,
                // using the isLandscape value read before the change takes effect.
                changeOrientationToLandscape(!isLandscape)
                FWAUtil.callback?.addEventToApptics(
                    if (isLandscape)
                        ZAEvents.DIFF_VIEW.ORIENTATION_PORTRAIT
                    else
                        ZAEvents.DIFF_VIEW.ORIENTATION_LANDSCAPE
                )
            }
    }
}


/**
 * Floating button that runs a suspending action, such as a scroll, in a coroutine scope tied to
 * this composable. The scope is cancelled when the button leaves composition, which stops any
 * scroll still running.
 */
@Composable
private fun GoToTopFAB(
    modifier: Modifier,
    onGoToTop: suspend () -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    FAB(
        onClick = {
            coroutineScope.launch { onGoToTop() }
        },
        modifier = modifier,
    ) {

    }
}

/**
 * Rotate button drawn with the animated colours passed in by ConfigDiffView; the click callback is
 * passed straight through.
 */
@Composable
private fun RotateDeviceFAB(
    modifier: Modifier,
    isLandscape: Boolean,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit
) {
    FAB(
        onClick = onClick,
        modifier = modifier,
        containerColor = containerColor,
        contentColor = contentColor
    ) {
        // thenIf applies the 90-degree rotation to the icon only when isLandscape is true.
        Icon(
            painter = painterResource(R.drawable.ic_rotate_device),
            contentDescription = null,
            modifier = Modifier.thenIf(isLandscape, Modifier.rotate(90.0F))
        )
    }
}

/**
 * Shared circular button at a fixed 40 dp size with 15 dp padding around it; the default colours
 * match the rotate button's resting colours.
 */
@Composable
private fun FAB(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    containerColor: Color = FWAColors.tintSurface,
    contentColor: Color = FWAColors.textTertiary,
    content: @Composable () -> Unit
) {
    // The caller's modifier is chained after the fixed padding and size, so the 40 dp size set
    // first takes precedence over any size the caller adds. All Material elevations are zero, so
    // the only shadow is the custom boxShadow in onSurface at 0.1 alpha with a circle shape and a
    // 4 dp offset on both axes.
    FloatingActionButton(
        onClick = onClick,
        modifier = Modifier
            .padding(15.dp)
            .size(40.dp)
            .then(
                modifier
            )
            .boxShadow(
                androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(
                    alpha = 0.1F
                ),
                20.dp,
                1.dp,
                DpOffset(
                    4.dp,
                    4.dp
                ),
                CircleShape,
                false
            ),
        containerColor = containerColor,
        contentColor = contentColor,
        elevation = FloatingActionButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 0.dp,
            focusedElevation = 0.dp,
            hoveredElevation = 0.dp
        )
    ) {
        // Renders the caller's icon slot inside the button.
        content()
    }

}

/**
 * Centred placeholder for an empty filtered result; the caller's modifier carries the weight that
 * gives it the leftover height.
 */
@Composable
private fun NoComparisonView(modifier: Modifier) {
    Row(
        modifier = modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Text colour comes from the theme's onSurface so the message stays readable in both light
        // and dark schemes.
        Text("No Comparisons available", color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface)
    }
}

/**
 * Top bar with the device name, back navigation and, once a diff has loaded, a filter action.
 */
@Composable
private fun Toolbar(
    modifier: Modifier = Modifier,
    title: String?,
    onBackPressed: () -> Unit,
    hasFilter: Boolean,
    isFilterChanged: Boolean,
    onFilterClicked: () -> Unit
) {
    // Falls back to the title Config Diff View when no device name is given; the lambda passed
    // after null supplies the action area.
    ToolbarUtil.DefaultToolbar(
        modifier.fillMaxWidth(),
        title ?: "Config Diff View",
        null,
        {
            // Without a loaded diff the action area stays empty.
            if (hasFilter) {
                // The filter icon switches to the applied variant when isFilterChanged is true and
                // shows an unbounded ripple when tapped.
                Image(
                    painter = painterResource(
                        if (isFilterChanged) R.drawable.ic_filter_applied
                        else R.drawable.ic_filter
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember {
                                MutableInteractionSource()
                            },
                            indication = ripple(bounded = false),
                            onClick = onFilterClicked
                        )
                        .size(24.dp)
                )
                // Adds 15 dp of space after the icon inside the action area.
                Spacer(Modifier.width(15.dp))
            }
        },
        onBackPressed,
        ToolbarUtil.backIcon
    )
}
