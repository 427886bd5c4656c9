/*
 * Shows a horizontally scrollable row of rounded filter chips, each with a label and a close icon,
 * and reports which chip was tapped. The caller passes a map of keys to labels: each label becomes
 * a chip, and a tap returns that chip's key. The same scroll state is shared by the arrow wrapper
 * and the row, so both track one scroll position. The two preview functions render sample data.
 */
package com.calvodex.firewall.ui.common.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.ui.common.components.containers.HorizontalScrollWithArrows
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

@Composable
fun <T> CommonFilterGroup(
    modifier: Modifier = Modifier,
    items: Map<T, String>,
    onClickItem: (T) -> Unit
) {
    // Remembered so the scroll position survives recomposition; the same instance must go to both
    // the wrapper and the row.
    val scrollState = rememberScrollState()
    HorizontalScrollWithArrows(
        modifier = modifier,
        scrollState = scrollState,
        arrowBackgroundColor = FWAColors.ltColorSurface,
        arrowTintColor = FWAColors.ltTextContentDim
    ) {
        // The row starts from the modifier the wrapper passes in (it) and adds horizontal
        // scrolling tied to the shared state.
        Row(
            modifier = it.horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Chips follow the map's iteration order; with mapOf this is insertion order. Keys are
            // unique, so each chip returns a distinct key.
            items.forEach { item ->
                CommonFilterItem(item.value) {
                    // The caller gets the key, not the label text.
                    onClickItem.invoke(item.key)
                }
            }
        }
    }
}


@Composable
fun CommonFilterItem(value: String, onClickItem: () -> Unit) {
    // Clipping comes before clickable, so the press ripple stays inside the rounded shape; padding
    // comes last, so it sits inside the background and border.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClickItem)
            .background(FWAColors.ltColorTextButtonColor.copy(0.08f))
            .border(
                border = BorderStroke(0.5.dp, FWAColors.ltColorTextButtonColor.copy(0.08f)),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(horizontal = 10.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = value,
            color = FWAColors.ltTextContentDark,
            style = FWATypography.subtitleTextStyle
        )
        // The whole chip is clickable, not only this icon; a null content description keeps it
        // from being read out separately.
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier
                .padding(start = 5.dp)
                .size(18.dp),
            tint = FWAColors.ltTextContentDim
        )
    }
}

@Composable
fun CommonFilterGroupPreview() {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // The keys are Int, so T is inferred as Int.
        CommonFilterGroup(
            items = mapOf(
                1 to "3 out of 100",
                2 to "Firewall Inbound Rules",
                3 to "Firewall Outbound Rules"
            ),
            onClickItem = {}
        )
    }
}

@Composable
fun CommonFilterItemPreview() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CommonFilterItem("ACL_VPN_EXT_STAFF".uppercase()) {

        }
    }
}
