/*
 * Renders an alarm's firewall details as titled groups of key/value rows, followed by a
 * collapsible block of latest-record entries. The groups are built into an ordered map whose
 * contents depend on whether the alert type is the normal one: the report type and the threshold
 * group appear only for other types. The latest-record header stores its own vertical offset
 * whenever it is laid out. While the block is expanded, a scaled copy of that offset goes to the
 * caller's scrollToPosition callback.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.alarms.alarmDetails.models.AlarmDetailsModel
import com.calvodex.firewall.ui.common.components.KeyValuePair
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWADimen
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * scrollToPosition receives a pixel offset measured inside this outer Column. This function only
 * reports the offset and never scrolls anything itself.
 */
@Composable
fun FirewallTabSection(
    data : AlarmDetailsModel.AlertDetails, scrollToPosition : (Int) -> Unit, modifier: Modifier = Modifier
) {

    Column(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(horizontal = FWADimen.contentPadding)) {
            // Only the exact text "Normal Alert" counts as normal. Any other value, including a
            // different casing, adds the report type and threshold fields.
            val isNormalAlert = data.alertType == "Normal Alert"

            // linkedMapOf keeps insertion order, so the groups render as alarm details, then
            // matching conditions, then threshold details. The criteria row joins two fields with
            // a newline and trims the result, so two empty fields give "\n", which trims to "" and
            // then shows as "-".
            val keyMap = linkedMapOf(
                R.string.alarm_details to mapOf(
                    R.string.profile_name to data.profileName,
                    R.string.criticality to data.criticality,
                    R.string.date_n_time to data.dateAndTime,
                    R.string.notification_status to data.notificationStatus,
                    R.string.message to if (isNormalAlert) data.message else data.alertMessage
                ),
                R.string.matching_conditions to linkedMapOf(
                    R.string.selected_devices to data.selectedDevices,
                    R.string.criteria to (data.criteria + "\n" + data.matchingCriteria).trim().ifEmpty { "-" }
                ).apply {
                    // Because it is added after the map literal, the report type always appears
                    // last in the matching-conditions group.
                    if (!isNormalAlert) {
                        put(R.string.report_type, data.reportType)
                    }
                }
            )

            if (!isNormalAlert) {
                // This is assigned after keyMap is built, so the threshold group is always the
                // last section.
                keyMap[R.string.threshold_details] = mapOf(
                    R.string.threshold to data.threshold,
                    R.string.threshold_value to data.thresholdValue,
                    R.string.query_interval to data.queryInterval
                )
            }

            keyMap.forEach { (key, value) ->
                Text(
                    text = stringResource(id = key),
                    modifier = Modifier.padding(top = 20.dp, bottom = 4.dp),
                    style = FWATypography.titleTextStyle
                )
                // Inner keys are string resource ids and their values are shown as given. The
                // lambda's names shadow the outer key and value.
                value.forEach { (key, value) ->
                    KeyValuePair(
                        key = stringResource(id = key),
                        value = value,
                        modifier = Modifier.padding(top = FWADimen.keyValueMarginMedium)
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(15.dp))

        // When there are no latest-record entries, neither the header nor its expandable content
        // is composed.
        if (data.latestRecordDetails.isNotEmpty()) {
            // This state is held only while this branch is composed. It resets to collapsed if the
            // details become empty and later return.
            var isExpanded by remember { mutableStateOf(false) }
            // The icon animates between 0 and 180 degrees, so it flips when the block expands.
            val angle: Float by animateFloatAsState(targetValue = if (isExpanded) 180f else 0f)
            // This stays 0 until the header Row is first placed, and then updates on every layout
            // pass.
            var latestDetailsPosition by remember {
                mutableStateOf(0f)
            }

            // onGloballyPositioned comes before the padding modifier, so the stored y is the top
            // of the whole clickable row within its parent.
            Row(
                modifier = Modifier
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(),
                    ) { isExpanded = !isExpanded }
                    .onGloballyPositioned { latestDetailsPosition = it.positionInParent().y }
                    .padding(horizontal = FWADimen.contentPadding, vertical = 5.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.latest_record),
                    modifier = Modifier
                        .padding(end = 15.dp)
                        .weight(1f),
                    style = FWATypography.titleTextStyle
                )
                Icon(
                    painter = painterResource(id = R.drawable.arrow_expand_more),
                    contentDescription = null,
                    modifier = Modifier.rotate(angle),
                    tint = FWAColors.ltTextContentLight
                )
            }
            AnimatedVisibility(isExpanded) {
                // SideEffect runs after each recomposition of this content, so the callback can
                // fire again while the block stays visible. For example, a header at y = 500 px
                // scrolls to 300.
                SideEffect {
                    scrollToPosition((latestDetailsPosition * 0.6).toInt())
                }

                Column(modifier = Modifier.padding(horizontal = FWADimen.contentPadding)) {
                    // Unlike the sections above, these keys are plain strings, not resource ids.
                    data.latestRecordDetails.forEach { (key, value) ->
                        KeyValuePair(
                            key = key,
                            value = value,
                            modifier = Modifier.padding(top = FWADimen.keyValueMarginMedium)
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
fun FirewallTabPreview() {
    FWATheme {
    }
}
