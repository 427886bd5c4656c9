/*
 * Hosts one modal bottom sheet whose flags and content can be swapped at runtime around a page's
 * content. showBottomSheet and hideBottomSheet run as coroutines in the scope captured by
 * SheetClosure, so SheetClosure must be composed before either is called. Both share one job
 * handle, so a show is ignored while another sheet action is still running. The sheet's height,
 * shape, drag handle and gestures are read in SheetClosure from the mutable state that
 * showBottomSheet writes. When the sheet comes to rest hidden or half-expanded with no action
 * running, the keyboard is hidden, focus is cleared and the content is dropped.
 */
package com.calvodex.fwa.ui.common.components.fwa_page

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

import com.calvodex.fwa.utils.InteractionListener
import com.calvodex.mes_utils.common.components.bottomsheet3.BottomSheetDragIndicator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
class BottomSheetHost(
    initialValue: ModalBottomSheetValue = ModalBottomSheetValue.Hidden,
    skipHalfExpanded: Boolean = true,
    density: Density,
    val focusManager: FocusManager? = null,
) {

    /**
     * Holds the last show or hide coroutine; checked to stop overlapping sheet actions and to keep
     * the settle effect from clearing content mid-action.
     */
    private var previousSheetActionJob: Job? = null

    /**
     * Assigned only in SheetClosure; calling show or hide before it is composed throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scope: CoroutineScope

    enum class DragDismissal { ENABLED, DISABLED }

    private var parentHasToolbar = mutableStateOf(false)
    private var showHalfSheetOnly = mutableStateOf(false)
    private var hasRoundedCornerShape = mutableStateOf(false)
    private var dragDismissalState = mutableStateOf(DragDismissal.ENABLED)
    /**
     * Null means no sheet content is composed; it is set by showBottomSheet and cleared after a
     * hide or when the sheet settles.
     */
    private var bottomSheetContent = mutableStateOf<(@Composable ColumnScope.(Modifier) -> Unit)?>(null)
    /**
     * The third argument is a lambda read on each check, so it follows whatever dragDismissalState
     * showBottomSheet last wrote.
     */
    private val bottomSheetState: ModalBottomSheetState = ModalBottomSheetState(
        initialValue,
        density,
        { dragDismissalState.value == DragDismissal.ENABLED },
        isSkipHalfExpanded = skipHalfExpanded
    )

    /**
     * Acts only after a previous action has started and finished: with no prior job (nothing shown
     * yet) or a job still running, the call does nothing.
     */
    @OptIn(ExperimentalMaterialApi::class)
    val hideBottomSheet = {
        val currentJob = previousSheetActionJob
        if (currentJob != null && !currentJob.isActive) {
            previousSheetActionJob = scope.launch {
                focusManager?.clearFocus()
                bottomSheetState.hide()
                // Content is dropped only after hide() returns, so the sheet keeps its content
                // while it slides out.
                bottomSheetContent.value = null
            }
        }
    }

    val defaultBackPressHandler = object : InteractionListener() {
        override fun onBackPressed(): Boolean {
            // Returns false after starting a hide and true when no sheet is showing.
            return if (isVisible()) {
                hideBottomSheet()
                false
            } else {
                true
            }
        }
    }

    /**
     * Also true while the sheet is still animating toward Expanded, so a back press during the
     * opening animation hides the sheet too.
     */
    fun isVisible(): Boolean =
        bottomSheetState.isVisible || bottomSheetState.targetValue == ModalBottomSheetValue.Expanded

    @OptIn(ExperimentalMaterialApi::class)
    fun showBottomSheet(
        parentHasToolbar: Boolean,
        showHalfSheetOnly: Boolean,
        hasRoundedCornerShape: Boolean = true,
        dragDismissal: DragDismissal,
        content: @Composable ColumnScope.(Modifier) -> Unit,
    ) {
        // A second show request arriving while a show or hide is running is dropped, not queued.
        if (previousSheetActionJob?.isActive == true) return
        previousSheetActionJob = scope.launch {
            focusManager?.clearFocus()
            this@BottomSheetHost.parentHasToolbar.value = parentHasToolbar
            this@BottomSheetHost.showHalfSheetOnly.value = showHalfSheetOnly
            this@BottomSheetHost.hasRoundedCornerShape.value = hasRoundedCornerShape
            this@BottomSheetHost.dragDismissalState.value = dragDismissal
            bottomSheetContent.value = content
            // The show animation starts 25 ms after the new flags and content are written.
            delay(25)
            bottomSheetState.show()
        }
    }

    @OptIn(ExperimentalMaterialApi::class)
    @Composable
    fun SheetClosure(content: @Composable () -> Unit) {
        val keyboardController = LocalSoftwareKeyboardController.current
        val focusManager = LocalFocusManager.current
        // rememberCoroutineScope returns the same scope across recompositions, so reassigning it
        // here keeps a scope tied to this composition.
        scope = rememberCoroutineScope()

        // Keyed on currentValue, so this runs each time the sheet settles in a new state,
        // including drag dismissals that bypass hideBottomSheet.
        LaunchedEffect(bottomSheetState.currentValue) {
            when (bottomSheetState.currentValue) {
                ModalBottomSheetValue.Hidden, ModalBottomSheetValue.HalfExpanded -> {
                    val currentJob = previousSheetActionJob
                    // Skipped while a show or hide job runs, so content that a pending show has
                    // just set is not wiped.
                    if (currentJob == null || !currentJob.isActive) {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                        bottomSheetContent.value = null
                    }
                }

                else -> { /* Do Nothing */
                }
            }
        }

        ModalBottomSheetLayout(
            sheetContent = {
                val sheetHeightModifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(
                        when {
                            showHalfSheetOnly.value == false -> {
                                // A full sheet fills the height, or 0.935 of it when the parent
                                // has a toolbar (1 - 0.065).
                                1f - (if (parentHasToolbar.value == true) 0.065f else 0f)
                            }

                            else -> {
                                0.6f
                            }
                        }
                    )

                Box(modifier = sheetHeightModifier, contentAlignment = Alignment.TopStart) {

                    // The drag handle is drawn only when drag dismissal is enabled, matching
                    // sheetGesturesEnabled below.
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
                        // The content gets a weight(1f) modifier from this Column so it can fill
                        // the space left in the sheet.
                        bottomSheetContent.value?.invoke(this, Modifier.weight(1f))
                    }

                }
            },
            sheetState = bottomSheetState,
            sheetGesturesEnabled = dragDismissalState.value == DragDismissal.ENABLED,
            sheetShape = if (hasRoundedCornerShape.value) RoundedCornerShape(
                topStart = 15.dp,
                topEnd = 15.dp
            ) else RoundedCornerShape(0.dp),
            content = { content() }
        )
    }
}
