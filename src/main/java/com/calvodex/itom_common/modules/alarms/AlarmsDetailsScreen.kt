/*
 * Registers the alarm-details destination in a navigation graph and draws it as a swipeable pager
 * of alarm details, with a notes pane that can sit beside the details or replace them. The
 * navigation entry reads the route's ids and gets the shared repository view model from the module
 * root entry. It gets the list view model from the entry below, keyed by tab, and hands both to
 * AlarmDetailsScreen. That screen builds the pager's alarm id list from the list view model's
 * state and drives a supporting-pane navigator that opens notes for a chosen alarm. Each page,
 * AlarmDetailsPage, holds its own details view model and fetches properties when its alarm or tab
 * changes. It also refetches on refresh beacons from the repository view model and answers alarm
 * action results with snackbars, refetches and beacon broadcasts.
 */
package com.calvodex.itom_common.modules.alarms

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.layout.AnimatedPane
import androidx.compose.material3.adaptive.layout.PaneAdaptedValue
import androidx.compose.material3.adaptive.layout.PaneScaffoldDirective
import androidx.compose.material3.adaptive.layout.SupportingPaneScaffoldRole
import androidx.compose.material3.adaptive.layout.calculatePaneScaffoldDirective
import androidx.compose.material3.adaptive.navigation.NavigableSupportingPaneScaffold
import androidx.compose.material3.adaptive.navigation.rememberSupportingPaneScaffoldNavigator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.toRoute
import com.calvodex.itom_common.R
import com.calvodex.itom_common.apptics.ZAEvents
import com.calvodex.itom_common.modules.alarms.components.AlarmActionsHandlerComposable
import com.calvodex.itom_common.modules.alarms.models.AlarmDetailsModel
import com.calvodex.itom_common.modules.alarms.models.AlarmsListModel
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.itom_common.utils.common.DrillDownInfo
import com.calvodex.itom_common.utils.common.UserInfo
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.mes_page.MESPage
import com.calvodex.mes_utils.common.components.mes_page.MESToolbar
import com.calvodex.mes_utils.common.utils.rememberViewModelStoreOwner
import com.calvodex.mes_utils.ui.theme.MESColors
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Adds the AlarmDetails destination to the graph; closeFragment becomes the page's close action
 * and onNavigate is passed through unchanged for drill-downs.
 */
fun NavGraphBuilder.alarmsDetailsScreen(
    navController: NavController, onNavigate: (DrillDownInfo.DrillDownData) -> Unit, closeFragment: () -> Unit,
) {
    composable<AlarmsModuleRoutes.AlarmDetails> { backStackEntry ->
        val alarmsDetails = backStackEntry.toRoute<AlarmsModuleRoutes.AlarmDetails>()
        // getBackStackEntry throws if ModuleRoot is not on the back stack, so this destination
        // must be reached from inside the alarms module graph; scoping to that entry lets every
        // screen under it share one repository view model.
        val parentEntry = navController.getBackStackEntry(AlarmsModuleRoutes.ModuleRoot)
        val alarmsRepositoryViewModel: AlarmsRepositoryViewModel = viewModel(viewModelStoreOwner = parentEntry)
        val previousBackStackEntry = navController.previousBackStackEntry
        // The list view model comes from the entry below this one, under the tab key, so it only
        // carries list state if a view model was stored there under the same key; with no previous
        // entry it falls back to this entry's own store.
        val alarmsListViewModel: AlarmsListViewModel = if (previousBackStackEntry != null) {
            viewModel(previousBackStackEntry, key = alarmsDetails.alarmTab)
        } else {
            viewModel(key = alarmsDetails.alarmTab)
        }
        // Keyed on closeFragment so the lambda handed down keeps its identity across
        // recompositions unless closeFragment changes.
        val closeDetailsPage = remember(closeFragment) {
            { closeFragment() }
        }
        // alarmTabs and isListPageInCompactMode are not passed, so they take their defaults,
        // ActiveAlarms and true.
        AlarmDetailsScreen(
            alarmsDetails.alarmID, alarmsDetails.entityId, alarmsRepositoryViewModel, alarmsListViewModel,
            closeDetailsPage, onNavigate = onNavigate
        )
    }
}


