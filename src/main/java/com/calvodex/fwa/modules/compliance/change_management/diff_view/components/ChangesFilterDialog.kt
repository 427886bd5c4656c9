/*
 * Shows a modal filter panel for a diff view, where the user picks between showing only changed
 * lines or all lines, toggles added, modified and deleted changes, and sets how many context lines
 * surround each change. Every edit goes into a local draft, selectedFilter, which starts as the
 * applied filter, and nothing reaches the caller until Apply passes the draft to onApply and then
 * closes the dialog. A null draft stands for All Lines mode: it selects the second tab, greys out
 * and locks the three change rows, and disables the line counter. ChangesFilterItem draws one
 * change-type row from a three-way checked value, and a preview renders the dialog with sample
 * counts.
 */
package com.calvodex.fwa.modules.compliance.change_management.diff_view.components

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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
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

import com.calvodex.fwa.R
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.DiffFilterModel
import com.calvodex.fwa.modules.compliance.change_management.diff_view.model.getLines
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.mes_utils.common.components.CenteredStaticTabs
import com.calvodex.mes_utils.common.components.buttons.Counter
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.MESCheckBox
import com.calvodex.mes_utils.common.components.OverlayDialog
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.utils.thenIf

/**
 * The dialog reports choices only through onApply and onDismiss. countModel gives the numbers
 * shown beside each change type, and currentAppliedFilter both seeds the draft and is what the
 * Diff Only tab restores.
 */
