/*
 * Stretches an element over the parent's full height and from 16.5dp past the tag's start to the
 * parent's end.
 */
package com.calvodex.fwa.modules.compliance.change_management.components

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TimelineTagFillConstraints(
    private val tag: ConstrainedLayoutReference
): (ConstrainScope) -> Unit{
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            top.linkTo(parent.top)
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
            start.linkTo(tag.start, Dp(16.5f))
            // Both dimensions fill to their links, so the element's size follows the parent and
            // the tag rather than its content.
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
