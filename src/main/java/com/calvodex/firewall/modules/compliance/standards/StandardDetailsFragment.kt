/*
 * Shows the compliance report of one standard for one device inside a fragment. The fragment reads
 * its arguments, hands rID and standardName to a StandardDetailsViewModel and asks it for details
 * unless a successful result is already held. StandardDetailsScreen observes the view model's
 * state and sets up an error dialog, a bottom sheet host and a scaffold that holds the report
 * content and a floating report button. Clicking that button downloads the report through the view
 * model, then either navigates to the PDF preview with the file path or writes a message into the
 * shared error state that opens the dialog. The content shows a progress overlay driven by
 * downloadedBytes and lists sections filtered by status tabs.
 */
package com.calvodex.firewall.modules.compliance.standards

import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.modules.compliance.standards.model.StandardDetailsModel
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.fragment.findNavController
import com.calvodex.commonsetting.utils.UrlUtil
import com.calvodex.firewall.R
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.common.pdf.FileUtils
import com.calvodex.firewall.modules.compliance.standards.components.CompliantDonutSection
import com.calvodex.firewall.modules.compliance.standards.components.NetworkDetailsBottomSheet
import com.calvodex.firewall.modules.compliance.standards.components.SectionsItem
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.ui.common.components.AlertMessageDialog
import com.calvodex.firewall.ui.common.components.CenteredStaticTabs
import com.calvodex.firewall.ui.common.components.CenteredStaticTabsAnimatedContainer
import com.calvodex.firewall.ui.common.components.IconTextPair
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.OverlayInfiniteCircularLoader
import com.calvodex.firewall.ui.common.components.fwa_page.BottomSheetHost
import com.calvodex.firewall.ui.common.components.fwa_page.FWAPage
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.common.utils.ToolbarUtil
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.InteractionListener
import com.calvodex.firewall.utils.application.AppDelegate
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import java.io.File
import java.net.ProtocolException
import org.json.JSONObject

class StandardDetailsFragment : ComposeFunctionalitiesFragment() {

    private var isFailClicked: Boolean = false
    private lateinit var standardName: String

    private lateinit var rID: String

    private lateinit var displayName: String

    /**
     * Arguments are read before super.onCreate. A missing string key throws at the !! here, and a
     * null arguments bundle leaves the lateinit fields unset, so onCreateView would throw when it
     * reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            isFailClicked = it.getBoolean("is_fail_selected", false)
            standardName = it.getString("standard_name")!!
            rID = it.getString("rid")!!
            displayName = it.getString("display_name")!!
        }

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.initComposeFunctionalities(true)
        return ComposeView(requireContext()).apply {
            // Ties the composition's disposal to the fragment's view lifecycle, so it is released
            // when the view is destroyed even though the fragment may live on.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme {
                    val standardDetailViewModel: StandardDetailsViewModel = viewModel()
                    standardDetailViewModel.rID = rID
                    standardDetailViewModel.standardName = standardName
                    // Runs once each time this content enters composition. A recreated view reuses
                    // details that already loaded, and any non-Success state triggers a new fetch.
                    LaunchedEffect(Unit) {
                        if (standardDetailViewModel.detailsState.value !is APIResultWrapper.Success) {
                            standardDetailViewModel.fetchComplianceDetails(standardName)
                        }
                    }

                    StandardDetailsScreen(
                        standardDetailViewModel,
                        { setInteractionListenerCallback(it) },
                        isFailClicked,
                        displayName,
                        { url ->
                            UrlUtil.urlClicked(context, url)
                        },
                        this@StandardDetailsFragment::openPreviewFragment,
                        toolbarUtil
                    )
                }
            }
        }
    }

    /**
     * Any exception thrown while navigating, for example when the preview destination cannot be
     * reached from the current one, is swallowed and the user stays on this screen.
     */
    private fun openPreviewFragment(bundle: Bundle) {
        try {
            findNavController().navigate(R.id.pdf_report_preview, bundle)
        } catch (ignored: Exception) {
        }
    }
}

