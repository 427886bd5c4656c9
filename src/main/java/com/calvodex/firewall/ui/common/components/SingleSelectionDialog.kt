/*
 * Shows a dialog with a title row, a close icon, a divider and a scrolling list of radio items,
 * one per entry in categories. Each item shows the map value, and its key is passed to onSubmit
 * when tapped. An item is marked selected when its key equals selectedCategory. The dialog keeps
 * no state of its own: the caller owns showDialog and selectedCategory and must update them for a
 * change to appear. Both the close icon and the dialog's dismiss request call onDismiss.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calvodex.firewall.ui.theme.FWADimen
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun SingleSelectionDialog(
    showDialog: Boolean = true,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    usePlatformDefaultWidth: Boolean = false,
    title: String,
    categories: Map<String, String>,
    selectedCategory: String,
    onSubmit: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // When showDialog is false nothing is composed, so the caller hides the dialog by turning this
    // flag off, not by onDismiss alone.
    if (showDialog) {
        OverlayDialog(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            onDismissRequest = { onDismiss() },
            usePlatformDefaultWidth = usePlatformDefaultWidth
        ) {
            // The first padding comes before background, so that margin stays outside the surface
            // colour, while the later top padding falls inside it.
            Column(
                modifier = Modifier
                    .padding(FWADimen.dialogPadding)
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.surface)
                    .padding(top = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 24.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    // weight(1f) gives the title all remaining row width, which keeps the close
                    // icon at the row's end even when the title is long.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = title,
                        style = FWATypography.titleTextStyle,
                        fontSize = 20.sp
                    )

                    DialogCloseIcon(
                        modifier = Modifier.padding(end = 13.dp),
                        onClick = onDismiss
                    )
                }
                Spacer(modifier = Modifier.height(18.dp))
                ListItemDivider(modifier = Modifier.fillMaxWidth())
                // Only this inner list scrolls, and rememberScrollState keeps its offset across
                // recompositions.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 15.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Items appear in the map's own iteration order, so a LinkedHashMap keeps
                    // insertion order. If no key equals selectedCategory, no item is marked.
                    categories.forEach { (key, value) ->
                        val isSelected = (key == selectedCategory)
                        RadioListItem(
                            modifier = Modifier.fillMaxWidth(),
                            text = value,
                            isSelected = isSelected,
                            onClick = {
                                onSubmit(key)
                            }
                        )
                    }
                }
            }
        }
    }
}
