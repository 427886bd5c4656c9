/*
 * Carries the alarm-details screen's three required navigation arguments: alarmId, position and
 * technician. The arguments can be read from a Bundle or a SavedStateHandle and written back to
 * either one. Writing and then reading with the same key names gives equal args. Reading throws
 * IllegalArgumentException when a key is missing or when a non-null argument holds null, with
 * different messages for the two cases.
 */
package com.calvodex.firewall.modules.alarms.alarmDetails

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class AlarmDetailsFragmentArgs(
    val alarmId: String,
    val position: Int,
    val technician: String
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AlarmDetailsFragmentArgs {
            // Setting the class loader before any read lets the bundle unparcel with the app's
            // classes.
            bundle.classLoader = AlarmDetailsFragmentArgs::class.java.classLoader
            return AlarmDetailsFragmentArgs(
                when {
                    // Checking the key first separates an absent argument from one explicitly
                    // stored as null.
                    bundle.containsKey("alarmId") -> {
                        bundle.getString("alarmId") ?: throw IllegalArgumentException("Argument \"alarmId\" is marked as non-null but was passed a null value.")
                    }
                    else -> throw IllegalArgumentException("Required argument \"alarmId\" is missing and does not have an android:defaultValue")
                },
                when {
                    bundle.containsKey("position") -> {
                        // getInt would silently return 0 for a missing key, so presence is checked
                        // first.
                        bundle.getInt("position")
                    }
                    else -> throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
                },
                when {
                    bundle.containsKey("technician") -> {
                        bundle.getString("technician")
                            ?: throw IllegalArgumentException("Argument \"technician\" is marked as non-null but was passed a null value.")
                    }
                    else -> throw IllegalArgumentException("Required argument \"technician\" is missing and does not have an android:defaultValue")
                }
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AlarmDetailsFragmentArgs {
            return AlarmDetailsFragmentArgs(
                when {
                    savedStateHandle.contains("alarmId") -> {
                        // The stored value is read as the constructor's parameter type, here
                        // String.
                        savedStateHandle["alarmId"] ?: throw IllegalArgumentException("Argument \"alarmId\" is marked as non-null but was passed a null value")
                    }
                    else -> throw IllegalArgumentException("Required argument \"alarmId\" is missing and does not have an android:defaultValue")
                },
                when {
                    savedStateHandle.contains("position") -> {
                        // Read as Int? to match the constructor, so a stored null throws instead
                        // of defaulting.
                        savedStateHandle["position"] ?: throw IllegalArgumentException("Argument \"position\" of type integer does not support null values")
                    }
                    else -> throw IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue")
                },
                when {
                    savedStateHandle.contains("technician") -> {
                        savedStateHandle["technician"] ?: throw IllegalArgumentException("Argument \"technician\" is marked as non-null but was passed a null value")
                    }
                    else -> throw IllegalArgumentException("Required argument \"technician\" is missing and does not have an android:defaultValue")
                }
            )
        }
    }

    /**
     * The keys written here must stay identical to those read in fromBundle, or the round trip
     * fails.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("alarmId", this.alarmId)
        result.putInt("position", this.position)
        result.putString("technician", this.technician)
        return result
    }

    /**
     * Mirrors toBundle for SavedStateHandle, using the same three keys that fromSavedStateHandle
     * reads.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["alarmId"] = this.alarmId
        result["position"] = this.position
        result["technician"] = this.technician
        return result
    }
}
