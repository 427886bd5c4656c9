/*
 * Hosts one Material modal bottom sheet whose content, shape, height and drag behaviour are set
 * per call and held in Compose state. SheetClosure must be composed before the sheet is shown or
 * hidden, because it supplies the coroutine scope those calls launch into, and it wraps the screen
 * content in a ModalBottomSheetLayout. showBottomSheet writes the state and then opens the sheet.
 * hideBottomSheet closes it and drops the content. A LaunchedEffect also drops the content when
 * the user collapses the sheet, and previousSheetActionJob keeps these paths from overlapping.
 */
package com.calvodex.firewall.ui.common.components.fwa_page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.utils.InteractionListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@ExperimentalMaterialApi
class BottomSheetHost(
    initialValue: ModalBottomSheetValue = ModalBottomSheetValue.Hidden,
    skipHalfExpanded: Boolean = true,
    density: Density,
    val focusManager: FocusManager? = null
) {
    /**
     * Assigned only in SheetClosure, so calling showBottomSheet or hideBottomSheet before that
     * composable has run throws UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope
    /**
     * Holds the last show or hide coroutine, so a new action can be refused while one is still
     * running.
     */
    private var previousSheetActionJob: Job? = null
    private val parentHasToolbar = mutableStateOf(false)
    private val hasRoundedCornerShape = mutableStateOf(false)
    private val dragDismissalState = mutableStateOf(DragDismissal.ENABLED)
    enum class DragDismissal { ENABLED, DISABLED }
    private val showHalfSheetOnly = mutableStateOf(false)
    /**
     * The sheet body receives its ColumnScope and a weight modifier. Null means no sheet content
     * is shown.
     */
    internal val bottomSheetContent = mutableStateOf<(@Composable (ColumnScope.(Modifier) -> Unit)?)>(
        null
    )

    /**
     * While dismissal is disabled, confirmValueChange returns false, which vetoes state changes
     * requested through the sheet's value-change check.
     */
    internal val bottomSheetState = ModalBottomSheetState(
        initialValue = initialValue,
        density = density,
        confirmValueChange = { dragDismissalState.value == DragDismissal.ENABLED },
        isSkipHalfExpanded = skipHalfExpanded
    )

    /**
     * Also counts a sheet that is still animating open, because its target value is already
     * Expanded while isVisible may still be false.
     */
    fun isVisible(): Boolean =
        bottomSheetState.isVisible ||
                bottomSheetState.targetValue == ModalBottomSheetValue.Expanded

    /**
     * Acts only when the previous show or hide job has finished. It clears focus, waits for the
     * hide animation, and only then drops the content, so the sheet does not go blank while
     * sliding out.
     */
    val hideBottomSheet: () -> Unit = {
        if (previousSheetActionJob?.isActive == false) {
            previousSheetActionJob = scope.launch {
                focusManager?.clearFocus()
                bottomSheetState.hide()
                bottomSheetContent.value = null
            }
        }
    }

    fun showBottomSheet(
        parentHasToolbar: Boolean,
        showHalfSheetOnly: Boolean,
        hasRoundedCornerShape: Boolean = true,
        dragDismissal: DragDismissal,
        content: @Composable (ColumnScope.(Modifier) -> Unit)
    ) {
        // A second show request is ignored while an earlier action is still in progress.
        if (previousSheetActionJob?.isActive == true) return
        previousSheetActionJob = scope.launch {
            focusManager?.clearFocus()
            this@BottomSheetHost.parentHasToolbar.value = parentHasToolbar
            this@BottomSheetHost.showHalfSheetOnly.value = showHalfSheetOnly
            this@BottomSheetHost.hasRoundedCornerShape.value = hasRoundedCornerShape
            this@BottomSheetHost.dragDismissalState.value = dragDismissal
            this@BottomSheetHost.bottomSheetContent.value = content
            // Let states settle, THEN show the sheet
            delay(25)
            bottomSheetState.show()
        }
    }

    @Composable
    fun SheetClosure(content: @Composable () -> Unit) {
        val keyBoardController = LocalSoftwareKeyboardController.current
        val newFocusManager = LocalFocusManager.current
        scope = rememberCoroutineScope()

        // Keyed on the settled value, so this runs after each drag or animation ends.
        LaunchedEffect(bottomSheetState.currentValue) {
            // The job check matters because a show job sets new content while the sheet is still
            // Hidden during its delay. Without the check, this effect could clear that content
            // before the sheet opens. A sheet settling at HalfExpanded is treated like a closed
            // one.
            if (
                (
                        bottomSheetState.currentValue == ModalBottomSheetValue.Hidden ||
                        bottomSheetState.currentValue == ModalBottomSheetValue.HalfExpanded
                ) &&
                (previousSheetActionJob == null || previousSheetActionJob?.isActive != true)
            ) {
                keyBoardController?.hide()
                newFocusManager.clearFocus()
                bottomSheetContent.value = null
            }
        }

        val sheetShape =
            if (hasRoundedCornerShape.value)
                RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp)
            else
                RoundedCornerShape(0.dp)
        val sheetGesturesEnabled = dragDismissalState.value == DragDismissal.ENABLED

        // The sheet height fraction works out to 1.0 for a full sheet, 1 − 0.065 = 0.935 when the
        // parent has a toolbar, and 0.6 when only a half sheet is wanted.
        ModalBottomSheetLayout(
            sheetContent = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(
                            if (!showHalfSheetOnly.value)
                                1f - (if (parentHasToolbar.value) 0.065f else 0f)
                            else
                                0.6f
                        )
                ) {
                    // The drag handle appears only when dragging can dismiss the sheet, which
                    // matches sheetGesturesEnabled.
                    if (dragDismissalState.value == DragDismissal.ENABLED) {
                        BottomSheetDragIndicator(
                            modifier = Modifier
                                .padding(top = 5.dp)
                                .align(Alignment.TopCenter)
                        )
                    }
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Passing weight(1f) lets the content fill the column height left below
                        // the top of the box.
                        bottomSheetContent.value?.invoke(
                            this,
                            Modifier.weight(1f)
                        )
                    }
                }
            },
            sheetState = bottomSheetState,
            sheetGesturesEnabled = sheetGesturesEnabled,
            sheetShape = sheetShape,
            content = { content.invoke() }
        )
    }

    /**
     * Returns false after starting to hide a visible or opening sheet. It returns true when no
     * sheet is showing, leaving the back press to the caller.
     */
    val defaultBackPressHandler = object : InteractionListener {
        override fun onBackPressed(): Boolean {
            return if (isVisible()) {
                hideBottomSheet()
                false
            } else true
        }
    }
}