@Composable
fun StandardDetailsScreen(
    viewModel: StandardDetailsViewModel,
    addOnBackPressedCallback: (InteractionListener) -> Unit,
    isFailClicked: Boolean = false,
    deviceName: String,
    urlClicked: (String) -> Unit,
    openPreviewFragment: (bundle: Bundle) -> Unit,
    toolbarUtil: ToolbarUtil
) {
    // Reading the state value during composition subscribes this screen to it, so each new result
    // from the view model recomposes the FAB and the content.
    val data = viewModel.detailsState.value
    val context = LocalContext.current
    // An empty string means no dialog; any non-empty text, whether from a failed download or
    // elsewhere, shows it until the user confirms and the text is cleared.
    val errorMessage = remember { mutableStateOf("") }
    val density = LocalDensity.current
    val focusManager = LocalFocusManager.current
    // Remembered once, so the host keeps the density and focus manager from the first composition.
    val bottomSheetHost = remember { BottomSheetHost(density = density, focusManager = focusManager) }

    // Hands the sheet host's back-press handler to the fragment once, so back can be routed
    // through the host.
    LaunchedEffect(true) {
        addOnBackPressedCallback(bottomSheetHost.defaultBackPressHandler)
    }
    AlertMessageDialog(
        showDialog = errorMessage.value.isNotEmpty(),
        dismissOnBackPress = true,
        dismissOnClickOutside = true,
        message = errorMessage.value,
        onConfirm = { errorMessage.value = "" }
    )

    // The scaffold sits inside SheetClosure, so sheets shown through bottomSheetHost draw above
    // both the content and the FAB.
    bottomSheetHost.SheetClosure {
        Scaffold(
            floatingActionButton = {
                StandardDetailsFabContent(data, viewModel, openPreviewFragment, context, errorMessage)()
            },
            floatingActionButtonPosition = FabPosition.Center,
            content = {
                StandardDetailsContent(
                    paddingValues = it,
                    viewModel = viewModel,
                    wrapper = data,
                    toolbarUtil = toolbarUtil,
                    isFailClicked = isFailClicked,
                    deviceName = deviceName,
                    bottomSheetHost = bottomSheetHost,
                    urlClicked = urlClicked,
                    onNetworkDetailsClicked = NetworkDetailsClick(bottomSheetHost, data, deviceName)
                )
            }
        )
    }
}

/** The "View Full Report" click: downloads the report, then opens the preview or shows the error. */
class StandardDetailsFabOnClick(
    private val data: APIResultWrapper.Success<StandardDetailsModel>,
    private val viewModel: StandardDetailsViewModel,
    private val openPreviewFragment: (Bundle) -> Unit,
    private val context: Context,
    private val errorState: MutableState<String>
) : () -> Unit {
    /**
     * Logs the click, then starts the download with the application context and the rid and
     * standard name that the fragment stored on the view model. The listener reports back with a
     * file on success or an error otherwise.
     */
    override operator fun invoke() {
        AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.VIEW_FULL_REPORT_CLICKED)
        // Opens the downloaded report on success, otherwise shows an error and logs its cause
        val downloadListener: (APIResultWrapper<File>) -> Unit = { result ->
            if (result is APIResultWrapper.Success) {
                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.VIEW_FULL_REPORT_SUCCESS)
                val bundle = Bundle()
                bundle.putString("file", result.data.absolutePath)
                openPreviewFragment.invoke(bundle)
            } else {
                // A result that is neither Success nor Error leaves error null and shows the
                // unknown-exception text. The ProtocolException check comes before the errorType
                // check, so a ProtocolException tagged NO_INTERNET still shows the PDF-export
                // message and logs "ProtocolException".
                val error = result as? APIResultWrapper.Error
                val eventData = JSONObject()
                errorState.value = when {
                    error == null -> {
                        eventData.put("exception", "Unknown")
                        context.getString(R.string.unknown_exception)
                    }
                    error.exception is ProtocolException -> {
                        eventData.put("exception", "ProtocolException")
                        context.getString(R.string.pdf_export_something_went_wrong)
                    }
                    error.errorType == APIResultWrapper.ErrorType.NO_INTERNET -> {
                        eventData.put("exception", "NoInternet")
                        context.getString(R.string.no_network_connectivity)
                    }
                    else -> {
                        eventData.put("exception", error.exception.javaClass.simpleName)
                        // The server or exception message is shown as is; if it is empty, the
                        // dialog stays hidden because showDialog requires non-empty text.
                        error.message
                    }
                }
                AppticsEvents.addEvent(ZAEvents.FWA_COMPLIANCE_DETAILS.VIEW_FULL_REPORT_FAILED, eventData)
            }
        }
        // The application context is used, so the download does not hold the Activity's context.
        val appDelegate = AppDelegate.appDelegateInstance.applicationContext
        val standardDetailsModel = data.data
        val standardName = viewModel.standardName
        val rid = viewModel.rID
        viewModel.downloadReport(appDelegate, standardDetailsModel, rid, standardName, downloadListener)
    }
}

