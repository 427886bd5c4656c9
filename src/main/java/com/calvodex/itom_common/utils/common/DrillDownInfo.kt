package com.calvodex.itom_common.utils.common

import androidx.appcompat.app.AppCompatActivity
import kotlin.reflect.KClass

/**
 * Drill-downs the host modules offer: each module registers what opens its screen for a kind of
 * drill-down data.
 */
object DrillDownInfo {

    private val drillDownActions = mutableMapOf<KClass<out DrillDownData>, DrillDownCallback<*>>()

    fun <T : DrillDownData> registerDrillDownAction(type: KClass<T>, callback: DrillDownCallback<T>) {
        drillDownActions[type] = callback
    }

    interface DrillDownCallback<T : DrillDownData> {
        fun execute(param: T)
    }

    sealed class DrillDownData {
        class FWADeviceDrillDown(
            val activity: AppCompatActivity,
            val sourceDisplayName: String,
            val sourceRid: String
        ) : DrillDownData()
    }
}
