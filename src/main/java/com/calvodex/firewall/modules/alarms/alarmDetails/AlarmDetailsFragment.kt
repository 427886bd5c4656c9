/*
 * Hosts the alarm details screen in a fragment whose arguments supply the alarm id, technician and
 * list position, rendered through a ComposeView. The screen collects four view-model flows: alarm
 * properties, notes, alert details and a one-shot in-page action result. Dialog, loader and tab
 * state are kept locally. Adding a note or deleting goes through a dialog and then alarmOperation,
 * and the resulting in-page state is consumed once and then reset. Notes and alert details load
 * only when their tab is selected, while events arrive with the alarm properties. Snackbar text
 * reaches a single collector through a conflated channel.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.compose.viewModel
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.api.APIResultWrapper.Error
import com.calvodex.firewall.api.APIResultWrapper.ErrorType
import com.calvodex.firewall.api.APIResultWrapper.Success
import com.calvodex.firewall.modules.alarms.alarmDetails.components.EventItem
import com.calvodex.firewall.modules.alarms.alarmDetails.components.FirewallTabSection
import com.calvodex.firewall.modules.alarms.alarmDetails.components.NoteItem
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel.*
import com.calvodex.firewall.ui.common.components.AlertMessageDialog
import com.calvodex.firewall.ui.common.components.ExpandableTextView
import com.calvodex.firewall.ui.common.components.IconButton
import com.calvodex.firewall.ui.common.components.InputDialog
import com.calvodex.firewall.ui.common.components.KeyValuePair
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.OverlayInfiniteCircularLoader
import com.calvodex.firewall.ui.common.components.ScrollableTabView
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWADimen
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.api_utils.severity2ColorResource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * Stores its navigation arguments in onCreate. The composables, initAlarmDetails and the share
 * button read them later, so they must be set before the view is created.
 */
class AlarmDetailsFragment : Fragment() {
    lateinit var alarmId: String
    lateinit var technician: String
    /**
     * Stays -1 only if there are no arguments; Bundle.getInt returns 0 when the key is absent.
     */
    var position: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        // alarmId and technician must both be present, or the !! throws. If arguments is null, the
        // lateinit fields stay unset and their first read throws.
        arguments?.apply {
            alarmId = getString("alarmId")!!
            technician = getString("technician")!!
            position = getInt("position")
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the ComposeView is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val commonSnackState = remember { SnackbarHostState() }
                // CONFLATED keeps only the newest unreceived message, so messages sent while a
                // snackbar is on screen replace one another and only the last is shown next.
                val commonMessageChannel = remember { Channel<String>(Channel.CONFLATED) }
                // Keyed on the remembered channel, so one collector runs for the life of the
                // composition. showSnackbar suspends until the snackbar is gone, which shows
                // messages one at a time.
                LaunchedEffect(commonMessageChannel) {
                    commonMessageChannel.receiveAsFlow().collect { message ->
                        commonSnackState.showSnackbar(message, duration = SnackbarDuration.Short)
                    }
                }

                FWATheme {
                    AlarmDetailsScreen(commonSnackState, this@AlarmDetailsFragment, commonMessageChannel)
                }
            }
        }
    }
}

/**
 * Joins the screen to its fragment: the view model, the first load, the snackbar host, the share
 * button, device navigation, navigate-up and the message channel.
 */
@Composable
fun AlarmDetailsScreen(snackbarHostState: SnackbarHostState, fragment: AlarmDetailsFragment, channel: Channel<String>) {
    // Comes from the composition's ViewModelStoreOwner, so it outlives recomposition.
    // initAlarmDetails relies on this to skip reloading when a Success is already held.
    val viewModel = viewModel<AlarmDetailsViewModel>()
    // Runs once on entering composition. The fetch happens only if the properties state is not
    // already a Success.
    LaunchedEffect(Unit) { initAlarmDetails(viewModel, fragment) }
    // The share button collects the properties flow separately and appears only once the alarm has
    // loaded.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = { AlarmDetailsFab(viewModel.alarmDetailsStateFlow.collectAsState(), fragment) }
    ) { padding ->
        Box(Modifier.padding(padding)) {
            // Hands the inner overload plain callbacks, so it holds no fragment reference: device
            // navigation, navigate-up after a delete, and snackbar messages through the channel.
            AlarmDetailsScreen(
                fragment.alarmId, fragment.technician, viewModel,
                onNavigate = OpenDeviceInventory(fragment),
                onNavigateUp = NavigateUpAction(fragment),
                showSnackBar = SendErrorToChannel(channel)
            )
        }
    }
}

