/*
 * Builds the body of a bottom sheet that shows the details of one object. It draws a header with
 * the item name, a close icon and a subtitle, then a divider, then a section driven by the view
 * model's data state. A Loading state shows a progress indicator, and an Error state shows an
 * error section whose retry calls the caller's fetch. A Success state lists its entries in a
 * scrollable column. The composable only reads state; reloading is left to fetch and dismissal to
 * closeIconClicked.
 */
package com.calvodex.firewall.modules.common.object_details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.ui.common.components.DialogCloseIcon
import com.calvodex.firewall.ui.common.components.KeyValuePair
import com.calvodex.firewall.ui.common.components.ListItemDivider
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.components.fwa_page.ProgressIndicator
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography
import com.calvodex.firewall.utils.application.AppDelegate

@Composable
fun CommonObjectDetailsBottomSheetContent(
    modifier: Modifier = Modifier,
    viewModel: CommonObjectDetailsViewModel,
    fetch: () -> Unit,
    title: String,
    itemName: String,
    closeIconClicked: () -> Unit
) {
    Column(modifier = modifier) {

        Row(
            modifier = Modifier
                .padding(horizontal = 15.dp)
                .padding(top = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // With weight 1f the name takes all width left over in the row, so the close icon
            // always stays at the row's end even for long names.
            Text(
                modifier = Modifier
                    .weight(1f),
                text = itemName,
                fontSize = 20.sp,
                style = FWATypography.titleTextStyle
            )

            DialogCloseIcon(
                onClick = { closeIconClicked() }
            )
        }

        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp)
                .padding(top = 5.dp, bottom = 16.dp),
            text = title,
            style = FWATypography.subtitleTextStyle,
        )

        ListItemDivider()

        // The branch is chosen from viewModel.data.value each time this composes; any state other
        // than the three handled ones leaves the area below the divider empty.
        when (val result = viewModel.data.value) {
            is APIResultWrapper.Loading -> {
                ProgressIndicator(modifier = Modifier.fillMaxSize())
            }
            is APIResultWrapper.Error -> {
                FWAErrorSection(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 20.dp),
                    apiResult = result
                ) {
                    // Retry does not touch the view model directly; it runs the caller-supplied
                    // fetch.
                    fetch()
                }
            }
            is APIResultWrapper.Success -> {
                val data = result.data

                // The 80dp bottom padding comes after verticalScroll, so it sits inside the
                // scrolled content and the list ends with blank space that can be scrolled past.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 80.dp)
                ) {
                    // Each entry is either a plain text line or a key/value pair
                    data.forEach {
                        // An entry that is neither a String nor a Pair draws nothing but its
                        // divider.
                        if (it is String) {
                            Text(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 15.dp, vertical = 11.dp),
                                text = it
                            )
                        } else if (it is Pair<*, *>) {
                            // The key goes through getAPIClientString before display. Both pair
                            // parts must be Strings, or the casts throw ClassCastException during
                            // composition.
                            val first =
                                AppDelegate.appDelegateInstance.getAPIClientString(
                                    it.first as String
                                )

                            // Each literal <br> becomes a line break, so "a<br>b" shows as two
                            // lines; maxLines of Int.MAX_VALUE below keeps all of them visible.
                            val second = (it.second as String).replace("<br>", "\n")

                            KeyValuePair(
                                modifier = Modifier
                                    .padding(horizontal = 15.dp, vertical = 11.dp),
                                key = first,
                                value = second,
                                keyColor = FWAColors.ltTextContentDark,
                                valueColor = FWAColors.ltTextContentDark,
                                keyWeight = 0.5f,
                                maxLines = Int.MAX_VALUE
                            )
                        }

                        // A divider follows every entry, including the last.
                        ListItemDivider(modifier = Modifier.padding(start = 15.dp))
                    }
                }
            }
            else -> {

            }
        }
    }
}
