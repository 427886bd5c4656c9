/*
 * Shows the notes of one alarm in a pane, using an AlarmDetailsViewModel whose notesState drives
 * the title count, the reload buttons, the list and the scroll position. Notes are fetched once on
 * entry, fetched again when the repository view model signals a refresh for another page, and
 * fetched silently after a successful add-note action or any notes event from the input field. The
 * top bar is either a full toolbar, when both list and details pages are compact, or an inline
 * header row. The bottom bar holds the note input, and the body groups notes by date with a label
 * item after each group.
 */
package com.calvodex.itom_common.modules.alarms

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.calvodex.itom_common.R
import com.calvodex.itom_common.apptics.ZAEvents
import com.calvodex.itom_common.modules.alarms.components.AlarmActionsHandlerComposable
import com.calvodex.itom_common.modules.alarms.components.AlarmDetailsHeader
import com.calvodex.itom_common.modules.alarms.components.NoteChatItem
import com.calvodex.itom_common.modules.alarms.components.NotesInputFieldWithNotesActionHandlerComposable
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.itom_common.utils.common.UserInfo
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.components.mes_page.MESPage
import com.calvodex.mes_utils.common.components.mes_page.MESToolbar
import com.calvodex.mes_utils.common.utils.rememberViewModelStoreOwner
import com.calvodex.mes_utils.ui.theme.MESColors
import com.calvodex.mes_utils.ui.theme.MESTypography

import kotlinx.coroutines.launch

