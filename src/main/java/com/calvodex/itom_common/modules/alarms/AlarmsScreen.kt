/*
 * Shows a tabbed, adaptive list-and-detail screen of alarms and registers it as a navigation
 * destination. A repository view model, scoped to the module root entry on the back stack, holds
 * the route data, the selected alarm, the multi-select option and refresh beacons; the screen,
 * every tab's list and the details pane all read and write this shared state. Each pager page owns
 * a list view model keyed by its tab, fetches and paginates alarms, and applies action results.
 * The details pane shows the shared selection only while it belongs to the tab on screen. Snackbar
 * messages from any page go through one conflated channel.
 */
package com.calvodex.itom_common.modules.alarms

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.adaptive.ExperimentalMaterial3AdaptiveApi
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.material3.adaptive.layout.AnimatedPane
import androidx.compose.material3.adaptive.layout.ListDetailPaneScaffoldRole
import androidx.compose.material3.adaptive.layout.PaneAdaptedValue
import androidx.compose.material3.adaptive.layout.calculatePaneScaffoldDirective
import androidx.compose.material3.adaptive.navigation.BackNavigationBehavior
import androidx.compose.material3.adaptive.navigation.NavigableListDetailPaneScaffold
import androidx.compose.material3.adaptive.navigation.rememberListDetailPaneScaffoldNavigator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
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
import com.calvodex.itom_common.modules.alarms.components.AlarmActionOptionsSelectorComposable
import com.calvodex.itom_common.modules.alarms.models.AlarmsListModel
import com.calvodex.itom_common.utils.ITOMCommonUtil
import com.calvodex.itom_common.utils.common.DrillDownInfo
import com.calvodex.itom_common.utils.common.UserInfo
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.ScrollableTabLayoutWithArrowIndicators
import com.calvodex.mes_utils.common.components.containers.LazyColumnWithGoToTopFABAndCollapseOnScroll
import com.calvodex.mes_utils.common.components.mes_page.MESToolbar
import com.calvodex.mes_utils.common.components.mes_page.SwipeDown2Refresh
import com.calvodex.mes_utils.common.utils.Paginate
import com.calvodex.mes_utils.common.utils.isNotNullOrEmpty
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

val ALARMS_MIN_WIDTH = 450.dp

/**
 * Adds the typed AlarmsList destination. The module root must already be on the back stack,
 * because getBackStackEntry throws when the route is absent.
 */
fun NavGraphBuilder.alarmsScreen(
    navController: NavController,
    showNavDrawer: (() -> Unit)?,
    onNavigate: (DrillDownInfo.DrillDownData) -> Unit,
) {
    composable<AlarmsModuleRoutes.AlarmsList> { navBackStackEntry ->
        val data = navBackStackEntry.toRoute<AlarmsModuleRoutes.AlarmsList>()
        val parentEntry = navController.getBackStackEntry(AlarmsModuleRoutes.ModuleRoot)
        // Scoping the view model to the root entry lets every destination that asks the same entry
        // share one instance, so selection and filters outlive this destination.
        val viewModel = viewModel<AlarmsRepositoryViewModel>(parentEntry)
        // Written on every recomposition of the destination, so AlarmsScreen always reads the tab
        // of the latest route arguments.
        viewModel.currentAlarmsListRouteData.value = data
        AlarmsScreen(
            modifier = Modifier,
            navController = navController,
            onNavigate = onNavigate,
            showNavDrawer = showNavDrawer,
            alarmsRepositoryViewModel = viewModel
        )
    }
}

