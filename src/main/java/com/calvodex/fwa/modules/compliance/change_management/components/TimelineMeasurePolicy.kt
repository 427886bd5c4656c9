package com.calvodex.fwa.modules.compliance.change_management.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer2

/**
 * Drives the constraint layout through Measurer2. The state reads below tie this measure pass to
 * both values, so a change to either one remeasures.
 */
private class TimelineMeasurePolicy(
    private val contentTracker: MutableState<*>,
    private val measurer: Measurer2,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<*>
) :
    MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Force call the contentTracker read method to make sure that during next recomposition
        // measure will be triggered.
        contentTracker.value
        // performMeasure fills this map and performLayout reads it, so both calls must get the
        // same map.
        val map = linkedMapOf<Measurable, Placeable?>()
        val size = measurer.performMeasure(
            constraints,
            layoutDirection,
            constraintSet,
            measurables,
            map,
            optimizationLevel
        )
        // Force call the remeasureRequesterState read method to make sure that during next
        // recomposition measure will be triggered.
        remeasureRequesterState.value
        return layout(size.width, size.height) {
            measurer.performLayout(this, measurables, map)
        }
    }
}