/**
 * Holds the page's state: collected view-model flows, dialog flags, the selected tab and
 * currentAction. currentAction both drives the loader and tells the in-page result handler which
 * request has finished.
 */
@Composable
fun AlarmDetailsScreen(
    alarmId: String,
    technician: String,
    viewModel: AlarmDetailsViewModel,
    onNavigate: (AlarmProperties) -> Unit,
    onNavigateUp: () -> Unit,
    showSnackBar: (String) -> Unit
) {
    val alarmDetailsState = viewModel.alarmDetailsStateFlow.collectAsState()
    val notesState = viewModel.notesStateFlow.collectAsState()
    val alertDetailsState = viewModel.alertDetailsStateFlow.collectAsState()
    val showAddNotesDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Empty means idle. It is set to "delete" or "add_note" right before the request starts and is
    // cleared when a Success or Error result is handled.
    val currentAction = remember { mutableStateOf("") }
    val inPageActionState = viewModel.inPageActionStateFlow.collectAsState()
    val showErrorDialog = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf("") }
    // Saveable, so the selected tab survives configuration changes; plain remember would reset it
    // to Events.
    val currentSelectedTabIndex = rememberSaveable { mutableStateOf(0) }

    // Sets currentAction before calling alarmOperation, so the loader shows at once and the
    // Success branch knows to navigate up.
    AlertMessageDialog(
        showDeleteDialog.value,
        true,
        message = stringResource(R.string.are_you_sure_to_delete_this_alarm),
        onConfirm = {
            showDeleteDialog.value = false
            currentAction.value = "delete"
            viewModel.alarmOperation(action = "delete")
        },
        onDismiss = { showDeleteDialog.value = false }
    )
    // Blank input fails validation. Accepted text is trimmed before sending, so "  hi " is sent as
    // "hi".
    InputDialog(
        showDialog = showAddNotesDialog.value,
        title = stringResource(id = R.string.add_note),
        positiveButtonText = stringResource(R.string.add),
        placeHolderText = stringResource(id = R.string.add_your_notes_here),
        errorText = "Please enter note",
        validateInput = { it.isNotBlank() },
        onSubmit = {
            showAddNotesDialog.value = false
            currentAction.value = "add_note"
            viewModel.alarmOperation("add_note", it.trim())
        },
        onDismiss = { showAddNotesDialog.value = false }
    )
    AlertMessageDialog(
        showErrorDialog.value,
        true,
        message = errorMessage.value,
        onConfirm = { showErrorDialog.value = false }
    )
    // Any non-empty action other than "delete" shows the note text.
    OverlayInfiniteCircularLoader(
        loadingText = if (currentAction.value == "delete") "Deleting..." else "Adding Notes...",
        showLoader = currentAction.value.isNotEmpty()
    )
    // Fetches only when the tab changes or force is true, so tapping the current tab does not
    // reload it. Tab 1 loads notes and tab 2 loads alert details. Tab 0 fetches nothing because
    // events come with the properties.
    fun selectTabByIndex(index: Int, force: Boolean = false) {
        if (index != currentSelectedTabIndex.value || force) {
            currentSelectedTabIndex.value = index
            when(currentSelectedTabIndex.value) {
                1 -> viewModel.fetchNotes()
                2 -> viewModel.fetchAlertDetails()
            }
        }
    }
    // This runs in the composition body, so each result is reset right after handling. Otherwise
    // every recomposition would see the same Success or Error and repeat the snackbar, navigation
    // or dialog.
    when (inPageActionState.value) {
        is Success -> {
            showSnackBar((inPageActionState.value as Success).data)
            // A delete leaves the screen. Adding a note switches to Notes with force=true, so the
            // list reloads even if Notes was already selected.
            if (currentAction.value == "delete") onNavigateUp() else selectTabByIndex(1, force = true)
            currentAction.value = ""
            viewModel.resetInPageActionState()
        }

        is Error -> {
            // NO_INTERNET becomes the localized connectivity text; any other error shows the
            // message carried by the Error.
            errorMessage.value = (inPageActionState.value as Error).run {
                if (errorType == ErrorType.NO_INTERNET) stringResource(R.string.no_network_connectivity)
                else message
            }
            showErrorDialog.value = true
            currentAction.value = ""
            viewModel.resetInPageActionState()
        }
        else -> {}
    }
    // Refresh reloads the properties and forces a refetch of whichever tab is selected, so notes
    // or alert details do not go stale.
    FWAPage(
        apiResult = alarmDetailsState.value,
        onRefresh = {
            viewModel.fetchAlarmProperties(alarmId)
            selectTabByIndex(currentSelectedTabIndex.value, force = true)
        }
    ) { modifier ->
        if (alarmDetailsState.value is Success) {
            val alarm = (alarmDetailsState.value as Success).data
            // The action buttons only open dialogs. The requests start from the dialog callbacks
            // above.
            AlarmDetailsPage(
                modifier = modifier,
                properties = alarm,
                technician = technician,
                onNavigate = onNavigate,
                currentSelectedTabIndex = currentSelectedTabIndex.value,
                selectTabByIndex = { index, force ->
                    selectTabByIndex(index, force)
                },
                events = alarm.events,
                alertDetailsState = alertDetailsState.value,
                notesState = notesState.value,
                onActionButtonPressed = { action ->
                    when (action) {
                        "delete" -> showDeleteDialog.value = true
                        "add_note" -> showAddNotesDialog.value = true
                        else -> {}
                    }
                }
            )
        }
    }
}
/**
 * Lays out the header, key-value rows, message, action buttons and tabs in one vertical scroll.
 * The scroll state is shared with the tabs through scrollToPosition, so tab content can move the
 * whole page.
 */
