/*
 * Places an element 7.5dp after the dot's end and 15dp below the card's top, and stretches its
 * width to 15dp short of the card's end.
 */
package com.calvodex.fwa.modules.compliance.change_management.components

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

private class TimelineDotCardConstraints(
    private val dot: ConstrainedLayoutReference,
    private val card: ConstrainedLayoutReference
): (ConstrainScope) -> Unit{
    override fun invoke(constraints: ConstrainScope) {
        constraints.apply {
            start.linkTo(dot.end, Dp(7.5f))
            top.linkTo(card.top, Dp(15f))
            end.linkTo(card.end, Dp(15f))
            // Without this, the width would wrap its content and the start and end links would
            // only center it.
            width = Dimension.fillToConstraints
        }
    }
}
