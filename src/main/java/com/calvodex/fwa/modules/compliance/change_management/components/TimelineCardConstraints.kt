/*
 * Constrains an element to sit 12dp below the tag and 31.5dp in from the tag's start, running to
 * 15dp short of the card's end and to 3dp above the card's bottom.
 */
package com.calvodex.fwa.modules.compliance.change_management.components

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TimelineCardConstraints(
    private val tag: ConstrainedLayoutReference,
    private val card: ConstrainedLayoutReference
): (ConstrainScope) -> Unit{
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            top.linkTo(tag.bottom, Dp(12f))
            bottom.linkTo(card.bottom, Dp(3f))
            start.linkTo(tag.start, Dp(31.5f))
            end.linkTo(card.end, Dp(15f))
            // The width fills the space between the start and end links instead of wrapping its
            // content.
            width = Dimension.fillToConstraints
        }
    }
}
