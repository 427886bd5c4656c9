package com.calvodex.commonsetting.fragments

import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment

class PersonalizeFragment : Fragment() {

    companion object {
        /** state: "-1" follows the system, "1" light, "2" dark (the AppCompatDelegate night modes). */
        fun changeTheme(state: String) {
            AppCompatDelegate.setDefaultNightMode(
                when (state) {
                    AppCompatDelegate.MODE_NIGHT_NO.toString() -> AppCompatDelegate.MODE_NIGHT_NO
                    AppCompatDelegate.MODE_NIGHT_YES.toString() -> AppCompatDelegate.MODE_NIGHT_YES
                    else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                }
            )
        }
    }
}