@OptIn(ExperimentalMaterial3AdaptiveApi::class)
@Composable
fun AlarmDetailsScreen(
    alarmId: String?,
    entityId: String?,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    alarmsListViewModel: AlarmsListViewModel,
    closeDetailsPage: () -> Unit,
    alarmTabs: AlarmTabs = AlarmTabs.ActiveAlarms,
    onNavigate: (DrillDownInfo.DrillDownData) -> Unit,
    isListPageInCompactMode: Boolean = true,
) {
    val scope = rememberCoroutineScope()
    // maxVerticalPartitions = 1 keeps panes from stacking vertically, so main and supporting panes
    // only ever sit side by side.
    val scaffoldDirective: PaneScaffoldDirective = calculatePaneScaffoldDirective(currentWindowAdaptiveInfo())
        .copy(horizontalPartitionSpacerSize = 4.dp, maxVerticalPartitions = 1)
    // Two panes are allowed only when the list is in compact mode and an alarm id exists;
    // otherwise maxHorizontalPartitions is cut to 1, so main and notes panes never show together.
    val navigator = rememberSupportingPaneScaffoldNavigator<Any>(scaffoldDirective.run {
        if (isListPageInCompactMode && alarmId != null) {
            this
        } else copy(maxHorizontalPartitions = 1)
    })
    // True when exactly one of the two panes is expanded and the other hidden, i.e. a single-pane
    // layout; with both expanded it is false. derivedStateOf recomputes only when the scaffold's
    // target state changes.
    val singlePaneLayoutForDetailsPage by remember {
        derivedStateOf {
            (navigator.scaffoldState.targetState.get(SupportingPaneScaffoldRole.Main) == PaneAdaptedValue.Expanded &&
                    navigator.scaffoldState.targetState.get(SupportingPaneScaffoldRole.Supporting) == PaneAdaptedValue.Hidden) ||
                    (navigator.scaffoldState.targetState.get(SupportingPaneScaffoldRole.Main) == PaneAdaptedValue.Hidden &&
                            navigator.scaffoldState.targetState.get(SupportingPaneScaffoldRole.Supporting) == PaneAdaptedValue.Expanded)
        }
    }
    // Back closes the whole details page only in compact list mode; otherwise back presses are
    // left to other handlers.
    BackHandler(enabled = isListPageInCompactMode) {
        closeDetailsPage()
    }


    val alarmsListStateState = remember(alarmsListViewModel) { alarmsListViewModel.alarmsListState }

    // On a successful list load the pager walks the loaded alarms, e.g. three alarms give three
    // pages; while loading, on error, or if the list data is null, it holds just the opened
    // alarmId, giving one page. Remembered per alarmId, and recomputed when the list state
    // changes.
    val alarmIdList = remember(alarmId) {
        derivedStateOf {
            when (alarmsListStateState.value) {
                is APIResultWrapper.Success<*> -> {
                    // The generic type is erased at runtime, so the is-check above only proves
                    // Success and this cast supplies AlarmsListModel.
                    with(alarmsListStateState.value as APIResultWrapper.Success<AlarmsListModel>) {
                        (data?.alarms
                            ?: listOf(alarmId))
                    }
                }

                else -> listOf(alarmId)
            }
        }
    }

    // Starts on the opened alarm's position, e.g. list [a, b, c] with alarmId b gives page 1;
    // pageCount is a lambda so the page count follows the list as it loads.
    val pagerState = rememberPagerState(
        initialPage = alarmIdList.value.indexOf(alarmId),
        pageCount = { alarmIdList.value.size })

    // Runs each time the selected alarm changes, e.g. list [a, b, c] on page 0 with alarmId c
    // scrolls to page 2; pages that already show the alarm, or lists without it, are left alone.
    LaunchedEffect(alarmId) {
        if (isListPageInCompactMode) {
            if (alarmIdList.value.contains(alarmId) && alarmIdList.value[pagerState.currentPage] != alarmId) {
                pagerState.scrollToPage(alarmIdList.value.indexOf(alarmId))
            }
        }
        // If the notes pane is the current destination, step back so the newly selected alarm's
        // details are shown rather than stale notes.
        if (navigator.currentDestination?.pane == SupportingPaneScaffoldRole.Supporting) {
            navigator.navigateBack()
        }
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // In two-pane layout this single toolbar spans both panes; in single-pane layout each
        // details page draws its own toolbar instead, so only one toolbar appears at a time.
        if (isListPageInCompactMode && !singlePaneLayoutForDetailsPage) {
            MESToolbar(
                false,
                title = stringResource(R.string.alarm_details),
                onNavigationIconClicked = closeDetailsPage,
                navigationIcon = MESToolbar.backIcon
            )
        }
        // weight(1f) gives the scaffold all height left under the optional toolbar.
        NavigableSupportingPaneScaffold(
            navigator = navigator,
            modifier = Modifier.weight(1f),
            mainPane = {
                AnimatedPane {
                    // Every page renders the alarm at its own index in the id list, so swiping
                    // changes the alarm shown while the entity, tab and layout flags stay shared.
                    HorizontalPager(state = pagerState) { page ->
                        AlarmDetailsPage(
                            alarmId = alarmIdList.value[page],
                            entityId = entityId,
                            alarmTab = alarmTabs,
                            onNavigate = onNavigate,
                            isListPageInCompactMode = isListPageInCompactMode,
                            isDetailsPageInCompactMode = singlePaneLayoutForDetailsPage,
                            alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                            closeDetailsPage = closeDetailsPage,
                            notesViewAllClicked = { currentAlarmId ->
                                scope.launch {
                                    // Going back first replaces any open notes destination instead
                                    // of stacking a second one, so one back press returns to
                                    // details.
                                    if (navigator.canNavigateBack()) {
                                        navigator.navigateBack()
                                    }
                                    // The alarm id is stored as the destination's content key,
                                    // which the supporting pane reads back in single-pane layout.
                                    navigator.navigateTo(SupportingPaneScaffoldRole.Supporting, currentAlarmId)
                                }
                            }
                        )
                    }
                }
            },
            supportingPane = {
                // In single pane layout the alarm to show comes from the navigator's destination
                val supportingAlarmId = if (singlePaneLayoutForDetailsPage) {
                    // A content key that is not a String yields null, and the notes pane then
                    // draws nothing.
                    navigator.currentDestination?.contentKey as? String
                } else alarmId
                supportingAlarmId?.let {
                    // Uses ALARMS_MIN_WIDTH as the pane's preferred width when shown beside the
                    // main pane.
                    AnimatedPane(
                        modifier = Modifier
                            .preferredWidth(ALARMS_MIN_WIDTH)
                    ) {
                        // Its own toolbar appears only when notes replace the details in compact
                        // list mode; its back action pops the pane navigator, not the navigation
                        // graph.
                        AlarmNotesPage(
                            alarmId = it,
                            entityId = entityId,
                            alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                            showToolbar = isListPageInCompactMode && singlePaneLayoutForDetailsPage,
                            onBackPressed = {
                                scope.launch { navigator.navigateBack() }
                            },
                        )
                    }
                }
            }
        )
    }
}

