/*
 * Shows the details of one alarm as a scrolling list, but only after the alarm details state holds
 * a Success. The list content is built as one remembered lambda. It emits the alarm properties
 * first, then the notes section in compact mode only, then a firewall alert section when the event
 * type calls for it, and last the event rows. Events, notes and firewall alert data come from
 * mutable states owned by the details view model, and each is read inside the lambda that uses it.
 * One FocusRequester is shared between the properties actions and the inline notes section.
 */
package com.calvodex.itom_common.modules.alarms

import androidx.activity.compose.LocalActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.calvodex.itom_common.modules.alarms.components.FirewallAlertDataBottomSheet
import com.calvodex.itom_common.modules.alarms.components.alarmPropertiesData
import com.calvodex.itom_common.modules.alarms.components.eventsList
import com.calvodex.itom_common.modules.alarms.components.firewallAlertDataSection
import com.calvodex.itom_common.modules.alarms.components.notesSection
import com.calvodex.itom_common.modules.alarms.models.AlarmDetailsModel
import com.calvodex.itom_common.modules.alarms.models.FWAAlertDetails
import com.calvodex.itom_common.utils.common.DrillDownInfo
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.bottomsheet3.rememberBottomSheet3Host
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.ui.theme.MESColors

/**
 * The page needs alarmDetailsState to be a Success before it draws anything, and it sends most
 * user actions on to alarmsRepositoryViewModel.
 */
class AlarmDetailsPageContent(
    private val viewModel: AlarmDetailsViewModel,
    private val onNavigate: (DrillDownInfo.DrillDownData) -> Unit,
    private val isDetailsPageInCompactMode: Boolean,
    private val alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    private val notesViewAllClicked: (String?) -> Unit,
    private val alarmDetailsState: MutableState<APIResultWrapper<AlarmDetailsModel.AlarmProperties>>
) {

    @Composable
    operator fun invoke(modifier: Modifier) {
        // While the details are loading or have failed, nothing is emitted. Because the state is
        // read here, a later switch to Success recomposes the page and draws it.
        if (this.alarmDetailsState.value !is APIResultWrapper.Success<*>) {
            return
        }
        val activity = LocalActivity.current as AppCompatActivity
        val listState = rememberLazyListState()
        val focusRequester = remember { FocusRequester() }
        // This unchecked cast holds only because of the Success check above.
        val alarmProperties: AlarmDetailsModel.AlarmProperties = (this.alarmDetailsState.value as APIResultWrapper.Success<AlarmDetailsModel.AlarmProperties>).data
        // derivedStateOf limits recomposition to the moments the flag flips. For example,
        // scrolling from index 15 to 16 shows the go-to-top button, while scrolling from 16 to 30
        // changes nothing.
        val showGoToTop = remember { derivedStateOf { listState.firstVisibleItemIndex > 15 } }
        // The view model's state holders are captured once. Their values are read later, inside
        // the content lambdas, so only those scopes subscribe to the changes.
        val eventsState = remember { this.viewModel.eventsState }
        val notesState = remember { this.viewModel.notesState }
        val fwaAlertDetailsState = remember { this.viewModel.fwaAlertDetailsState }
        val renderFirewallDetails = AlarmDetailsViewModel.renderFirewallDetails(alarmProperties.eventType)
        // The sheet reads the firewall alert state inside its own content, so it follows the fetch
        // as it moves through loading, success or failure. The hide and allowHiding callbacks are
        // remembered per hostState, which keeps them stable across recompositions.
        val bottomSheetState = rememberBottomSheet3Host(
            content = { hostState ->
                val fwaAlertResult = fwaAlertResult(fwaAlertDetailsState)
                val hide = remember(hostState) { { hostState.hide() } }
                val allowHiding = remember(hostState) { { allow: Boolean -> hostState.allowHiding.value = allow } }
                FirewallAlertDataBottomSheet(modifier = Modifier, onCloseDialog = hide, allowHiding = allowHiding, uiState = fwaAlertResult)
            }
        )
        // A new effect object is built whenever the view model, the firewall flag or the alarm
        // properties change.
        val effect = remember(this.viewModel, renderFirewallDetails, alarmProperties) {
            AlarmDetailsEffect(this.viewModel, renderFirewallDetails, alarmProperties)
        }
        // The effect is the suspend block, and Unit is the only key. The block is therefore
        // launched once when this content enters composition.
        LaunchedEffect(Unit, effect)
        // The list builder is rebuilt only when one of these inputs changes. The order of the
        // calls inside it sets the order of the sections on screen.
        val lazyListScope = remember(modifier, onNavigate, activity, alarmProperties, isDetailsPageInCompactMode, alarmsRepositoryViewModel, viewModel, notesViewAllClicked, renderFirewallDetails, bottomSheetState) { { lazyListScope: LazyListScope ->
            alarmPropertiesData(lazyListScope, modifier, onNavigate, activity, alarmProperties) { action ->
                // In compact mode, adding a note focuses the inline notes section instead
                if (action !is AlarmActions.AddNotes || !isDetailsPageInCompactMode) {
                    alarmsRepositoryViewModel.performAction(action)
                } else {
                    // This target exists because in compact mode the notes section below is handed
                    // the same focusRequester.
                    focusRequester.requestFocus()
                }
            }
            if (isDetailsPageInCompactMode) {
                notesSection(
                    lazyListScope,
                    viewModel,
                    alarmsRepositoryViewModel,
                    notesResult(notesState),
                    focusRequester
                ) {
                    // The alarm id is passed on as it stands, and it may be null.
                    notesViewAllClicked(viewModel.alarmId)
                }
            }
            if (renderFirewallDetails) {
                firewallAlertDataSection(
                    lazyListScope,
                    uiState = fwaAlertResult(fwaAlertDetailsState),
                    onViewDetails = { bottomSheetState.show() },
                    onRetry = { viewModel.fetchFWAAlertDetails(alarmProperties.eventType) })
            }
            // Event rows are added only for a Success that carries non-null data. Loading or
            // failure adds no rows at all.
            val eventResult: APIResultWrapper<List<AlarmDetailsModel.Event>> = eventsResult(eventsState)
            if (eventResult is APIResultWrapper.Success) {
                val events = eventResult.data
                if (events != null) {
                    eventsList(lazyListScope, events)
                }
            }
        } }
        val tintGrey = MESColors.tintGrey
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            modifier = modifier.background(tintGrey),
            scrollToTopVisible = scrollToTopVisible(showGoToTop),
            contentPadding = PaddingValues(
                start = 0.dp,
                top = 0.dp,
                end = 16.dp,
                bottom = 72.dp
            ),
            collapseOnScroll = true,
            listState = listState,
            content = lazyListScope
        )
    }

    /**
     * These helpers only return the current value. Calling them inside a lambda makes that
     * lambda's scope the reader of the state.
     */
    companion object {
        private fun eventsResult(mutableState: MutableState<APIResultWrapper<List<AlarmDetailsModel.Event>>>): APIResultWrapper<List<AlarmDetailsModel.Event>> {
            return mutableState.value
        }

        private fun scrollToTopVisible(state: State<Boolean>): Boolean {
            return state.value
        }

        private fun notesResult(mutableState: MutableState<APIResultWrapper<List<AlarmDetailsModel.Note>>>): APIResultWrapper<List<AlarmDetailsModel.Note>> {
            return mutableState.value
        }

        private fun fwaAlertResult(mutableState: MutableState<APIResultWrapper<FWAAlertDetails>>): APIResultWrapper<FWAAlertDetails> {
            return mutableState.value
        }
    }
}