@Composable
private fun AlarmDetailsPage(
    modifier: Modifier,
    properties: AlarmProperties,
    technician: String,
    onNavigate: (AlarmProperties) -> Unit = {},
    currentSelectedTabIndex: Int,
    selectTabByIndex: (Int, Boolean) -> Unit,
    events: List<Event>,
    notesState: APIResultWrapper<List<Note>>,
    alertDetailsState: APIResultWrapper<AlertDetails>,
    onActionButtonPressed: (String) -> Unit
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // The 120.dp bottom padding lets the last rows scroll up clear of the floating share button.
    Column(modifier = modifier
        .fillMaxSize()
        .verticalScroll(scrollState)
        .padding(bottom = 120.dp)
    ) {
        Column(
            Modifier
                .padding(horizontal = FWADimen.contentPadding)
                .padding(top = FWADimen.contentPadding)
        ) {
            // The header is clickable only when sourceRid is non-null and not the literal "All
            // Devices". For example, a null sourceRid shows no link icon and ignores taps.
            val ltrDevicePresent = properties.sourceRid != null && properties.sourceRid != "All Devices"
            // indication = null gives no ripple. IntrinsicSize.Max lets the severity bar and icon
            // box fill the text's height.
            Row(
                Modifier
                    .then(
                        if (ltrDevicePresent) Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {
                                onNavigate(properties)
                            }
                        else Modifier
                    )
                    .height(IntrinsicSize.Max)
            ) {
                //Severity
                Spacer(
                    modifier = Modifier
                        .width(4.dp)
                        .fillMaxHeight()
                        .background(colorResource(id = severity2ColorResource(properties.severity)))
                )
                // A non-filling weight lets long source names wrap, leaving room for the link icon
                // instead of pushing it off the row.
                Text(
                    text = properties.source,
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .padding(start = 10.dp)
                        .weight(1f, false),
                    style = FWATypography.titleTextStyle
                )
                if (ltrDevicePresent) {
                    Box(modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .fillMaxHeight(), contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painterResource(id = R.drawable.ic_open_link),
                            "Open Linked",
                            modifier = Modifier
                                .size(20.dp)
                                .padding(vertical = 3.dp), tint = FWAColors.ltTextContentLight
                        )
                    }
                }
            }
            // mapOf keeps insertion order, so the rows render in the order listed. The keys are
            // string resource ids resolved per row.
            mapOf(
                R.string.alarm_severity to properties.severityString,
                R.string.category to properties.category,
                R.string.alarm_derails_technician to technician,
                R.string.time to properties.time
            ).forEach { entry ->
                KeyValuePair(
                    key = stringResource(entry.key),
                    value = entry.value,
                    modifier = Modifier.padding(start = 14.dp, top = FWADimen.keyValueMarginMedium)
                )
            }
            Text(
                text = stringResource(R.string.message),
                modifier = Modifier.padding(start = 14.dp, top = FWADimen.keyValueMarginMedium),
                color = FWAColors.ltTextContentLight,
                style = FWATypography.contentTextStyle
            )
            ExpandableTextView(
                text = properties.message,
                modifier = Modifier.padding(
                    start = 14.dp,
                    top = FWADimen.keyValueMarginMedium
                ),
                color = FWAColors.ltTextContentDark,
                style = FWATypography.contentTextStyle
            )
            //Actions
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // Reports "add_note"; the screen maps it to the note dialog.
                IconButton(
                    text = stringResource(R.string.add_note),
                    painter = painterResource(
                        id = R.drawable.ic_add_notes,
                    )
                ) {
                    onActionButtonPressed("add_note")
                }
                // Reports "delete"; the screen maps it to the confirmation dialog.
                IconButton(
                    text = stringResource(R.string.delete),
                    painter = painterResource(
                        id = R.drawable.ic_delete
                    )
                ) {
                    onActionButtonPressed("delete")
                }
            }
        }
        // animateScrollTo is suspending, so the callback launches it in this page's coroutine
        // scope.
        AlarmDetailsTabs(
            currentSelectedTabIndex = currentSelectedTabIndex,
            selectTabByIndex = selectTabByIndex,
            events = events,
            notesState = notesState,
            isFwaEventType = properties.isFwaEventType,
            alertDetailsState = alertDetailsState,
            scrollToPosition = { pos ->
                coroutineScope.launch {
                    scrollState.animateScrollTo(pos)
                }
            }
        )
    }
}
/**
 * Draws the tab strip and the selected tab's content. Notes and Firewall each switch on their
 * result state, and their error section retries by forcing a refetch of the same tab.
 */