@Composable
fun ChangesFilterDialog(
    visible: Boolean = true,
    onDismiss: () -> Unit,
    onApply: (DiffFilterModel.ChangesFilterCheckedStatus?) -> Unit,
    countModel: DiffFilterModel.DiffFilterCount,
    currentAppliedFilter: DiffFilterModel.ChangesFilterCheckedStatus?
) {
    // remember has no key, so the draft is taken from currentAppliedFilter only when this
    // composable first enters composition, and later values of that parameter do not replace edits
    // in progress.
    var selectedFilter by remember { mutableStateOf(currentAppliedFilter) }
    // Tapping outside the panel calls onDismiss without onApply, so the caller never receives the
    // draft in that case.
    OverlayDialog(
        visible = visible,
        dimBackground = true,
        dismissOnClickOutside = true,
        onDismiss = onDismiss,
        dimContainerOnInteraction = true
    ) {
        // verticalScroll lets the whole panel scroll when it is taller than the space the overlay
        // gives it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    FWAColors.tintSurface,
                    RoundedCornerShape(8.dp)
                )
                .verticalScroll(rememberScrollState())
        ) {

            // Title
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Filters",
                    modifier = Modifier.padding(
                        start = 15.dp,
                        top = 16.dp,
                        bottom = 16.dp
                    ),
                    style = TextStyle(
                        color = FWAColors.textPrimary,
                        fontSize = 20.sp,
                        fontFamily = FWATypography.fontFamilyRobotoMedium
                    )
                )
                // The remembered interaction source, together with indication = null below, makes
                // the close icon react to taps without a ripple. Like an outside tap, it dismisses
                // without applying.
                val interactionSource = remember { MutableInteractionSource() }
                Icon(
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null,
                            onClick = onDismiss
                        ),
                    tint = FWAColors.textTertiary
                )
            }
            ListItemDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 3f.getDividerThickness()
            )

            // Diff mode Selector Tabs
            val onTabSelected = remember(currentAppliedFilter) {
                { index: Int ->
                    selectedFilter =
                        if (index == 0) currentAppliedFilter
                            ?: DiffFilterModel.ChangesFilterCheckedStatus(
                                added = true,
                                modified = true,
                                deleted = true
                            ) else
                            null
                }
            }
            // The selected tab is derived from the draft rather than stored: a non-null draft
            // means Diff Only (0), null means All Lines (1). Picking Diff Only restores
            // currentAppliedFilter, or all three types checked if none was applied, and picking
            // All Lines sets null. So if Added only is applied and the user unticks it, switches
            // to All Lines and back, the draft is Added only again.
            CenteredStaticTabs(
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 11.dp),
                selectedIndex = if (selectedFilter != null) 0 else 1,
                tabs = listOf("Diff Only", "All Lines"),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                onTabSelected = onTabSelected
            )


            // Filter type - Added
            val onAddedClick: () -> Unit = remember {
                {
                    // The safe call makes the toggle do nothing in All Lines mode, and the !! runs
                    // only after the safe call has found a draft. The lambda is remembered without
                    // keys but still reads the current draft, because it goes through the state
                    // delegate on every call.
                    selectedFilter =
                        selectedFilter?.copy(added = !selectedFilter!!.added)
                }
            }
            // In All Lines mode checked is null, which ChangesFilterItem draws as a disabled row.
            ChangesFilterItem(
                modifier = Modifier.padding(vertical = 10.dp),
                onClick = onAddedClick,
                checked = selectedFilter?.added,
                count = countModel.added,
                label = "Added",
                color = FWAColors.textGreen
            )

            // Filter type - Modified
            val onModifiedClick: () -> Unit = remember {
                {
                    // Same toggle rule as the Added row, applied to the modified flag.
                    selectedFilter =
                        selectedFilter?.copy(modified = !selectedFilter!!.modified)
                }
            }
            ChangesFilterItem(
                modifier = Modifier.padding(vertical = 10.dp),
                onClick = onModifiedClick,
                checked = selectedFilter?.modified,
                count = countModel.modified,
                label = "Modified",
                color = FWAColors.textYellow
            )

            // Filter type - Deleted
            val onDeletedClick: () -> Unit = remember {
                {
                    // Same toggle rule as the Added row, applied to the deleted flag.
                    selectedFilter =
                        selectedFilter?.copy(deleted = !selectedFilter!!.deleted)
                }
            }
            ChangesFilterItem(
                modifier = Modifier.padding(vertical = 10.dp),
                onClick = onDeletedClick,
                checked = selectedFilter?.deleted,
                count = countModel.deleted,
                label = "Deleted",
                color = FWAColors.textRed
            )

            // The start padding indents this divider to line up with the row content, unlike the
            // full-width dividers above and below.
            ListItemDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 15.dp),
                thickness = 2f.getDividerThickness()
            )

            // Lines around diff changes
            Row(
                modifier = Modifier.padding(
                    start = 15.dp,
                    end = 10.dp
                ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the label column all width the Counter does not take, so the
                // Counter sits at the end of the row and a wrapping note pushes only this column
                // taller.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 10.dp)
                ) {
                    // The label greys out in All Lines mode to match the disabled Counter beside
                    // it.
                    Text(
                        text = "Lines Around Changes",
                        modifier = Modifier,
                        color =
                            if (selectedFilter != null)
                                FWAColors.textPrimary
                            else
                                FWAColors.textDisabled,
                        fontSize = 15.sp,
                        fontFamily = FWATypography.fontFamilyRobotoRegular
                    )
                    // The note appears once the draft's line count reaches the largest entry in
                    // supportedLinesCount, and in All Lines mode the count is taken as 0. Enter
                    // and exit each pair a fade with a vertical resize from the centre, both
                    // lasting 200 ms.
                    AnimatedVisibility(
                        visible = (selectedFilter?.let { getLines(it) } ?: 0) >= DiffFilterModel.supportedLinesCount.last(),
                        enter = fadeIn(
                            animationSpec = tween(
                                durationMillis = 200,
                                easing = FastOutLinearInEasing,
                            )
                        ) + expandVertically(
                            animationSpec = tween(
                                durationMillis = 200,
                                easing = LinearOutSlowInEasing
                            ),
                            expandFrom = Alignment.CenterVertically,
                        ),
                        exit = fadeOut(
                            animationSpec = tween(
                                durationMillis = 200,
                                easing = LinearOutSlowInEasing,
                            )
                        ) + shrinkVertically(
                            animationSpec = tween(
                                durationMillis = 200,
                                easing = FastOutLinearInEasing
                            ),
                            shrinkTowards = Alignment.CenterVertically,
                        )
                    ) {
                        Text(
                            text = "All lines of the current file is only supported for single comparisons",
                            color = FWAColors.textTertiary,
                            style = FWATypography.bodyContent
                        )
                    }
                }
                // Remembered without keys, this lambda still sees the latest draft because
                // selectedFilter is read through its state delegate each time it runs.
                val onLinesChanged: (Int) -> Unit = remember {
                    {
                        // The direction of the Counter change, from comparing the new value with
                        // the current line count, moves linesIndex by one step, and the result is
                        // clamped to a valid index of supportedLinesCount. With five entries,
                        // index 4 plus 1 stays 4, and index 0 minus 1 stays 0. Null leaves All
                        // Lines mode untouched.
                        selectedFilter =
                            selectedFilter?.copy(linesIndex = (selectedFilter!!.linesIndex + it.compareTo(getLines(selectedFilter!!))).coerceIn(
                                0, DiffFilterModel.supportedLinesCount.size - 1
                            ))
                    }
                }
                // The Counter works in line counts while the draft stores an index. It shows
                // getLines of the draft, or 0 in All Lines mode, is bounded by the first and last
                // entries of supportedLinesCount, and is disabled when the draft is null.
                Counter(
                    value = selectedFilter?.let { getLines(it) } ?: 0,
                    min = DiffFilterModel.supportedLinesCount.first(),
                    max = DiffFilterModel.supportedLinesCount.last(),
                    enabled = selectedFilter != null,
                    onValueChange = onLinesChanged
                )
            }

            ListItemDivider(
                modifier = Modifier.fillMaxWidth(),
                thickness = 2f.getDividerThickness()
            )
            // Keyed on both callbacks so a new onApply or onDismiss from the caller replaces the
            // captured one, while selectedFilter is read at click time. onApply runs before
            // onDismiss, so the caller gets the draft, null meaning All Lines, before the dialog
            // is asked to close.
            val onApplyClick = remember(onApply, onDismiss) {
                {
                    onApply(selectedFilter)
                    onDismiss()
                }
            }
            // Zero default elevation keeps the button flat on the panel, and the 128 dp minimum
            // width keeps the short Apply label from giving a narrow button.
            Button(
                modifier = Modifier
                    .padding(
                        vertical = 12.dp,
                    )
                    .defaultMinSize(
                        minWidth = 128.dp,
                    )
                    .align(Alignment.CenterHorizontally),
                onClick = onApplyClick,
                colors = ButtonDefaults.buttonColors(
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    containerColor = FWAColors.themeButton1
                ),
                elevation = ButtonDefaults.buttonElevation(
                    defaultElevation = 0.dp,
                )
            ) {
                Text(text = "Apply")
            }
        }
    }
}