@OptIn(ExperimentalMaterial3AdaptiveApi::class)
@Composable
fun AlarmsScreen(
    modifier: Modifier = Modifier,
    navController: NavController,
    onNavigate: (DrillDownInfo.DrillDownData) -> Unit,
    showNavDrawer: (() -> Unit)?,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
) {

    // Used by the UI callbacks below to launch pager scrolls, pane navigation and channel sends,
    // none of which may run on the composition itself.
    val coroutineScope = rememberCoroutineScope()


    // The order of this list defines the pager page indices used throughout this screen.
    val tabs = getTabs(UserInfo.currentProduct)

    // The window's own directive is kept, but with no spacer and at most one vertical partition,
    // so the panes are only ever split side by side.
    val navigator =
        rememberListDetailPaneScaffoldNavigator<AlarmsMultiPanePages>(
            scaffoldDirective = calculatePaneScaffoldDirective(currentWindowAdaptiveInfo()).copy(
                horizontalPartitionSpacerSize = 0.dp,
                maxVerticalPartitions = 1
            )
        )
    // True whenever the list pane is expanded, both alone and beside the details pane. The toolbar
    // and the tab row are drawn only then.
    val isSplitPaneMode by remember(navigator.scaffoldState.targetState) {
        derivedStateOf {
            navigator.scaffoldState.targetState[ListDetailPaneScaffoldRole.List] == PaneAdaptedValue.Expanded
        }
    }
    // `&&` binds tighter than `||`, so this is true only when exactly one of list and detail is
    // expanded, which means a single-pane layout. Example: list Expanded with detail Expanded
    // gives false; list Hidden with detail Expanded gives true.
    val isAnyPaneExpanded by remember(navigator.scaffoldState.targetState) {
        derivedStateOf {
            navigator.scaffoldState.targetState[ListDetailPaneScaffoldRole.List] == PaneAdaptedValue.Expanded
                    && navigator.scaffoldState.targetState[ListDetailPaneScaffoldRole.Detail] == PaneAdaptedValue.Hidden
                    || navigator.scaffoldState.targetState[ListDetailPaneScaffoldRole.List] == PaneAdaptedValue.Hidden
                    && navigator.scaffoldState.targetState[ListDetailPaneScaffoldRole.Detail] == PaneAdaptedValue.Expanded
        }
    }

    // indexOf returns -1 for a null or unknown tab, and that falls back to the first tab. The
    // value only seeds the pager, which ignores later changes to initialPage.
    val selectedTabIndex =
        tabs.indexOf(
            alarmsRepositoryViewModel.currentAlarmsListRouteData.value?.alarmTab
        ).let { if (it < 0 || it >= tabs.size) 0 else it }
    val pagerState = rememberPagerState(initialPage = selectedTabIndex, pageCount = { tabs.size })


    // Only selections made for the tab currently shown in the pager pass through. This keeps the
    // details pane from showing an alarm that belongs to another tab. It is null while no
    // matching selection exists.
    val tempSelectedAlarmDetails by snapshotFlow {
        // The flow re-emits when either the shared selection or the current page changes.
        // collectAsState starts at null, so the first frame has no details.
        alarmsRepositoryViewModel.currentSelectedAlarmDetails.value?.takeIf { it.alarmTab == tabs[pagerState.currentPage] }
    }
        .collectAsState(null)


    // This runs only when both panes are shown, or neither. On each page or selection change the
    // detail pane is opened, and the effect is cancelled as soon as the layout turns single-pane.
    if (!isAnyPaneExpanded) {
        LaunchedEffect(pagerState.currentPage, tempSelectedAlarmDetails) {
            // Skipping this when Details is already the destination keeps repeated changes from
            // pushing duplicate detail entries onto the navigator.
            if (navigator.currentDestination?.contentKey != AlarmsMultiPanePages.Details) {
                // After a tab switch with no matching selection this writes null, which clears the
                // shared selection for the new tab.
                alarmsRepositoryViewModel.currentSelectedAlarmDetails.value = tempSelectedAlarmDetails
                navigator.navigateTo(
                    pane = ListDetailPaneScaffoldRole.Detail,
                    contentKey = AlarmsMultiPanePages.Details
                )
            }
        }
    }

    val snackBarHostState = remember { SnackbarHostState() }
    // showSnackbar suspends until dismissal, so while one snackbar is visible only the newest
    // pending message is kept and sends never suspend.
    val snackChannel = remember { Channel<String>(Channel.CONFLATED) }

    // The collector lives as long as the screen, so messages are shown one after another.
    LaunchedEffect(snackChannel) {
        snackChannel.receiveAsFlow().collect { msg ->
            snackBarHostState.showSnackbar(msg)
        }
    }

    val currentTab = tabs[pagerState.currentPage]

    // Keying by the tab name gives each tab its own list view model in the current store owner, so
    // a tab's loaded list survives switching away. Only the current tab's instance is created
    // here.
    val listViewModel = viewModel<AlarmsListViewModel>(
        key = currentTab.toString()
    )


    // Only the state object is remembered; its value is still read live below.
    val alarmMultiSelectOption = remember { alarmsRepositoryViewModel.alarmMultiSelectOption }
    // Multi-select is on when an option is set and is not None.
    val shouldMultiSelect = remember { derivedStateOf { alarmMultiSelectOption.value != null && alarmMultiSelectOption.value !is AlarmActions.None } }

    // Passing null leaves multi-select mode.
    val toggleMultiSelection: (AlarmActions?) -> Unit = { selectedOption ->
        alarmsRepositoryViewModel.alarmMultiSelectOption.value = selectedOption
    }


    Scaffold(
        modifier = modifier,
        topBar = {
            if (isSplitPaneMode) {
                // In multi-select the title counts the chosen ids and the back icon clears the
                // selection. The `!!` is reached only when shouldMultiSelect already implies a
                // non-null option. Otherwise the hamburger opens the drawer, and back navigation
                // shows only when no drawer callback was given.
                MESToolbar(
                    showBackNavigation = !shouldMultiSelect.value && showNavDrawer == null,
                    title = if (shouldMultiSelect.value) stringResource(
                        R.string.n_selected,
                        alarmMultiSelectOption.value!!.ids.size
                    ) else stringResource(R.string.alarms),
                    actions = {
                        AlarmsMultiSelectActions(
                            alarmsRepositoryViewModel, shouldMultiSelect.value, alarmMultiSelectOption.value
                        )
                    },
                    navigationIcon = if (shouldMultiSelect.value) MESToolbar.backIcon else MESToolbar.hamBurgerIcon,
                    onNavigateBack = if (shouldMultiSelect.value) ({ toggleMultiSelection(null) }) else showNavDrawer
                )
            }
        },
        snackbarHost = {
            SnackbarHost(snackBarHostState)
        }, contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
    ) { scaffoldPadding ->


        Column(
            modifier = Modifier.fillMaxSize().padding(scaffoldPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The tab row is hidden during multi-select and whenever the list pane is hidden.
            if (!shouldMultiSelect.value && isSplitPaneMode) {
                ScrollableTabLayoutWithArrowIndicators(
                    pagerState.currentPage,
                    tabItems = tabs.map { stringResource(it.resString) },
                    onTabClick = {
                        coroutineScope.launch { pagerState.animateScrollToPage(it) }
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    applySpacerBetweenTabs = isAnyPaneExpanded,
                    divider = {},
                )
            }
            // With PopUntilScaffoldValueChange, system back pops navigator entries until the
            // visible pane arrangement actually changes.
            NavigableListDetailPaneScaffold(
                navigator = navigator,
                listPane = {
                    AnimatedPane {
                        // Every page receives the current tab too, and a page draws its list only
                        // when the two match.
                        HorizontalPager(state = pagerState) { page ->
                            AlarmsListScreen(
                                alarmTab = tabs[page],
                                currentTab = tabs[pagerState.currentPage],
                                multiSelectMode = shouldMultiSelect.value,
                                isListPageInCompactMode = isAnyPaneExpanded,
                                isCurrentlyAnyDetailsPageOpen = navigator.currentDestination?.contentKey == AlarmsMultiPanePages.Details,
                                openDetailsPage = {
                                    coroutineScope.launch {
                                        // This only switches panes; the content shown comes from
                                        // tempSelectedAlarmDetails.
                                        navigator.navigateTo(
                                            pane = ListDetailPaneScaffoldRole.Detail,
                                            contentKey = AlarmsMultiPanePages.Details
                                        )
                                    }
                                },
                                openFilterPage = {
                                    coroutineScope.launch {
                                        // The filter opens in the Extra role, and closeFilter pops
                                        // it again with navigateBack.
                                        navigator.navigateTo(pane = ListDetailPaneScaffoldRole.Extra)
                                    }
                                },
                                closeFilter = {
                                    coroutineScope.launch { navigator.navigateBack() }
                                },
                                toggleMultiSelection = toggleMultiSelection,
                                alarmsListViewModel = listViewModel,
                                alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                                showSnackBar = { message ->
                                    coroutineScope.launch { snackChannel.send(message) }
                                }
                            )
                        }
                    }
                },
                detailPane = {
                    AnimatedPane {
                        // The pane stays empty while there is no selection for the current tab.
                        tempSelectedAlarmDetails?.let { selectedAlarmDetails ->
                            AlarmDetailsScreen(
                                selectedAlarmDetails = selectedAlarmDetails,
                                alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                                onNavigate = onNavigate,
                                navigateBack = {
                                    coroutineScope.launch { navigator.navigateBack() }
                                }
                            )
                        }
                    }
                },
                defaultBackBehavior = BackNavigationBehavior.PopUntilScaffoldValueChange
            )
        }


    }


}

@Composable
private fun AlarmsMultiSelectActions(
    viewModel: AlarmsRepositoryViewModel,
    shouldMultiSelect: Boolean,
    alarmMultiSelectOption: AlarmActions?
) {

}


/**
 * Draws one tab's list and wires its loading, refreshing, pagination, action results, long-press
 * action selection, multi-select toggling and scrolling to the selected alarm.
 */
@Composable
private fun AlarmsListScreen(
    alarmTab: AlarmTabs,
    currentTab: AlarmTabs,
    multiSelectMode: Boolean,
    isListPageInCompactMode: Boolean,
    isCurrentlyAnyDetailsPageOpen: Boolean,
    openDetailsPage: (AlarmsModuleRoutes.AlarmDetails) -> Unit,
    openFilterPage: (AlarmsModuleRoutes.AlarmsFilter) -> Unit,
    closeFilter: () -> Unit,
    toggleMultiSelection: (AlarmActions?) -> Unit,
    alarmsListViewModel: AlarmsListViewModel,
    alarmsRepositoryViewModel: AlarmsRepositoryViewModel,
    showSnackBar: (String) -> Unit,
) {

    // Only the page of the tab currently shown in the pager renders its list
    if (currentTab != alarmTab) return

    val lazyListState = rememberLazyListState()

    val context = LocalContext.current

    val selectedSearchByOption = remember { alarmsRepositoryViewModel.currentSelectedSearchByOption }
    val selectedAlarmDetailsState = remember { alarmsRepositoryViewModel.currentSelectedAlarmDetails }

    // Enabled only in multi-select, where back leaves the mode.
    BackHandler(multiSelectMode) { toggleMultiSelection(null) }


    // The search-by key is read at call time, so each fetch uses the option selected at that
    // moment.
    fun fetchAlarms(silentRefresh: Boolean = false) {
        alarmsListViewModel.fetchAlarms(
            alarmTab,
            silentRefresh = silentRefresh,
            searchBy = selectedSearchByOption.value.key,
            alarmsRepositoryViewModel = alarmsRepositoryViewModel
        )
    }

    // Refreshes silently only when a successful list is still on its first pagination page.
    // Example: Success at page 1 calls fetchAlarms(true); Success at page 3, Loading or Error
    // calls fetchAlarms(false).
    val pullAlarmData = {
        val alarmsListState = alarmsListViewModel.alarmsListState.value
        if (alarmsListState is APIResultWrapper.Success && alarmsListState.currentPaginationPage == 1) {
            fetchAlarms(true)
        } else {
            fetchAlarms()
        }
    }

    // Because this composable returns early for other tabs, the effect leaves composition on a tab
    // switch and runs again each time this tab becomes current.
    LaunchedEffect(Unit) {
        pullAlarmData()
        alarmsRepositoryViewModel.addRefreshBeaconListener {
            // Beacons tagged List come from this list's own action handling, so they are ignored
            // here. Others refetch with the sender's silentRefresh flag.
            if (it != AlarmsMultiPanePages.List) fetchAlarms(it.silentRefresh)
        }
    }


    val alarmsListState = alarmsListViewModel.alarmsListState.value

    // The load-more callback rereads the state and asks for the next page of paginationCount items
    // only from a Success state.
    lazyListState.Paginate(loadMoreList = alarmsListState) {
        val prevState = alarmsListViewModel.alarmsListState.value
        if (prevState is APIResultWrapper.Success) prevState.paginationRequest(alarmsListViewModel.paginationCount)
    }

    // Results are tagged with the List page. Ping and Traceroute skip the snackbar, selection and
    // reload, but still exit multi-select and are logged.
    AlarmActionsHandlerComposable(
        alarmsRepositoryViewModel,
        onSuccess = { action, apiResultWrapper ->
            if (action !is AlarmActions.Ping && action !is AlarmActions.Traceroute) {
                // A blank response body gets a localized message for that action; any other body
                // is shown verbatim.
                if (apiResultWrapper.data.trim().isEmpty()) {
                    showSnackBar(
                        ITOMCommonUtil.application.getString(
                            when (action) {
                                is AlarmActions.Acknowledge -> R.string.acknowledged_successfully
                                is AlarmActions.AddNotes -> R.string.notes_added_successfully
                                is AlarmActions.Clear -> R.string.cleared_successfully
                                is AlarmActions.Delete -> R.string.deleted_successfully
                                is AlarmActions.UnAcknowledge -> R.string.unacknowledged_successfully
                                else -> R.string.success
                            }
                        )
                    )
                } else {
                    showSnackBar(apiResultWrapper.data)
                }
                // For these four actions, if the first id is not the selected alarm it becomes the
                // selection, which switches the details. If it already is, the List beacon tells
                // other listeners to refresh while this list's own listener ignores it. Example:
                // ids [A], selection B sets A; ids [A], selection A broadcasts.
                if (action is AlarmActions.Acknowledge || action is AlarmActions.UnAcknowledge
                    || action is AlarmActions.Clear || action is AlarmActions.AddNotes
                ) {
                    val alarmId = action.ids.firstOrNull()
                    if (alarmId != null && alarmId != selectedAlarmDetailsState.value?.alarmID) {
                        alarmsRepositoryViewModel.currentSelectedAlarmDetails.value = SelectedAlarmDetails(alarmId, alarmTab)
                    } else {
                        alarmsRepositoryViewModel.broadcastRefreshBeaconPacket(AlarmsMultiPanePages.List)
                    }
                }
                // The list is reloaded after every handled action except AddNotes.
                if (action !is AlarmActions.AddNotes) {
                    pullAlarmData()
                }
            }
            toggleMultiSelection(null)
            ITOMCommonUtil.callback?.addEventToApptics(
                ZAEvents.Alarms.alarmActionEvent(
                    alarmsRepositoryViewModel.currentAction.value, true, action.ids.size > 1
                )
            )
        },
        onFailure = { action, apiResultWrapper ->
            if (apiResultWrapper.errorType != APIResultWrapper.ErrorType.NO_INTERNET && !UserInfo.isDemo) {
                // Failures are logged only when they are not caused by a missing connection and
                // the user is not in demo mode.
                ITOMCommonUtil.callback?.addEventToApptics(
                    ZAEvents.Alarms.alarmActionEvent(
                        alarmsRepositoryViewModel.currentAction.value, false, action.ids.size > 1
                    )
                )
            }
        },
        currentPage = AlarmsMultiPanePages.List
    )


    // Holds the id of the long-pressed alarm; the selector is shown while it is non-null.
    val showActionOptionsSector = remember { mutableStateOf<String?>(null) }
    AlarmActionOptionsSelectorComposable(
        shouldShow = showActionOptionsSector.value != null, onSelect = {
            if (it != null && it !is AlarmActions.None && showActionOptionsSector.value != null) {
                // The chosen action is changed in place to target only the long-pressed alarm
                // before it becomes the multi-select option.
                alarmsRepositoryViewModel.alarmMultiSelectOption.value =
                    it.also { actions -> actions.ids = listOf(showActionOptionsSector.value!!) }
                // This assigns the same object to the option again. Dismissing the selector or
                // choosing None only resets the long-press id.
                toggleMultiSelection(it)
            }
            showActionOptionsSector.value = null
        }
    )


    // Bring the selected alarm into view when it is outside the visible range
    LaunchedEffect(alarmsListViewModel.alarmsListState.value, selectedAlarmDetailsState.value) {
        val alarmsListStateSnap = alarmsListViewModel.alarmsListState.value
        val selectedAlarmDetailsSnap = selectedAlarmDetailsState.value
        // Nothing is scrolled until the list has loaded.
        if (alarmsListStateSnap !is APIResultWrapper.Success) return@LaunchedEffect
        if (selectedAlarmDetailsSnap?.alarmID.isNotNullOrEmpty()) {
            (alarmsListViewModel.alarmsListState.value as APIResultWrapper.Success<AlarmsListModel>).also { successList ->
                val index =
                    selectedAlarmDetailsState.value?.alarmID?.trim().let { selectedId -> successList.data.alarms.indexOfFirst { alarm -> alarm.id == selectedId } }.takeIf { it != -1 }
                // The first and last visible rows are treated as outside. Example: first index 10
                // with six visible items (lastIndex 5) gives 11..<14, so items 10 and 14 are
                // scrolled to. A missing id maps to null and does nothing.
                val visible = (lazyListState.firstVisibleItemIndex + 1..<lazyListState.firstVisibleItemIndex + lazyListState.layoutInfo.visibleItemsInfo.lastIndex - 1)
                if (!(index != null && index in visible) && index != null) {
                    lazyListState.scrollToItem(index)
                }
            }
        }
    }


    // Toggles one id in the multi-select option. The option goes through AlarmActions.customCopy,
    // its ids get the new list, and the result is written back; a null option stays null. Example
    // with a limit of 3 and ids [a,b,c]: tapping b removes it, while tapping d shows the limit
    // snackbar and adds nothing.
    fun selectAlarmOnMultiSelect(alarmId: String) {
        alarmsRepositoryViewModel.alarmMultiSelectOption.value =
            alarmsRepositoryViewModel.alarmMultiSelectOption.value?.let { AlarmActions.customCopy(it) }?.also {
                it.ids = it.ids.toMutableList().also { ids ->
                    if (ids.contains(alarmId)) ids.remove(alarmId) else {
                        // At multiSelectionMaxLimit, a warning snackbar is shown and the alarm is not added.
                        if (ids.size >= it.multiSelectionMaxLimit) {
                            showSnackBar(
                                context.getString(
                                    R.string.can_t_select_more_than_n_alarms,
                                    it.multiSelectionMaxLimit.toString()
                                )
                            )
                        } else {
                            ids.add(alarmId)
                        }
                    }
                }
            }
    }

    // Swipe-to-refresh always does a full, non-silent fetch.
    SwipeDown2Refresh(onRefresh = { fetchAlarms() }) { swiperModifier ->
        LazyColumnWithGoToTopFABAndCollapseOnScroll(
            swiperModifier.fillMaxSize(),
            if (multiSelectMode) null else ({
                // The filter header is hidden during multi-select, and a search triggers a full
                // fetch.
                AlarmListFilters(
                    alarmsRepositoryViewModel = alarmsRepositoryViewModel,
                    onFiltersSelect = openFilterPage,
                    onCloseFilter = closeFilter,
                    onSearch = { fetchAlarms() }
                )
            }),
            showGoToTopFAB = true,
            lazyListState = lazyListState
        ) {

            when (val alarmsListState = alarmsListViewModel.alarmsListState.value) {
                is APIResultWrapper.Loading -> {
                    item { ProcessingListItem() }
                }

                is APIResultWrapper.Error -> {
                    item { ErrorList(alarmsListState, onRetry = { fetchAlarms() }) }
                }

                is APIResultWrapper.Success -> {
                    // Lazy list keys must be unique, so duplicate ids are dropped, keeping the
                    // first occurrence.
                    val distinctAlarms = alarmsListState.data.alarms.distinctBy { it.id }

                    // The rows shown and the count passed to AlarmsCount are derived by the
                    // repository view model from the de-duplicated alarms.
                    val remainingAlarms = alarmsRepositoryViewModel.fetchItems(distinctAlarms)
                    val deletedCount = alarmsRepositoryViewModel.deletedAlarmsCount(distinctAlarms)

                    if (!multiSelectMode) {
                        item {
                            AlarmsCount(alarmsListState, deletedCount, alarmsListViewModel)
                        }
                    }


                    // Rows are keyed by alarm id, which keeps each item's state tied to its alarm
                    // as the list changes.
                    items(remainingAlarms.size, key = { remainingAlarms[it].id }) { index ->
                        val alarmItem = remainingAlarms[index]
                        // A long press records the id to open the action selector; in multi-select
                        // a tap toggles the alarm's membership.
                        AlarmItem(
                            alarmItem = alarmItem,
                            alarmTab = alarmTab,
                            multiSelectMode = multiSelectMode,
                            isListPageInCompactMode = isListPageInCompactMode,
                            isCurrentlyAnyDetailsPageOpen = isCurrentlyAnyDetailsPageOpen,
                            viewModel = alarmsRepositoryViewModel,
                            onLongPress = { showActionOptionsSector.value = alarmItem.id },
                            onNavigate = openDetailsPage,
                            onSelectItem = { selectAlarmOnMultiSelect(alarmItem.id) }
                        )
                    }


                    // The footer follows the last alarm and receives the whole Success state.
                    item {
                        PaginationFooter(alarmsListState)
                    }
                }
            }
        }
    }

}