@Composable
private fun AlarmDetailsTabs(
    currentSelectedTabIndex: Int,
    selectTabByIndex: (Int, Boolean) -> Unit,
    events: List<Event>,
    notesState: APIResultWrapper<List<Note>>,
    isFwaEventType: Boolean,
    alertDetailsState: APIResultWrapper<AlertDetails>,
    scrollToPosition: (Int) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // The Firewall title exists only for FWA event types. The when below still treats any
        // index other than 0 and 1 as the Firewall tab.
        val tabTitles = if (isFwaEventType) listOf(
            "Events",
            "Notes",
            "Firewall"
        ) else listOf("Events", "Notes")
        // Tab clicks pass force=false, so re-selecting the open tab fetches nothing.
        ScrollableTabView(
            currentSelectedTabIndex = currentSelectedTabIndex,
            titles = tabTitles,
            onClick = {
                selectTabByIndex(it, false)
            }
        )
        // Gives the loader and error section at least 250.dp, so they don't collapse to a thin
        // strip.
        val minTabContentHeight = 250.dp
        when (currentSelectedTabIndex) {
            // Events come straight from the alarm properties, and an empty list draws nothing.
            0 -> Column {
                events.forEach {
                    EventItem(event = it)
                    ListItemDivider()
                }
            }
            1 -> {
                // Any result state other than Loading, Error or Success draws nothing.
                when (notesState) {
                    is APIResultWrapper.Loading ->
                        ProgressIndicator(
                            modifier = Modifier
                                .defaultMinSize(minHeight = minTabContentHeight)
                                .fillMaxWidth()
                        )
                    is APIResultWrapper.Error ->
                        FWAErrorSection(
                            notesState,
                            modifier = Modifier
                                .defaultMinSize(minHeight = minTabContentHeight)
                                .fillMaxWidth(),
                            onRefresh = {
                                selectTabByIndex(1, true)
                            }
                        )
                    is APIResultWrapper.Success -> {
                        Column {
                            notesState.data.forEach {
                                NoteItem(note = it)
                                ListItemDivider()
                            }
                        }
                    }
                    else -> {}
                }
            }
            else -> {
                // Same handling as Notes, but Success hands the alert details to
                // FirewallTabSection along with the page scroll callback.
                when (alertDetailsState) {
                    is APIResultWrapper.Loading ->
                        ProgressIndicator(
                            modifier = Modifier
                                .defaultMinSize(minHeight = minTabContentHeight)
                                .fillMaxWidth()
                        )
                    is APIResultWrapper.Error ->
                        FWAErrorSection(
                            alertDetailsState,
                            modifier = Modifier
                                .defaultMinSize(minHeight = minTabContentHeight)
                                .fillMaxWidth(),
                            onRefresh = {
                                selectTabByIndex(2, true)
                            }
                        )
                    is APIResultWrapper.Success -> {
                        FirewallTabSection(alertDetailsState.data, scrollToPosition = scrollToPosition)
                    }
                    else -> {}
                }
            }
        }
    }
}
/**
 * Builds sample properties, one note and one set of alert details, and renders the page with the
 * Events tab selected and no-op callbacks.
 */