/** Report card and the sections by status, below the toolbar; the report loader while a download runs. */
@Composable
fun StandardDetailsContent(
    paddingValues: PaddingValues,
    viewModel: StandardDetailsViewModel,
    wrapper: APIResultWrapper<StandardDetailsModel>,
    toolbarUtil: ToolbarUtil,
    isFailClicked: Boolean,
    deviceName: String,
    bottomSheetHost: BottomSheetHost,
    urlClicked: (String) -> Unit,
    onNetworkDetailsClicked: () -> Unit
) {
    // null means no download is running and the overlay is hidden. With 0 or less the overlay
    // reads "Generating Report... \nPlease wait.", and with 2048 it reads "Downloading Report...
    // (…)" with the formatted value. The !! cannot fail because a positive value implies non-null.
    val bytes = viewModel.downloadedBytes.value
    OverlayInfiniteCircularLoader(
        loadingText = (if ((bytes ?: -1) > 0) "Downloading Report... (${FileUtils.bytesToFormattedSpeed(bytes!!)})"
        else "Generating Report... ") + "\nPlease wait.",
        showLoader = bytes != null,
        onCancel = ViewFullReportCancelClick(viewModel)
    )
    Column(Modifier.padding(paddingValues).fillMaxSize()) {
        // The toolbar is drawn outside FWAPage, so it stays visible whatever state the page is in.
        StandardDetailsToolbar(viewModel, toolbarUtil)(Modifier.fillMaxWidth())
        // The unchecked cast requires the wrapper to be Success whenever this block runs.
        FWAPage(wrapper, onRefresh = ComplianceRefreshAction(viewModel)) { modifier ->
            val data = (wrapper as APIResultWrapper.Success).data
            // Tabs: 0 All, 1 Pass, 2 Fail, 3 UserCall. Opening from a failure count starts on Fail.
            val selected = remember { mutableStateOf(if (isFailClicked) 2 else 0) }
            val previous = remember { mutableStateOf(selected.value) }
            Column(
                modifier.background(FWAColors.ltColorBackgroundSurface).verticalScroll(rememberScrollState())
                    .padding(bottom = 100.dp)
            ) {
                Column(
                    Modifier.padding(bottom = 3.5.dp).background(FWAColors.ltColorSurface).padding(15.dp)
                ) {
                    Text(
                        "${viewModel.standardName} Compliance Report", Modifier.padding(bottom = 5.dp),
                        color = FWAColors.ltTextContentDark, style = FWATypography.titleTextStyle
                    )
                    Text(
                        "on ${data.reportDate}", Modifier.padding(bottom = 20.dp),
                        color = FWAColors.ltTextContentLight, style = FWATypography.subtitleTextStyle
                    )
                    // IntrinsicSize.Max makes the row as tall as its taller half, so both
                    // fillMaxHeight children and their weight-1 widths line up.
                    Row(Modifier.height(IntrinsicSize.Max).fillMaxWidth()) {
                        CompliantDonutSection(
                            data.compliantPercentage.toFloat(), Modifier.fillMaxHeight().weight(1f), 10.dp
                        )
                        Column(Modifier.fillMaxHeight().weight(1f)) {
                            val linkStyle = FWATypography.subtitleTextStyle.copy(color = FWAColors.ltColorTextButtonColor)
                            // Without a link, the second entry shows "-" in the plain dark style,
                            // and VisitSiteClick receives hasLink = false.
                            val hasLink = data.officialWebsiteLink.isNotEmpty()
                            IconTextPair(
                                deviceName, Modifier.padding(bottom = 12.dp), R.drawable.ic_firewall_device,
                                textStyle = linkStyle, iconSize = 17.dp, onClickListener = onNetworkDetailsClicked
                            )
                            IconTextPair(
                                if (hasLink) "Visit Website" else "-", iconRes = R.drawable.ic_website_globe,
                                textStyle = if (hasLink) linkStyle else FWATypography.subtitleTextStyle.copy(color = FWAColors.ltTextContentDark),
                                iconSize = 17.dp, onClickListener = VisitSiteClick(hasLink, urlClicked, wrapper)
                            )
                        }
                    }
                }
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 5.dp)
                        .background(FWAColors.ltColorSurface, RoundedCornerShape(8.dp)).padding(top = 15.dp)
                ) {
                    IconTextPair(
                        "Sections", Modifier.padding(start = 10.dp, bottom = 15.dp), R.drawable.ic_sections,
                        textStyle = FWATypography.titleTextStyle.copy(color = FWAColors.ltTextContentDark), iconSize = 30.dp, spacing = 5.dp
                    )
                    CenteredStaticTabs(
                        modifier = Modifier.align(Alignment.CenterHorizontally).padding(horizontal = 10.dp),
                        currentSelectedTabIndex = selected.value,
                        titles = listOf("All", "Pass", "Fail", "UserCall"),
                        onClick = SelectedIndexChange(selected, previous)
                    )
                    CenteredStaticTabsAnimatedContainer(selected.value, selected.value - previous.value) { tab ->
                        val sections = data.sections.filter {
                            when (tab) {
                                1 -> it.status == "Pass"
                                2 -> it.status == "Fail"
                                3 -> it.status == "UserCall"
                                else -> true
                            }
                        }
                        Column {
                            // An empty filter shows the no-data text; the loop below then draws
                            // nothing.
                            if (sections.isEmpty()) {
                                Text(
                                    stringResource(R.string.no_data_available), Modifier.fillMaxWidth().padding(30.dp),
                                    color = FWAColors.ltTextContentLight, style = FWATypography.subtitleTextStyle,
                                    textAlign = TextAlign.Center
                                )
                            }
                            sections.forEachIndexed { index, section ->
                                if (index > 0) ListItemDivider()
                                SectionsItem(section, Modifier.padding(horizontal = 10.dp, vertical = 15.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}

/** The network details of the report's device, in a sheet. */
fun BottomSheetHost.showNetworkDetailsBottomSheet(data: APIResultWrapper<StandardDetailsModel>, deviceName: String) {
    showBottomSheet(
        true,
        false,
        dragDismissal = BottomSheetHost.DragDismissal.ENABLED,
        content = {
            val networkDetailsModel = (data as? APIResultWrapper.Success)?.data?.networkDetailsModel ?: ComplianceStandardsModel.NetworkDetailsModel()
            NetworkDetailsBottomSheet(networkDetailsModel, deviceName, it, hideBottomSheet)
        }
    )
}
