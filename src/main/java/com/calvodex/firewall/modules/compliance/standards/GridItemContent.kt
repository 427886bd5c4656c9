/*
 * Renders one compliance-standard cell of a lazy grid: a padded box holding a StandardsItem that
 * reports its measured height into a caller-owned minimum-height state. Because every cell reads
 * and raises that same state, all cells settle at the tallest height seen. A tap on a cell
 * navigates to the details page with the selected device, the item's name and the compliance flag
 * that StandardsItem passes back.
 */
package com.calvodex.firewall.modules.compliance.standards

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.modules.compliance.standards.components.StandardsItem
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel

@Composable
internal fun LazyGridItemScope.GridItemContent(
    index: Int,
    items: List<ComplianceStandardsModel.StandardsItemModel>,
    density: Density,
    minHeight: MutableState<Dp>,
    navigate2DetailsPage: (ComplianceStandardsModel.DeviceModel, String, Boolean) -> Unit,
    selectedDevice: ComplianceStandardsModel.DeviceModel,
) {
    // The index must be within the bounds of items, or this lookup throws.
    val item = items[index]
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(5.dp),
        contentAlignment = Alignment.Center
    ) {
        StandardsItem(
            data = item,
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { newSize ->
                    // Grow the shared minimum height so all grid items match the tallest one
                    val heightDp = with(density) { newSize.height.toDp() }
                    // The value is only ever raised and never lowered. For example, cells
                    // measuring 120dp and 150dp both end up at a minimum of 150dp, even if the
                    // taller cell later shrinks.
                    if (minHeight.value < heightDp) {
                        minHeight.value = heightDp
                    }
                }
                .defaultMinSize(minHeight = minHeight.value)
            ,
            onClick = { isComplianceCompliant ->
                navigate2DetailsPage(
                    selectedDevice,
                    item.name,
                    isComplianceCompliant
                )
            }
        )
    }
}
