package com.calvodex.fwa.utils.layout_utils.animations

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup

/**
 * [target], a child of this layout, grows down from its top edge when it is shown and shrinks
 * back up when it is hidden. [animateParentHierarchy] lets the layouts above follow the change.
 */
fun ViewGroup.enableScaleUpFromTopAnimation(target: View, animateParentHierarchy: Boolean) {
    target.pivotY = 0f
    layoutTransition = LayoutTransition().apply {
        setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat(null, View.SCALE_Y, 0f, 1f))
        setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofFloat(null, View.SCALE_Y, 1f, 0f))
        setAnimateParentHierarchy(animateParentHierarchy)
    }
}
