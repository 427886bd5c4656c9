/*
 * Renders the scrollable body of a standard's compliance details as a composable that takes a
 * Modifier: a report card with the title, report date, compliant-percentage donut, a device link
 * and a website link, then a "Sections" area whose four status tabs filter the list of sections.
 * Tab state lives in remembered state created inside invoke. A derived state re-filters the
 * sections whenever the selected tab changes. Each tab switch also records the previous index, so
 * the animated container receives the signed distance between the two tabs. Every data access
 * casts result to APIResultWrapper.Success, so a result of any other type throws
 * ClassCastException.
 */
package com.calvodex.fwa.modules.compliance.standards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.fwa.R
import com.zoho.apptics.analytics.ZAEvents
import com.calvodex.fwa.modules.compliance.standards.components.CompliantDonutSection
import com.calvodex.fwa.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.CenteredStaticTabs
import com.calvodex.mes_utils.common.components.CenteredStaticTabsAnimatedContainer
import com.calvodex.mes_utils.common.components.IconTextPair

/**
 * Full-body scrollable content: compliance report card + sections list with tabs
 */
internal class StandardDetailsBodyContent(
    private val result: APIResultWrapper<StandardDetailsModel>,
    private val isFailClicked: Boolean,
    private val viewModel: StandardDetailsViewModel,
    private val deviceName: String,
    private val bottomSheetHost: com.calvodex.fwa.ui.common.components.fwa_page.BottomSheetHost,
    private val urlClicked: (String) -> Unit
) : @Composable (Modifier) -> Unit {

    /**
     * Invoked with the caller's modifier, which is extended with the grey background, vertical
     * scrolling and 100dp of bottom padding before anything else is drawn.
     */
    @Composable
    override operator fun invoke(modifier: Modifier) {
        Column(
            modifier = modifier.background(FWAColors.tintGrey).verticalScroll(rememberScrollState())
                .padding(bottom = 100.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The starting tab is index 2 ("Fail") when isFailClicked is true, otherwise index 0
            // ("All"). remember has no keys, so a later change to isFailClicked does not reset a
            // tab the user has already chosen.
            val tab_selected = remember { mutableStateOf(if (isFailClicked) 2 else 0) }
            // Starts equal to the current tab, so the first difference passed to the animated
            // container is 0.
            val tab_selected_previous = remember { mutableStateOf(if (isFailClicked) 2 else 0) }
            // Keyed on result, so a new result rebuilds the filter. derivedStateOf reads
            // tab_selected.value, so the filter also reruns when the tab changes.
            val sections = remember(result) {
                derivedStateOf {
                    (result as APIResultWrapper.Success).data.sections.filter {
                        // These indexes follow the label order "All", "Pass", "Fail", "UserCall"
                        // given to CenteredStaticTabs. Status matching is exact and
                        // case-sensitive, and any other index keeps every section.
                        when (tab_selected.value) {
                            0 -> true
                            1 -> it.status == "Pass"
                            2 -> it.status == "Fail"
                            3 -> it.status == "UserCall"
                            else -> true
                        }
                    }
                }
            }

            // ── Compliance Report card ──
            Column(
                modifier = Modifier
                    .padding(bottom = 3.5.dp)
                    .background(FWAColors.tintSurface)
                    .padding(15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Builds the heading by appending " Compliance Report" to the view model's
                // standardName.
                Text(
                    text = "${viewModel.standardName} Compliance Report",
                    modifier = Modifier.padding(bottom = 5.dp),
                    color = FWAColors.textPrimary,
                    style = FWATypography.titleTextStyle,
                )
                // Prefixes the report date with "on"; this cast is also what lets the next lines
                // read result.data directly.
                Text(
                    text = "on ${(result as APIResultWrapper.Success).data.reportDate}",
                    modifier = Modifier.padding(bottom = 20.dp),
                    color = FWAColors.textSecondary,
                    style = FWATypography.subtitleTextStyle,
                )

                // IntrinsicSize.Max sizes the row to its tallest child, so both fillMaxHeight
                // children match that height. Their equal weights of 1 split the width in half.
                Row(
                    modifier = Modifier
                        .height(IntrinsicSize.Max)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    CompliantDonutSection(
                        percentage = result.data.compliantPercentage,
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(weight = 1F),
                        horizontal_padding = 10.dp
                    )
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(weight = 1F),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The accent style, icon size and gap are shared by both links, so the two
                        // rows line up.
                        val icon_text_style =
                            FWATypography.subtitleTextStyle.copy(color = FWAColors.themeButton1)
                        val icon_size = 17.dp
                        val icon_text_gap = 6.dp
                        // Tapping the device name logs an analytics event, if a callback is set,
                        // and then opens the network-details bottom sheet with the whole result.
                        IconTextPair(
                            deviceName,
                            Modifier.padding(bottom = 12.dp),
                            R.drawable.ic_firewall_device,
                            style = icon_text_style,
                            icon_size = icon_size,
                            icon_text_gap = icon_text_gap
                        ) {
                            FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_DETAILS.NETOWRK_DETAILS_OPENED)
                            showNetworkDetailsBottomSheet(
                                bottomSheetHost = bottomSheetHost,
                                result = result,
                                deviceName = deviceName
                            )
                        }
                        // Shows "Visit Website" in the accent colour when officialWebsiteLink is
                        // non-empty. Otherwise it shows "-" in the primary text colour, so a
                        // missing link does not look tappable.
                        IconTextPair(
                            "${
                                if ((result as APIResultWrapper.Success).data.officialWebsiteLink.isNotEmpty()) "Visit Website" else "-"
                            }",
                            style = FWATypography.subtitleTextStyle.copy(color = if ((result as APIResultWrapper.Success).data.officialWebsiteLink.isNotEmpty()) FWAColors.themeButton1 else FWAColors.textPrimary),
                            icon = R.drawable.ic_website_globe,
                            icon_size = icon_size,
                            icon_text_gap = icon_text_gap
                        ) {
                            // With an empty link the tap does nothing: no analytics event is
                            // logged and urlClicked is not called.
                            if ((result as APIResultWrapper.Success).data.officialWebsiteLink.isNotEmpty()) {
                                FWAUtil.callback?.addEventToApptics(ZAEvents.FWA_COMPLIANCE_DETAILS.VISIT_SITE_CLICKED)
                                urlClicked((result as APIResultWrapper.Success).data.officialWebsiteLink)
                            }
                        }
                    }

                }
            }

            // ── Sections area: title + tabs + list ──
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 5.dp)
                    .background(FWAColors.tintSurface, RoundedCornerShape(size = 8.dp))
                    .padding(top = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // Header for the filtered list below it.
                IconTextPair(
                    text = "Sections",
                    modifier = Modifier.padding(start = 10.dp, bottom = 15.dp),
                    R.drawable.ic_sections, icon_size = 30.dp, icon_text_gap = 5.dp, style = FWATypography.titleTextStyle.copy(color = FWAColors.textPrimary)
                )

                // The label order here has to match the index mapping in the filter above;
                // reordering one without the other shows the wrong sections.
                CenteredStaticTabs(
                    modifier = Modifier.align(Alignment.CenterHorizontally)
                        .padding(horizontal = 10.dp),
                    selected_index = tab_selected.value,
                    list = listOf("All", "Pass", "Fail", "UserCall")
                ) { index ->
                    if (tab_selected.value != index) {
                        // The previous index has to be saved before the current one is
                        // overwritten, or both would hold the new value.
                        tab_selected_previous.value = tab_selected.value
                        tab_selected.value = index
                    }
                }

                // last_selected is the signed difference between the new and old index. For
                // example, Fail (2) to Pass (1) gives -1, and All (0) to UserCall (3) gives 3.
                CenteredStaticTabsAnimatedContainer(
                    state = tab_selected.value,
                    last_selected = tab_selected.value - tab_selected_previous.value,
                ) {
                    // Reads sections.value inside the container, so the list always shows the
                    // sections filtered for the currently selected tab.
                    StandardDetailsTabContent(
                        sections = sections.value,
                        modifier = Modifier,
                    )
                }
            }
        }
    }
}