/**
 * checked has three states: true for a ticked row, false for an unticked row, and null for a
 * disabled row as used in All Lines mode. color is used only for the dot that marks the change
 * type.
 */
@Composable
private fun ChangesFilterItem(
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    checked: Boolean?,
    count: Int,
    label: String,
    color: Color
) {
    val interactionSource = remember { MutableInteractionSource() }
    // thenIf adds the clickable only when checked is not null, so disabled rows ignore taps, and
    // indication = null removes the ripple for enabled ones.
    Row(
        modifier = modifier
            .thenIf(
                condition = checked != null,
                builder = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onClick
                )
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Checkbox colour: theme colour when ticked, tertiary when unticked, disabled colour when
        // null.
        val colour = when {
            checked == true -> FWAColors.themeButton1
            checked == false -> FWAColors.textTertiary
            else -> FWAColors.textDisabled
        }
        // A null value is drawn as a ticked box in the disabled colour, so in All Lines mode all
        // three rows look checked but greyed out.
        MESCheckBox(
            modifier = Modifier.padding(start = 15.dp),
            checked = checked ?: true,
            color = colour
        )
        // The label follows the same three-way colour rule, with the medium font only for a ticked
        // row.
        Text(
            text = label, modifier = Modifier.padding(start = 8.dp),
            color = when {
                checked == true -> FWAColors.themeButton1
                checked == false -> FWAColors.textPrimary
                else -> FWAColors.textDisabled
            },
            fontSize = 15.sp,
            fontFamily = if (checked == true)
                FWATypography.fontFamilyRobotoMedium
            else
                FWATypography.fontFamilyRobotoRegular
        )
        // The count is styled exactly like the label so the two read as one unit.
        Text(
            text = "($count)",
            modifier = Modifier.padding(start = 5.dp),
            color = when {
                checked == true -> FWAColors.themeButton1
                checked == false -> FWAColors.textPrimary
                else -> FWAColors.textDisabled
            },
            fontSize = 15.sp,
            fontFamily = if (checked == true)
                FWATypography.fontFamilyRobotoMedium
            else
                FWATypography.fontFamilyRobotoRegular
        )
        // The coloured dot marking the change type is drawn only for enabled rows, so it
        // disappears in All Lines mode.
        if (checked != null) {
            Box(
                modifier = Modifier
                    .padding(start = 5.dp)
                    .background(color, CircleShape)
                    .size(10.dp)
            )
        }
    }
}

/**
 * Renders the dialog as visible through its default, with only Added checked, linesIndex at the
 * last index of supportedLinesCount, and counts of 10 added, 1 modified and 1 deleted.
 */
@Preview
@Composable
private fun ChangesFilterDialogPreview() {
    ChangesFilterDialog(
        onDismiss = {},
        onApply = {},
        currentAppliedFilter = DiffFilterModel.ChangesFilterCheckedStatus(true,false,false,DiffFilterModel.supportedLinesCount.size - 1),
        countModel = DiffFilterModel.DiffFilterCount(10,1,1)
    )
}
