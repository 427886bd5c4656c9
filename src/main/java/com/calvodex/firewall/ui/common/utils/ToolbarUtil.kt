/*
 * Wraps an activity and its NavController to draw a Material TopAppBar for Compose screens and to
 * hide or show the activity's support action bar. CustomToolbar takes its navigation icon and
 * action from the back stack: with a previous entry it navigates up, otherwise it opens the first
 * DrawerLayout found by walking the activity's content view. DefaultToolbar in the companion does
 * the drawing and can be used without an instance.
 */
package com.calvodex.firewall.ui.common.utils

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import com.calvodex.firewall.ui.theme.FWATypography

/**
 * The toolbar of a Compose screen that hides the activity's toolbar: the same title, and the
 * drawer (menu icon) at the first destination of the back stack or the way back (arrow) after it.
 */
class ToolbarUtil private constructor(
    private val activity: FragmentActivity,
    private val navController: NavController
) {

    /**
     * True when a destination lies below the current one, so the navigation icon goes back.
     */
    fun getAppHasBackButton(): Boolean = navController.previousBackStackEntry != null

    fun showToolbar(show: Boolean) {
        // Does nothing when the activity is not an AppCompatActivity or has no support action bar.
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar ?: return
        if (show) actionBar.show() else actionBar.hide()
    }

    @Composable
    fun CustomToolbar(
        modifier: Modifier = Modifier,
        title: String? = null,
        subTitle: String? = null,
        actions: (@Composable RowScope.() -> Unit)? = null
    ) {
        // Read once per composition and captured by the click lambda, so the action always matches
        // the icon drawn in the same composition.
        val hasBackButton = getAppHasBackButton()
        // Title falls back in order: title, destination label, activity title, then an empty
        // string; with no title and a destination labelled "Rules", the toolbar shows "Rules".
        DefaultToolbar(
            modifier = modifier,
            title = title ?: (navController.currentDestination?.label ?: activity.title ?: "").toString(),
            subTitle = subTitle,
            actions = actions ?: {},
            onNavigationClick = {
                if (hasBackButton) navController.navigateUp() else openDrawer()
            },
            navigationIcon = if (hasBackButton) backIcon else Icons.Filled.Menu
        )
    }

    private fun openDrawer() {
        // GravityCompat.START opens the drawer from the layout's start edge, the right edge in
        // right-to-left layouts; with no DrawerLayout found nothing happens.
        activity.findViewById<View>(android.R.id.content)?.findDrawer()?.openDrawer(GravityCompat.START)
    }

    /**
     * Depth-first in child order, checking the view itself first, so the outermost DrawerLayout is
     * returned.
     */
    private fun View.findDrawer(): DrawerLayout? {
        if (this is DrawerLayout) return this
        if (this is ViewGroup) {
            for (index in 0 until childCount) {
                getChildAt(index).findDrawer()?.let { return it }
            }
        }
        return null
    }

    companion object {

        /**
         * The auto-mirrored arrow points the other way in right-to-left layouts.
         */
        val backIcon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack

        /**
         * Builds a new instance on every call; nothing is cached.
         */
        fun getInstance(activity: FragmentActivity, navController: NavController): ToolbarUtil =
            ToolbarUtil(activity, navController)

        @Composable
        fun DefaultToolbar(
            modifier: Modifier = Modifier,
            title: String,
            subTitle: String? = null,
            actions: @Composable RowScope.() -> Unit = {},
            onNavigationClick: () -> Unit = {},
            navigationIcon: ImageVector? = null
        ) {
            // Zero elevation draws the bar with no shadow.
            TopAppBar(
                title = {
                    Column {
                        Text(
                            title,
                            fontSize = 20.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = FWATypography.titleTextStyle
                        )
                        // An empty subtitle still adds a blank second line; only null leaves it
                        // out.
                        if (subTitle != null) {
                            // Medium alpha of the current content colour makes the subtitle
                            // fainter than the title.
                            Text(
                                subTitle,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                style = FWATypography.subtitleTextStyle,
                                color = LocalContentColor.current.copy(alpha = ContentAlpha.medium)
                            )
                        }
                    }
                },
                modifier = modifier.fillMaxWidth(),
                navigationIcon = navigationIcon?.let {
                    {
                        // With a null navigationIcon no button is drawn and onNavigationClick is
                        // never used.
                        IconButton(onClick = onNavigationClick) {
                            Icon(imageVector = it, contentDescription = null)
                        }
                    }
                },
                actions = actions,
                elevation = 0.dp
            )
        }
    }
}
