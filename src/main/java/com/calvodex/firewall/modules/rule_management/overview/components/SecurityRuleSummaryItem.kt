/*
 * Draws one row of a rule summary list with a category icon, the translated title, the rule count
 * and a right-pointing arrow. Tapping the row passes the row's untranslated rbbName to onClick,
 * with the clickable modifier passed to thenIf under the condition count > 0. The count also sets
 * the colours of the number and the arrow, which are dimmer when it is zero.
 */
package com.calvodex.firewall.modules.rule_management.overview.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.calvodex.firewall.R
import com.calvodex.firewall.modules.rule_management.overview.model.SummaryModel.Companion.StatisticsItemModel
import com.calvodex.firewall.ui.common.utils.thenIf
import com.calvodex.firewall.ui.theme.FWAColors
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * Callers receive rbbName, not i18NTitle, so they can key on the fixed category name whatever the
 * display language.
 */
@Composable
fun SecurityRuleSummaryItem(statisticsItemModel: StatisticsItemModel,onClick:(rbbName:String)->Unit){
    Row(modifier = Modifier
        .thenIf(statisticsItemModel.count>0, Modifier.clickable{onClick(statisticsItemModel.rbbName)})
        .fillMaxWidth()
        .padding(horizontal = 15.dp,vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically){
        // Icon is picked by the rule category name
        val icon = when(statisticsItemModel.rbbName){
            "Outbound Rules" ->{
                R.drawable.ic_rule_mgmt_outbound
            }
            "Inbound Rules" ->{
                R.drawable.ic_rule_mgmt_inbound
            }
            "Allowed Rules" ->{
                R.drawable.ic_rule_mgmt_allowed_rules
            }
            "Denied Rules" ->{
                R.drawable.ic_rule_mgmt_denied
            }
            "Disabled Rules" ->{
                R.drawable.ic_rule_mgmt_inactive
            }
            "Logging Disabled Rules"->{
                R.drawable.ic_rule_mgmt_logging_disabled
            }
            "Any To Any Rules" ->{
                R.drawable.ic_rule_mgmt_any_to_any
            }
            "Bidirectional Rules" ->{
                R.drawable.ic_rule_mgmt_bidirectional
            }
            "Any Services Rules" ->{
                R.drawable.ic_rule_mgmt_any_services
            }
            else ->{
                R.drawable.ic_rate_us
            }
        }
        // The null description leaves the icon unlabeled for accessibility, and the title text
        // next to it names the row.
        Image(painter = painterResource(id = icon),
            modifier = Modifier.size(22.dp),
            contentDescription = null)
        // weight(1F) gives the title all leftover width, pushing the count and the arrow to the
        // row's end.
        Text(text = statisticsItemModel.i18NTitle,
            modifier = Modifier
                .padding(start = 10.dp, end = 15.dp)
                .weight(1F),
            fontFamily = FWATypography.fontFamilyRobotoRegular,
            color = FWAColors.ltTextContentDark
        )
        Text(text = statisticsItemModel.count.toString(),
            color = if (statisticsItemModel.count > 0) FWAColors.ltTextContentLight else FWAColors.ltTextContentDim,
            fontFamily = FWATypography.fontFamilyRobotoRegular)
        // Rotating the expand-more arrow by -90 degrees makes it point right, and its tint is one
        // step dimmer than the count at each count value.
        Icon(painter = painterResource(id = R.drawable.arrow_expand_more),
            modifier = Modifier
                .rotate(-90F)
                .size(24.dp),
            tint = if(statisticsItemModel.count>0) FWAColors.ltTextContentDim else FWAColors.ltTextContentVeryDim,
            contentDescription = null)
    }
}
