/*
 * Shared slide transitions for Compose Navigation, typed as the enter and exit lambdas a
 * destination accepts. Each one lasts 300 ms with tween's default easing.
 */
package com.calvodex.firewall.ui.common.utils

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

object ComposeNavAnimations {
    private const val NAV_DURATION_MILLIS = 300

    /**
     * The Left pair suits forward navigation: the new screen enters from the right edge moving
     * left, while the old one leaves off the left edge.
     */
    val slide2LeftEnter: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(
            AnimatedContentTransitionScope.SlideDirection.Left,
            tween(NAV_DURATION_MILLIS)
        )
    }

    val slide2LeftExit: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(
            AnimatedContentTransitionScope.SlideDirection.Left,
            tween(NAV_DURATION_MILLIS)
        )
    }

    /**
     * The Right pair mirrors this for going back. Content moves rightward and enters from the left
     * edge.
     */
    val slide2RightEnter: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition = {
        slideIntoContainer(
            AnimatedContentTransitionScope.SlideDirection.Right,
            tween(NAV_DURATION_MILLIS)
        )
    }

    val slide2RightExit: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition = {
        slideOutOfContainer(
            AnimatedContentTransitionScope.SlideDirection.Right,
            tween(NAV_DURATION_MILLIS)
        )
    }
}
