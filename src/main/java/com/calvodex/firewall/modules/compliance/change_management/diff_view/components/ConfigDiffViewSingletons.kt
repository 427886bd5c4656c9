/*
 * Holds one stored composable lambda that draws the ic_arrow_upward drawable as an Icon. The null
 * contentDescription leaves it unannounced by accessibility services.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.calvodex.firewall.R

object ConfigDiffViewSingletons {

    val arrowUpwardIcon: @Composable() () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_arrow_upward), contentDescription = null)
    }
}