@Composable
fun AlarmNotesScreen(
    alarmId: String?,
    entityId: String?,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    isListPageInCompactMode: Boolean,
    isDetailsPageInCompactMode: Boolean,
    closeNotesPage: () -> Unit
) {
    // The view model comes from the owner that rememberViewModelStoreOwner returns, not the
    // default owner, so its lifetime follows that owner.
    val viewModelStoreOwner = rememberViewModelStoreOwner()
    val alarmsDetailsViewModel: AlarmDetailsViewModel = viewModel(viewModelStoreOwner = viewModelStoreOwner)
    // The state holder is captured once, and each later read of notesState.value in this function
    // observes its changes.
    val notesState = remember { alarmsDetailsViewModel.notesState }
    val requester = remember { FocusRequester() }
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Holds the id of the first note seen in the last observed state, or an empty string when
    // there was no successful list.
    val firstNoteId = remember { mutableStateOf("") }

    // Keyed on the view model, so this runs once per instance. setAlarmId is called before
    // fetchNotes, and only when alarmId is non-null.
    LaunchedEffect(alarmsDetailsViewModel) {
        if (alarmId != null)
            alarmsDetailsViewModel.setAlarmId(alarmId)
        alarmsDetailsViewModel.fetchNotes(entityId = entityId)
    }
    // Back presses are intercepted only while the details page is compact, and they close the
    // notes page.
    BackHandler(enabled = isDetailsPageInCompactMode) {
        closeNotesPage()
    }

    // Scroll back to the top whenever a different note becomes the first one
    LaunchedEffect(notesState.value) {
        // Example: a Success with notes [A, B] gives A's id. Any non-Success state or an empty
        // list gives "", so a change from Success to another state also counts as a new first id.
        val firstId = (notesState.value as? APIResultWrapper.Success)?.data?.firstOrNull()?.id ?: ""
        if (firstNoteId.value != firstId) {
            // Launched in the composition's scope rather than this effect's scope, so the scroll
            // is not cancelled when notesState changes again and the effect restarts.
            coroutineScope.launch { listState.animateScrollToItem(0) }
        }
        firstNoteId.value = firstId
    }

    // Registered once for this composition. A beacon for any page other than Notes triggers a
    // fetch, passing that page's silentRefresh flag as the first argument.
    LaunchedEffect(Unit) {
        alarmsRepositoryViewModel.addRefreshBeaconListener { pageType ->
            if (pageType != AlarmsMultiPanePages.Notes)
                alarmsDetailsViewModel.fetchNotes(pageType.silentRefresh)
        }
    }

    // On success, every action is logged, but notes are refetched silently only for AddNotes. On
    // failure, logging is skipped when the error is NO_INTERNET or the user is a demo user.
    AlarmActionsHandlerComposable(
        alarmsRepositoryViewModel = alarmsRepositoryViewModel,
        actionSuccess = { actions, _ ->
            ITOMCommonUtil.callback?.addEventToApptics(ZAEvents.AlarmDetails.alarmActionEvent(alarmAction = actions, success = true))

            if (actions is AlarmActions.AddNotes)
                alarmsDetailsViewModel.fetchNotes(silent = true)
        },
        actionFailure = { actions, apiResultWrapper ->
            if (apiResultWrapper.errorType != APIResultWrapper.ErrorType.NO_INTERNET && !UserInfo.isDemo())
                ITOMCommonUtil.callback?.addEventToApptics(ZAEvents.AlarmDetails.alarmActionEvent(alarmAction = actions, success = false))
        },
        setAlarmDetails = false,
        currentScreen = AlarmsMultiPanePages.Notes,
    )

    Scaffold(
        topBar = {
            if (isListPageInCompactMode && isDetailsPageInCompactMode) {
                // With three loaded notes the title reads "Notes (3)". Any state other than
                // Success shows no count.
                MESToolbar(
                    title = stringResource(R.string.notes) + ((notesState.value as? APIResultWrapper.Success)?.data?.let { " (${it.size})" } ?: ""),
                    navigationIcon = MESToolbar.backIcon,
                    onNavigationIconTap = closeNotesPage,
                    actions = {
                        if (notesState.value is APIResultWrapper.Success)
                            IconButton(onClick = { alarmsDetailsViewModel.fetchNotes() }) {
                                // The reload icon is shown only once notes have loaded
                                // successfully, and tapping it runs a normal fetch without a
                                // silent flag.
                                Icon(alarmFontIcon(fontIcon = AlarmFontIcons.Reload), contentDescription = null)
                            }
                    },
                )
            } else
                Column(
                    Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A back button is needed only when the list pane is not compact but the
                        // details pane is. When both are compact, the toolbar branch above
                        // supplies its own back icon.
                        if (!isListPageInCompactMode && isDetailsPageInCompactMode)
                            IconButton(onClick = closeNotesPage) {
                                Icon(alarmFontIcon(fontIcon = AlarmFontIcons.Back), contentDescription = null)
                            }
                        // The weight makes the header fill the row, which pushes the reload button
                        // to the end. The count falls back to 0 when notes are not loaded.
                        AlarmDetailsHeader(
                            modifier = Modifier
                                .padding(horizontal = 5.dp, vertical = 8.dp)
                                .weight(1f),
                            icon = R.drawable.ic_alarm_notes,
                            text = stringResource(R.string.notes),
                            count = (notesState.value as? APIResultWrapper.Success)?.data?.size ?: 0
                        )
                        if (notesState.value is APIResultWrapper.Success) {
                            IconButton(onClick = { alarmsDetailsViewModel.fetchNotes() }) {
                                Icon(alarmFontIcon(fontIcon = AlarmFontIcons.Reload), contentDescription = null)
                            }
                        }
                    }
                    ListItemDivider()
                }
        },
        bottomBar = {
            Column(Modifier.fillMaxWidth()) {
                ListItemDivider()

                // Any notes event refetches silently, whatever action it carries.
                NotesInputFieldWithNotesActionHandlerComposable(
                    alarmsDetailsViewModel = alarmsDetailsViewModel,
                    alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                    notesEvent = { actions, _ ->
                        alarmsDetailsViewModel.fetchNotes(silent = true)
                    },
                    notesActionFailure = { id ->
                        // Scroll to the note with the given id
                        (notesState.value as? APIResultWrapper.Success)?.data?.let { notes ->
                            val index = notes.indexOfFirst { it.id == id }
                            // indexOfFirst returns -1 when no note has that id, and the scroll is
                            // then skipped. Nothing happens at all unless the state is Success.
                            coroutineScope.launch {
                                if (index >= 0)
                                    listState.animateScrollToItem(index)
                            }
                        }
                    },
                    modifier = Modifier
                        .background(MESColors.tintSurface)
                        .padding(horizontal = 15.dp, vertical = 10.dp),
                    fromFullScreen = false,
                    focusRequester = requester
                )
            }
        },
        contentWindowInsets = WindowInsets(0.dp)
    ) { scaffoldPaddingValues ->
        val pageBackgroundColor = MESColors.tintGrey
        // Falls back to an empty list, so the grouping below yields no items while loading or on
        // error.
        val notesList =
            (notesState.value as? APIResultWrapper.Success)?.data ?: listOf()
        // MESPage receives the raw state and a retry lambda that refetches notes. An expired API
        // key is forwarded to the shared callback when one is set.
        MESPage(
            notesState.value,
            { _ -> alarmsDetailsViewModel.fetchNotes() },
            Modifier
                .padding(scaffoldPaddingValues)
                .fillMaxSize(),
            pageBackgroundColor,
            callbackOnApiKeyExpired = {
                (ITOMCommonUtil.callback)?.onAPIKeyExpired()
            }
        ) {
            Column(
                modifier = it
                    .background(pageBackgroundColor)
                    .fillMaxSize()
            ) {
                // Uses the same listState that the scroll effects above drive, so their
                // animateScrollToItem calls move this list.
                LazyColumnWithGoToTopFABAndCollapseOnScroll(
                    modifier = Modifier.weight(1f),
                    lazyListState = listState,
                    disableProgressBarForFAB = true,
                    progressBarOnTop = true
                ) {
                    // groupBy keeps groups in the order each dateStr first appears, and notes in
                    // their original order within each group. Example: dates [d1, d1, d2] give d1
                    // with two notes, then d2 with one.
                    val groupedMap = notesList.groupBy { it.dateStr }

                    // The lambda's notesList shadows the outer full list, so the indexes below
                    // refer to the group's own list.
                    groupedMap.forEach { (group, notesList) ->
                        items(notesList.size, key = { index -> notesList[index].id }) { index ->
                            val note = notesList[index]

                            NoteChatItem(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(pageBackgroundColor)
                                    .padding(5.dp)
                                    .background(
                                        color = MESColors.tintSurface,
                                        shape = RoundedCornerShape(
                                            14.dp
                                        )
                                    )
                                    .padding(10.dp),
                                note = note,
                                alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                                alarmsDetailsViewModel = alarmsDetailsViewModel
                            )
                        }
                        // The date label is emitted after its group's notes, so each label sits
                        // below the notes it heads. It has no key.
                        item {
                            Text(
                                text = group,
                                modifier = Modifier
                                    .background(pageBackgroundColor)
                                    .fillMaxWidth()
                                    .padding(horizontal = 10.dp, vertical = 10.dp),
                                color = MESColors.textSecondary,
                                fontSize = 14.sp,
                                fontFamily = MESTypography.fontFamilyRobotoRegular,
                                textAlign = TextAlign.Center,
                                style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false))
                            )
                        }
                    }
                }
            }
        }
    }
}
