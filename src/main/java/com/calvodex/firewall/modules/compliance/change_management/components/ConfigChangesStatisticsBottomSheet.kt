/*
 * Renders a change-statistics summary sheet driven by the view model's statistics state. The
 * top-level composable reads that state once per composition and shows a spinner, an error section
 * with a retry button, or the loaded summary. The loaded summary has two blocks, one for
 * configuration changes and one for rule changes. Each block is drawn by the item composable,
 * which lays out three count cells: added, modified and deleted. Each cell pairs a colored
 * vertical strip with its label and number.
 */
package com.calvodex.firewall.modules.compliance.change_management.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.modules.compliance.change_management.ChangeManagementViewModel
import com.calvodex.firewall.modules.compliance.change_management.model.StatsModel
import com.calvodex.firewall.ui.common.components.DialogCloseIcon
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.getDividerThickness
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Sheet content with a fixed header and close button, then a body chosen by the statistics request
 * state; closeSheet is passed straight to the close icon.
 */
@Composable
fun ConfigChangesStatisticsBottomSheet(
    viewModel : ChangeManagementViewModel,
    modifier : Modifier = Modifier,
    closeSheet : () -> Unit,
) {

    // Copied into a local val so the when below can smart-cast it to Success and Error; a property
    // read through the view model could not be smart-cast.
    val statState = viewModel.statisticsState.value

    Column(
        modifier = modifier
    ) {

        // Header Section
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) makes the title take all leftover width, which pushes the close icon to
            // the right edge of the row.
            Text(
                text = "Summary",
                style = FWATypography.titleTextStyle.copy(fontSize = 20.sp),
                color = FWAColors.ltTextContentDark,
                modifier = Modifier
                    .padding(15.dp,16.dp)
                    .weight(1f)
            )

            DialogCloseIcon(
                modifier = Modifier.padding(end = 13.dp),
                onClick = closeSheet
            )
        }

        // Divider Between Header and Summary
        ListItemDivider(
            modifier = Modifier
                .height(getDividerThickness(3f))
                .fillMaxWidth(),
        )


        // The header and divider stay visible in every branch; only the area below them changes
        // with the request state.
        when(statState){

            // Loading State
            is APIResultWrapper.Loading ->{
                ProgressIndicator(
                    modifier = Modifier.fillMaxSize()
                )
            }

            // Error Handling
            is APIResultWrapper.Error -> {
                // Retry calls fetchStatistics again, and the body updates only once the view
                // model's statistics state holds a new result.
                FWAErrorSection(
                    apiResult = statState,
                    modifier = Modifier.fillMaxSize(),
                    onRefresh = {viewModel.fetchStatistics()}
                )
            }

            // Success State
            is APIResultWrapper.Success -> {

                // Scrolls vertically so both summary blocks stay reachable when the sheet is
                // shorter than its content.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                ){

                    // Config Changes Level 1 Summary
                    ConfigChangesStatisticsItem(
                        title = "Config Changes",
                        model = statState.data.configChanges
                    )

                    // Divider Between Config Changes and Rule Changes
                    ListItemDivider(
                        modifier = Modifier.padding(horizontal = 15.dp),
                        thickness = getDividerThickness(1f),
                    )

                    // Rule Changes Level 1 Summary
                    ConfigChangesStatisticsItem(
                        title = "Rule Changes",
                        model = statState.data.ruleChanges
                    )

                }
            }

            else -> {}
        }



    }

}

/**
 * One summary block showing a title and a row of three cells fed from the model's added, modified
 * and deleted fields. Each cell gets weight(1f), so the three split the row width equally. For
 * example, a 300dp-wide row gives each cell 100dp, whatever its digit count. Each cell is given
 * its own strip color.
 */
@Composable
private fun ConfigChangesStatisticsItem(
    modifier: Modifier = Modifier,
    title : String,
    model : StatsModel.StatsItemModel
){

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(15.dp)
    ) {

        // Label
        Text(
            text = title,
            style = FWATypography.titleTextStyle.copy(fontSize = 15.sp),
            color = FWAColors.ltTextContentDark
        )

        // Config Changes Added, Modified & Deleted Counts
        Row(
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 15.dp)
        ) {

            // Added
            ConfigChangesStatisticsCountItem(
                title = "Added",
                count = model.added,
                modifier = Modifier.weight(1f),
                color = Color(0xFF40BC7B))

            // Modified
            ConfigChangesStatisticsCountItem(
                title = "Modified",
                count = model.modified,
                modifier = Modifier.weight(1f),
                color = Color(0xFFCC9E30)
            )

            // Deleted
            ConfigChangesStatisticsCountItem(
                title = "Deleted",
                count = model.deleted,
                modifier = Modifier.weight(1f),
                color = Color(0xFFFC5C59)
            )

        }

    }

}

/**
 * A single count cell made of a colored strip followed by a label stacked over the number; the
 * count is shown through toString() with no formatting.
 */
@Composable
private fun ConfigChangesStatisticsCountItem(
    title : String,
    count : Int,
    modifier: Modifier = Modifier,
    color : Color
){

    // IntrinsicSize.Max sizes the row to its tallest child, the label-and-count column. The
    // Spacer's fillMaxHeight then matches that text height instead of filling whatever height the
    // parent allows.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = modifier
            .height(IntrinsicSize.Max)
    ) {

        // Custom Vertical Divider With Colour Strip
        Spacer(modifier = Modifier
            .fillMaxHeight()
            .width(3.dp)
            .background(color, RoundedCornerShape(2.dp))
        )

        // Title & Count
        Column(
            modifier = Modifier.padding(start = 10.dp)
        ) {

            // Label
            Text(
                text = title,
                style = FWATypography.subtitleTextStyle,
                color = FWAColors.ltTextContentLight,
                modifier = Modifier.padding(bottom = 5.dp)
            )

            // Count
            Text(
                text = count.toString(),
                style = FWATypography.titleTextStyle.copy(fontSize = 20.sp),
                color = FWAColors.ltTextContentDark
            )

        }

    }

}
