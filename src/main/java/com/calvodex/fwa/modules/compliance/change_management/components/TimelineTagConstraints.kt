/*
 * Places an element 10dp from the parent's start and centers it vertically on the tag.
 */
package com.calvodex.fwa.modules.compliance.change_management.components

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class TimelineTagConstraints(
    private val tag: ConstrainedLayoutReference
): (ConstrainScope) -> Unit{
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            start.linkTo(parent.start, Dp(10f))
            // No height is set, so linking the top and bottom to the tag's edges centers the
            // element within the tag's span.
            top.linkTo(tag.top)
            bottom.linkTo(tag.bottom)
        }
    }
}
