/*
 * Presents a dialog where the user picks how a diff is filtered: either every line, or only added,
 * modified and deleted lines with a chosen number of context lines around each change.
 * ChangesFilterDialog copies the caller's applied filter into local state. The tabs, checkbox rows
 * and counter all edit that copy, which goes back to the caller through onApply only when Apply is
 * pressed. Throughout the file a null filter stands for "All Lines", and it disables the checkbox
 * rows and the counter. ChangesFilterItem draws one checkbox row and is used three times by the
 * dialog; the preview renders the dialog with sample counts.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.R
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.DiffFilterModel
import com.calvodex.firewall.modules.compliance.change_management.diff_view.model.lines
import com.calvodex.firewall.ui.common.components.CenteredStaticTabs
import com.calvodex.firewall.ui.common.components.buttons.Counter
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.OverlayDialog
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Shows the filter dialog. countModel only supplies the numbers printed beside each change type
 * and is never edited here. onApply receives the edited filter, with null meaning All Lines, and
 * onDismiss is called right after it. A caller that closes the dialog in onDismiss therefore
 * already holds the new filter.
 */
@Composable
fun ChangesFilterDialog(
    showDialog: Boolean = true,
    onDismiss: () -> Unit,
    onApply: (DiffFilterModel.ChangesFilterCheckedStatus?) -> Unit,
    countModel: DiffFilterModel.DiffFilterCount,
    currentAppliedFilter: DiffFilterModel.ChangesFilterCheckedStatus?
) {

    // A null filter stands for "All Lines"
    var currentFilter by remember {
        // remember has no key, so this state is seeded from currentAppliedFilter only when first
        // composed. A later change to that parameter does not reset an edit in progress while this
        // call stays in composition.
        mutableStateOf<DiffFilterModel.ChangesFilterCheckedStatus?>(currentAppliedFilter)
    }

    OverlayDialog(
        showDialog = showDialog,
        onDismissRequest = onDismiss,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = FWAColors.ltColorSurface,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .verticalScroll(rememberScrollState())
                ,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // The title and close icon sit at opposite ends of the header. The close icon
                // calls only onDismiss and never onApply, so edits made in the dialog are not
                // passed back that way.
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "Filters",
                        modifier = Modifier.padding(start = 15.dp, top = 16.dp, bottom = 16.dp),
                        style = TextStyle(
                            color = FWAColors.ltTextContentDark,
                            fontSize = 20.sp,
                            fontFamily = FWATypography.fontFamilyRobotoMedium
                        )
                    )
                    // Passing this source to clickable with a null indication makes the close icon
                    // react to taps without drawing a ripple.
                    val inter = remember { MutableInteractionSource() }
                    Icon(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 16.dp)
                            .clickable(inter, null, onClick = onDismiss),
                        tint = FWAColors.ltTextContentDim
                    )
                }
                ListItemDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = getDividerThickness(1f),
                )
                // The selected tab is derived from currentFilter rather than stored: index 1 when
                // the filter is null, 0 otherwise. Choosing Diff Only rebuilds the filter from the
                // parameter, not from edits made earlier in this dialog. For example, if the
                // applied filter shows only added lines and the user ticks Deleted, then switches
                // to All Lines and back, the filter is again added only. With no applied filter,
                // all three change types start ticked.
                CenteredStaticTabs(
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .align(Alignment.CenterHorizontally)
                        .padding(vertical = 11.dp),
                    currentSelectedTabIndex = if (currentFilter == null) 1 else 0,
                    titles = listOf("Diff Only", "All Lines"),
                    tabPaddingValues = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                ) { selectedIndex ->
                    currentFilter =
                        if (selectedIndex == 0)
                            currentAppliedFilter
                                ?: DiffFilterModel.ChangesFilterCheckedStatus(true, true, true)
                        else
                            null
                }
                // checked is null under All Lines, which leaves the row dimmed and without a click
                // handler. The !! cannot throw, because copy is a safe call and its argument is
                // only evaluated when currentFilter is non-null.
                ChangesFilterItem(
                    modifier = Modifier.padding(vertical = 10.dp),
                    checked = currentFilter?.added,
                    onClick = {
                        currentFilter =
                            currentFilter?.copy(added = !currentFilter!!.added)
                    },
                    text = "Added",
                    count = countModel.added,
                    color = Color(0xFF009A49)
                )
                // Same toggle pattern as the Added row, flipping only modified. The other flags
                // and linesIndex carry over through copy.
                ChangesFilterItem(
                    modifier = Modifier.padding(vertical = 10.dp),
                    checked = currentFilter?.modified,
                    onClick = {
                        currentFilter =
                            currentFilter?.copy(modified = !currentFilter!!.modified)
                    },
                    text = "Modified",
                    count = countModel.modified,
                    color = Color(0xFF2738DB)
                )
                // Same toggle pattern again, flipping only deleted. Under All Lines the safe call
                // leaves the filter null, so taps change nothing.
                ChangesFilterItem(
                    modifier = Modifier.padding(vertical = 10.dp),
                    checked = currentFilter?.deleted,
                    onClick = {
                        currentFilter =
                            currentFilter?.copy(deleted = !currentFilter!!.deleted)
                    },
                    text = "Deleted",
                    count = countModel.deleted,
                    color = Color(0xFFB30900)
                )

                ListItemDivider(
                    modifier = Modifier.fillMaxWidth().padding(start = 15.dp),
                    thickness = getDividerThickness(1.2f),
                )
                // The row aligns its children to the top. When the notice expands under the label,
                // the row grows downward and the counter stays level with the label text.
                Row(
                    modifier = Modifier
                        .padding(start = 15.dp, end = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) gives the label column whatever width the Counter leaves, which
                    // keeps the counter pinned to the row's end.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .padding(vertical = 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = "Lines Around Changes",
                            modifier = Modifier,
                            fontSize = 15.sp,
                            fontFamily = FWATypography.fontFamilyRobotoRegular,
                            color = FWAColors.ltTextContentDark
                        )
                        // The notice shows once the displayed line count reaches the largest
                        // supported count. It stays hidden under All Lines because a null filter
                        // counts as 0 lines, unless the last supported count is itself 0 or less.
                        // Entering fades in while expanding from the centre; exiting fades out
                        // while shrinking toward the centre. Each transition takes 200 ms, with
                        // the two easings swapped between enter and exit.
                        AnimatedVisibility(
                            visible = (currentFilter?.lines ?: 0) >= DiffFilterModel.supportedLinesCount.last(),
                            enter = fadeIn(
                                tween(
                                    durationMillis = 200,
                                    delayMillis = 0,
                                    easing = FastOutLinearInEasing
                                ), initialAlpha = 0f
                            ).plus(
                                expandVertically(
                                    tween(
                                        durationMillis = 200,
                                        delayMillis = 0,
                                        easing = LinearOutSlowInEasing
                                    ), expandFrom = Alignment.CenterVertically
                                )
                            ),
                            exit = fadeOut(
                                tween(
                                    durationMillis = 200,
                                    delayMillis = 0,
                                    easing = LinearOutSlowInEasing
                                ), targetAlpha = 0f
                            ).plus(
                                shrinkVertically(
                                    tween(
                                        durationMillis = 200,
                                        delayMillis = 0,
                                        easing = FastOutLinearInEasing
                                    ), shrinkTowards = Alignment.CenterVertically
                                )
                            ),
                            content = ChangesFilterDialogSingletons.maxLimitReachedNotice
                        )
                    }
                    // The counter displays the line count from lines, but a change moves
                    // linesIndex, a position in supportedLinesCount. The step is added to that
                    // index and clamped to 0..size-1. For example, with four supported counts,
                    // index 3 plus 1 stays 3. The control is disabled while "All Lines" is
                    // selected.
                    Counter(
                        count = (currentFilter?.lines ?: 0),
                        minValue = DiffFilterModel.supportedLinesCount.first(),
                        maxValue = DiffFilterModel.supportedLinesCount.last(),
                        enabled = currentFilter != null,
                        countChanger = {
                            currentFilter = currentFilter?.copy(
                                linesIndex =
                                (currentFilter!!.linesIndex + it).coerceIn(0, DiffFilterModel.supportedLinesCount.size - 1)
                            )
                        }
                    )
                }

                // This divider uses the same 1.2f thickness as the one above the counter row, but
                // spans the full width without the 15 dp start inset.
                ListItemDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = getDividerThickness(1.2f),
                )
                // The click runs onApply before onDismiss, so the chosen filter reaches the caller
                // before the dialog is asked to close. A null value passed here means All Lines.
                Button(
                    modifier = Modifier
                        .padding(vertical = 12.dp)
                        .defaultMinSize(minWidth = 128.dp)
                        .align(Alignment.CenterHorizontally),
                    elevation = ButtonDefaults.elevation(defaultElevation = 0.dp),
                    shape = RoundedCornerShape(3.dp),
                    onClick = {
                        onApply(currentFilter)
                        onDismiss()
                    },
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = FWAColors.ltColorBlue,
                        contentColor = MaterialTheme.colors.onPrimary,
                    ),
                    content = ChangesFilterDialogSingletons.applyButtonLabel
                )
            }
        }
    )
}

