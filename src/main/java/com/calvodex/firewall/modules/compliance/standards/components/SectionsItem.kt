/*
 * Renders one compliance section as a column: a header row with a 16dp status icon beside the rule
 * title, then the section description in an expandable text view below it. The icon is chosen from
 * the section's status string. A preview builds a sample section and passes a padded modifier to
 * show the layout.
 */
package com.calvodex.firewall.modules.compliance.standards.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.compliance.standards.model.StandardDetailsModel
import com.calvodex.firewall.ui.common.components.ExpandableTextView
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * The caller's modifier is applied only to the outer Column, so padding passed in does not reach
 * the header Row a second time.
 */
@Composable
fun SectionsItem(section: StandardDetailsModel.Section, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // Status matching is exact and case-sensitive: only "Fail" and "Pass" get their own
            // icons, and any other value, including different casing, falls back to the user-call
            // icon. The null contentDescription leaves the icon without an accessibility label.
            Image(
                painter = painterResource(id = if (section.status == "Fail") R.drawable.compliance_fail else if (section.status == "Pass") R.drawable.compliance_pass else R.drawable.compliance_user_call),
                contentDescription = null,
                modifier = Modifier.size(16.dp)
            )
            Spacer(modifier = Modifier.width(5.dp))
            Text(
                text = section.rule,
                color = FWAColors.ltTextContentDark,
                style = FWATypography.titleTextStyle
            )
        }
        Spacer(modifier = Modifier.height(15.dp))
        ExpandableTextView(
            text = section.description,
            color = FWAColors.ltTextContentLight,
            style = FWATypography.contentIncreasedLineHeightTextStyle
        )
    }
}

@Preview
@Composable
private fun SectionsItemPreview() {
    // The status "UserCall" matches neither "Fail" nor "Pass", so this preview shows the fallback
    // icon.
    val section = StandardDetailsModel.Section("All inbound and outbound traffic not specifically permitted should be blocked.","2.1","UserCall")
    SectionsItem(section = section, modifier = Modifier.padding(horizontal = 10.dp, vertical = 15.dp))
}