@Composable
private fun AlarmDetailsPagePreview() {
    val properties = AlarmProperties(
        severity = 2,
        severityString = "Trouble",
        message = "Anomaly: Total Traffic exceeds Threshold value 2 GB between Thu 22 Dec 2022 16:00 and Thu 22 Dec 2022 17:00",
        category = "Unknown",
        ackStatus = "Unacknowledged",
        time = "22 Dec 2022 05:30:00 PM SGT",
        source = "All Devices",
        sourceRid = "sourceRid",
        sourceType = null,
        isFwaEventType = true,
        events = listOf(
            Event(
                severity = 2,
                message = "Anomaly: Total Traffic exceeds Threshold value 2 GB between Thu 22 Dec 202216:00 and Thu 22 Dec 2022 17:00",
                time = "22 Dec 2022 05:30:00 PM SGT"
            )
        )
    )
    FWATheme {
        Surface(color = MaterialTheme.colors.surface) {
            AlarmDetailsPage(
                modifier = Modifier,
                properties = properties,
                technician = "Unassigned",
                onNavigate = {},
                currentSelectedTabIndex = 0,
                selectTabByIndex = {_, _ ->},
                events = properties.events,
                notesState = Success(
                    listOf(
                        Note(
                            text = "Hello, I am Jordan Doe",
                            addedBy = "Jordan Doe",
                            time = "2023-06-17 18:07:09"
                        )
                    )
                ),
                alertDetailsState = Success(
                    AlertDetails().apply {
                        message = "Anomaly: Per Hour Download(26 Oct 2023) between 26 Oct 2023 14:30 and 26 Oct 2023 15:30"
                    }
                ),
                onActionButtonPressed = {}
            )
        }
    }
}
