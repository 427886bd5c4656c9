/*
 * Supplies the argument-free navigation action that leads from the about-us screen to the
 * libraries screen.
 */
package com.calvodex.commonsetting.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calvodex.firewall.R

class AboutUsDirections private constructor() {
    companion object {
        fun actionAboutUsFragmentToLibrariesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_aboutUsFragment_to_librariesFragment)
    }
}
