package com.calvodex.fwa.utils.ui_utils

import androidx.navigation.NavOptions
import com.calvodex.fwa.R

object AnimationUtils {

    /**
     * The navigation library's default enter, exit and pop animations.
     */
    fun getDefaultNavOptions(): NavOptions = NavOptions.Builder()
        .setEnterAnim(R.anim.nav_default_enter_anim)
        .setExitAnim(R.anim.nav_default_exit_anim)
        .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
        .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
        .build()
}
