/*
 * Draws one entry of an already sorted config change list as a clickable timeline card in a lazy
 * list. The list row calls this with its index, and the card's click handler logs an analytics
 * event before passing that item's versionNo and type to the diff callback.
 */
package com.calvodex.firewall.modules.compliance.change_management

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.zoho.apptics.analytics.AppticsEvents
import com.zoho.apptics.analytics.ZAEvents
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.modules.compliance.change_management.components.ConfigChangesTimelineItem
import com.calvodex.firewall.modules.compliance.change_management.model.ConfigChangesModel

internal class ConfigChangesItemContent(
    private val changesSorted: List<ConfigChangesModel.ConfigChangeItemModel>,
    private val openDiffView: (obj: String, id: String) -> Unit
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within changesSorted, or the lookup throws.
        val model = changesSorted[index]
        // With indication set to null, a press shows no ripple. The remembered interaction source
        // is kept across recompositions.
        ConfigChangesTimelineItem(
            modifier = Modifier
                .padding(end = 15.dp, bottom = 15.dp)
                .clickable(
                    onClick = ConfigChangeItemClickHandler(openDiffView, model),
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ),
            configChangeItemModel = model
        )
    }
}

/** A timeline card's click: opens the diff of that version. */
internal class ConfigChangeItemClickHandler(
    private val openDiffView: (versionNo: String, type: String) -> Unit,
    private val model: ConfigChangesModel.ConfigChangeItemModel
) : () -> Unit {
    override fun invoke() {
        // The event is logged before the diff opens, so a click is recorded even if opening then
        // throws.
        AppticsEvents.addEvent(ZAEvents.CHANGE_MANAGEMENT.TIMELINE_ITEM_CLICKED)
        openDiffView(model.versionNo, model.type)
    }
}