/**
 * Draws one change-type row: a checkbox icon, the label, the count in parentheses and a coloured
 * dot. checked has three states. true and false show a ticked or unticked box. null shows the
 * filled box in the very dim tint, and thenIf is then given false, so the row gets no click
 * handler.
 */
@Composable
private fun ChangesFilterItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    checked: Boolean?,
    count: Int,
    text: String,
    color: Color
) {
    // Remembered per row, so each row keeps its own interaction source across recompositions.
    // Because the indication is null, a tap shows no ripple.
    val inter = remember { MutableInteractionSource() }
    Row(
        modifier = modifier.thenIf(
            checked != null,
            Modifier.clickable(inter, null, onClick = onClick)
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only false selects the outline box. Both true and null get the filled icon and are told
        // apart solely by the tint chosen below.
        Icon(
            painter = painterResource(
                id = if (checked == false) R.drawable.ic_check_box else R.drawable.ic_check_box_filled
            ),
            contentDescription = null,
            modifier = Modifier.padding(start = 15.dp),
            tint = when (checked) {
                true -> FWAColors.ltColorTextButtonColor
                false -> FWAColors.ltTextContentDim
                null -> FWAColors.ltTextContentVeryDim
            }
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 8.dp),
            fontSize = 15.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular
        )
        Text(
            text = "($count)",
            modifier = Modifier.padding(start = 5.dp),
            fontSize = 15.sp,
            fontFamily = FWATypography.fontFamilyRobotoRegular
        )
        // Modifier order matters here. Padding comes before background, so the circle is painted
        // only inside the padded area, and size then fixes it at 10 dp. The dot takes 15 dp of
        // width in total.
        Box(
            modifier = Modifier
                .padding(start = 5.dp)
                .background(color = color, shape = CircleShape)
                .size(10.dp)
        )
    }
}


/**
 * Renders the dialog with 10 added, 1 modified and 1 deleted lines, and a filter that shows only
 * added lines. linesIndex is set to the last index of supportedLinesCount, the top of the range
 * the counter clamps to.
 */
@Preview
@Composable
private fun ChangesFilterDialogPreview() {
    ChangesFilterDialog(
        onDismiss = {  },
        onApply = {  },
        countModel = DiffFilterModel.DiffFilterCount(10, 1, 1),
        currentAppliedFilter = DiffFilterModel.ChangesFilterCheckedStatus(
            true,
            false,
            false,
            DiffFilterModel.supportedLinesCount.lastIndex
        )
    )
}
