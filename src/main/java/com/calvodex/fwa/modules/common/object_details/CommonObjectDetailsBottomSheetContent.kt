/*
 * Renders the body of an object-details bottom sheet: a header row with the item name and a close
 * icon, a subtitle, a thick divider, then a section driven by the view model's data state. While
 * loading it shows a full-size progress indicator. On error it shows an error section whose retry
 * button calls the supplied fetch lambda. On success it builds a scrollable list from a mixed list
 * in which String entries become header rows and Pair entries become key/value rows. Fetching
 * belongs to the caller, since the composable only reads viewModel.data and invokes fetch on
 * retry.
 */
package com.calvodex.fwa.modules.common.object_details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.fwa.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.fwa.ui.theme.FWAColors
import com.calvodex.fwa.ui.theme.FWATypography
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.api.APIResultWrapper
import com.calvodex.mes_utils.common.components.DialogCloseIcon
import com.calvodex.mes_utils.common.components.KeyValuePair
import com.calvodex.mes_utils.common.components.ListItemDivider
import com.calvodex.mes_utils.common.components.getDividerThickness
import com.calvodex.mes_utils.common.components.mes_page.MESProgressIndicator

/**
 * fetch is never called on first composition here, only from the error section's retry button, so
 * the caller must start the first load itself.
 */
@Composable
fun CommonObjectDetailsBottomSheetContent(
    modifier: Modifier = Modifier,
    viewModel: CommonObjectDetailsViewModel,
    fetch: () -> Unit,
    title: String,
    itemName: String,
    closeIconClicked: () -> Unit
) {
    Column(
        modifier = modifier
            .background(
                MaterialTheme.colorScheme.surface
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1f gives the name all width left after the close icon, so a long name wraps
            // instead of pushing the icon out of the row.
            Text(
                text = itemName,
                modifier = Modifier
                    .weight(1f),
                color = FWAColors.textPrimary,
                fontSize = 20.sp,
                style = FWATypography.titleTextStyle
            )

            DialogCloseIcon(
                onClick = {
                    closeIconClicked()
                }
            )
        }

        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .padding(top = 5.dp, bottom = 16.dp),
            color = FWAColors.textPrimary,
            style = FWATypography.subtitleTextStyle
        )

        // This thicker divider separates the fixed header from the state-dependent content below
        // it.
        ListItemDivider(thickness = getDividerThickness(3f))

        val dataState = viewModel.data

        // Only the Loading, Error and Success cases are handled, and everything below the divider
        // is chosen from this single value.
        when(val response = dataState.value) {
            is APIResultWrapper.Loading -> {
                MESProgressIndicator(modifier = Modifier.fillMaxSize())
            }

            is APIResultWrapper.Error -> {
                // Retry only forwards to fetch; the state is expected to change through
                // viewModel.data, which drives this when again.
                FWAErrorSection(
                    response = response,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp),
                    showAnimation = false,
                    onRetryButtonClicked = {
                        fetch()
                    }
                )
            }

            is APIResultWrapper.Success -> {
                val data = response.data
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 80.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Entries that are neither a String nor a Pair draw no content, yet still get
                    // the divider below.
                    data.forEach {
                        when (it) {
                            is String -> {
                                Text( // Parent header item
                                    text = it,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(
                                            horizontal = 15.dp,
                                            vertical = 11.dp
                                        ),
                                    color = FWAColors.textPrimary
                                )
                            }

                            is Pair<*, *> -> { // Child item in data (key value type)
                                // Both halves of the pair must be Strings, or these casts throw.
                                // The key is passed through FWAUtil.getAPIClientString before
                                // display, while the value is shown as given apart from line
                                // breaks.
                                val key = FWAUtil.getAPIClientString(it.first as String)
                                // Each literal "<br>" becomes a newline, so "A<br>B" shows as two
                                // lines; other markup is left as plain text.
                                val value = (it.second as String).replace("<br>", "\n")

                                KeyValuePair(
                                    key = key,
                                    value = value,
                                    modifier = Modifier.padding(
                                        horizontal = 15.dp,
                                        vertical = 11.dp
                                    ),
                                    keyTextColor = FWAColors.textSecondary,
                                    valueTextColor = FWAColors.textPrimary,
                                    keyWeight = 0.5f,
                                )
                            }
                        }

                        // A divider follows every entry, the last one included, and is inset 15dp
                        // so it lines up with the row text.
                        ListItemDivider(modifier = Modifier.padding(start = 15.dp))
                    }
                }
            }
        }
    }
}