/**
 * One instance per pager page; owns that page's details view model, snackbar queue, beacon
 * listener and action handling.
 */
@Composable
private fun AlarmDetailsPage(
    modifier: Modifier = Modifier,
    alarmId: String?,
    entityId: String?,
    alarmTab: AlarmTabs,
    onNavigate: (DrillDownInfo.DrillDownData) -> Unit,
    isListPageInCompactMode: Boolean,
    isDetailsPageInCompactMode: Boolean,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    closeDetailsPage: () -> Unit,
    notesViewAllClicked: (alarmID: String) -> Unit,
) {
    val context = LocalContext.current
    val parentViewModelStoreOwner = rememberViewModelStoreOwner()
    // The details view model lives in the owner from rememberViewModelStoreOwner, not in the
    // navigation entry.
    val alarmDetailsViewModel: AlarmDetailsViewModel = viewModel(viewModelStoreOwner = parentViewModelStoreOwner)
    val snackbarHostState = remember { SnackbarHostState() }
    // CONFLATED keeps only the latest unread message, so trySend never suspends and a newer
    // message replaces one still waiting while a snackbar is on screen.
    val snackbarEvents = remember {
        Channel<String>(Channel.CONFLATED)
    }
    // showSnackbar suspends until dismissal, so the collector shows messages one at a time.
    LaunchedEffect(snackbarEvents) {
        snackbarEvents.receiveAsFlow().collect { snackbarHostState.showSnackbar(it) }
    }
    // Refetch when the shown alarm or tab changes; silent if the loaded data already belongs to it
    LaunchedEffect(alarmId, alarmTab) {
        // Runs when the view model's stored id is non-empty, differs from alarmId, or the tab
        // changed; a null alarmId leaves the stored id as it was.
        if (alarmDetailsViewModel.alarmId.isNotEmpty() || alarmDetailsViewModel.alarmId != alarmId || alarmDetailsViewModel.alarmTab != alarmTab) {
            alarmId?.let { alarmDetailsViewModel.alarmId = it }
            // The old tab is captured before being overwritten so the silent check below compares
            // old and new tabs.
            val previousAlarmTab = alarmDetailsViewModel.alarmTab
            alarmDetailsViewModel.alarmTab = alarmTab
            // Success data for alarm a1 on an unchanged tab, with alarmId a1, gives true; any
            // other loaded alarm, a changed tab, or a non-Success state gives false unless alarmId
            // is null.
            val silentRefresh =
                ((alarmDetailsViewModel.alarmDetailsState.value as? APIResultWrapper.Success)?.data?.alarmId.run { this == alarmId && previousAlarmTab == alarmTab })
            alarmDetailsViewModel.fetchAlarmProperties(
                alarmId = alarmId,
                entityId = entityId,
                silentRefresh = silentRefresh,
                alarmsRepositoryViewModel = alarmsRepositoryViewModel
            )
        }
    }


    // Registered once per page, so the lambda keeps the alarmId and entityId seen on first
    // composition.
    LaunchedEffect(Unit) {
        alarmsRepositoryViewModel.addRefreshBeaconListener {
            // Beacons tagged Details are skipped, so broadcasts from details pages do not make
            // these pages refetch.
            if (it != AlarmsMultiPanePages.Details) {
                alarmDetailsViewModel.fetchAlarmProperties(
                    alarmId = alarmId,
                    entityId = entityId,
                    silentRefresh = it.silentRefresh,
                    alarmsRepositoryViewModel = alarmsRepositoryViewModel
                )
            }
        }
    }

    // Holds the state object itself; reading .value in the button and content slots makes those
    // slots recompose on new results.
    val binAlarmDetailsState = remember { alarmDetailsViewModel.alarmDetailsState }
    AlarmActionsHandlerComposable(
        alarmsRepositoryViewModel = alarmsRepositoryViewModel,
        onSuccess = { action, apiResultWrapper ->
            ITOMCommonUtil.callback?.addEventToApptics(
                ZAEvents.AlarmDetails.alarmActionEvent(action, true)
            )
            if (action.ids.contains(alarmDetailsViewModel.alarmId)) {
                // Ping and Traceroute results get no snackbar.
                val isExecute = action is AlarmActions.Ping || action is AlarmActions.Traceroute
                if (!isExecute) {
                    // The success payload is used as the snackbar text.
                    snackbarEvents.trySend(apiResultWrapper.data)
                }
                when (action) {
                    is AlarmActions.AddNotes -> alarmDetailsViewModel.fetchNotes(isSilentRefresh = true)
                    is AlarmActions.Delete -> if (isListPageInCompactMode) {
                        // A deleted alarm closes the details page only in compact list mode.
                        closeDetailsPage()
                    }

                    is AlarmActions.Acknowledge, is AlarmActions.Clear, is AlarmActions.UnAcknowledge -> {
                        alarmDetailsViewModel.fetchAlarmProperties(
                            alarmId = alarmId,
                            entityId = entityId,
                            silentRefresh = true,
                            alarmsRepositoryViewModel = alarmsRepositoryViewModel
                        )
                    }

                    is AlarmActions.None, is AlarmActions.Ping, is AlarmActions.Traceroute -> {

                    }
                }
                // Only state-changing actions broadcast; silentRefresh is set on the shared
                // Details object itself before sending, and this page's own listener ignores
                // Details-tagged beacons.
                if (action is AlarmActions.Acknowledge || action is AlarmActions.UnAcknowledge || action is AlarmActions.Clear || action is AlarmActions.AddNotes || action is AlarmActions.Delete) {
                    alarmsRepositoryViewModel.broadcastRefreshBeaconPacket(
                        AlarmsMultiPanePages.Details.apply { silentRefresh = true }
                    )
                }
            }
        }, onError = { action, apiResultWrapper ->
            if (apiResultWrapper.errorType !=
                APIResultWrapper.ErrorType.NO_INTERNET &&
                !UserInfo.isDemo
            ) ITOMCommonUtil.callback?.addEventToApptics(
                ZAEvents.AlarmDetails.alarmActionEvent(
                    action,
                    false
                )
            )
        }, isForHomeCard = false, sourcePageText = AlarmsMultiPanePages.Details
    )

    Scaffold(
        modifier = modifier,
        topBar = @Composable {
            // Shown only when both list and details are compact, the opposite case of the
            // screen-level toolbar, so the two never show together.
            if (isListPageInCompactMode && isDetailsPageInCompactMode) {
                MESToolbar(
                    false,
                    title = stringResource(R.string.alarm_details),
                    onNavigationIconClicked = closeDetailsPage,
                    navigationIcon = MESToolbar.backIcon
                )
            }
        },
        snackbarHost = {
            SnackbarHost(
                hostState = snackbarHostState,
                snackbar = { snackbarData -> Snackbar(snackbarData) }
            )
        },
        floatingActionButton = @Composable {
            // The share button appears only once properties loaded successfully, because
            // shareAlarm needs that data.
            if (binAlarmDetailsState.value is APIResultWrapper.Success<AlarmDetailsModel.AlarmProperties>) {
                FloatingActionButton(
                    modifier = Modifier.size(40.dp),
                    onClick = {
                        shareAlarm(
                            context,
                            (binAlarmDetailsState.value as APIResultWrapper.Success<AlarmDetailsModel.AlarmProperties>).data,
                            alarmDetailsViewModel.alarmId
                        )
                        ITOMCommonUtil.callback?.addEventToApptics(ZAEvents.AlarmDetails.shareAlarmClicked)
                    },
                    containerColor = MESColors.getThemeButton1(),
                    contentColor = MESColors.getThemeText(),
                    elevation = FloatingActionButtonDefaults.elevation(
                        defaultElevation = 0.dp,
                        pressedElevation = 0.dp,
                    )
                ) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        painter = painterResource(R.drawable.ic_common_share_default),
                        contentDescription = "new alarm",
                    )
                }
            }
        },
        contentWindowInsets = WindowInsets(0.dp),
        content = @Composable { contentPadding: PaddingValues ->
            val alarmDetailsState = binAlarmDetailsState.value
            // A silent refresh first broadcasts a silent Details beacon, then refetches; the fetch
            // leaves silentRefresh at its default.
            MESPage(
                apiResultWrapper = alarmDetailsState,
                onRefresh = { silentRefresh ->
                    if (silentRefresh) alarmsRepositoryViewModel.broadcastRefreshBeaconPacket(
                        AlarmsMultiPanePages.Details.apply { this.silentRefresh = true }
                    )
                    alarmDetailsViewModel.fetchAlarmProperties(
                        alarmId = alarmId,
                        entityId = entityId,
                        alarmsRepositoryViewModel = alarmsRepositoryViewModel
                    )
                },
                modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxWidth(),
                onAPIKeyExpired = { ITOMCommonUtil.callback?.onAPIKeyExpired() }
            ) {
                // Receives the same loaded state this page observes, plus the notes callback that
                // opens the supporting pane.
                AlarmDetailsContent(
                    alarmDetailsViewModel = alarmDetailsViewModel,
                    onNavigate = onNavigate,
                    isDetailPageInCompactMode = isDetailsPageInCompactMode,
                    alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                    notesViewAllClicked = notesViewAllClicked,
                    alarmDetailsState = binAlarmDetailsState.value,
                )
            }
        }
    )

}
