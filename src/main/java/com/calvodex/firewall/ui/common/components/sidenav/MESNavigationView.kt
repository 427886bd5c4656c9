/*
 * Hosts Compose content inside a classic drawer view, sized from the screen width and told whether
 * the drawer is open. init registers a drawer listener that updates the observable isOpened state,
 * and the ComposeView reads that state, so its content recomposes on each open or close. Nothing
 * is shown until init runs, and each call adds another listener and ComposeView.
 */
package com.calvodex.firewall.ui.common.components.sidenav

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.drawerlayout.widget.DrawerLayout

import kotlin.math.min

class MESNavigationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Defaults to true, so content composed before the first open or close event sees an open
     * drawer.
     */
    var isOpened = mutableStateOf(true)

    fun updateDrawerStatus(isDrawerOpened: Boolean) {
        this.isOpened.value = isDrawerOpened
    }

    fun init(drawer: DrawerLayout, content: @Composable (Boolean) -> Unit) {
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

            override fun onDrawerOpened(drawerView: View) {
                updateDrawerStatus(true)
                drawerView.requestFocus()
            }

            override fun onDrawerClosed(drawerView: View) {
                updateDrawerStatus(false)
            }

            override fun onDrawerStateChanged(newState: Int) {}
        })

        val displayMetrics = context.resources.displayMetrics
        // Converts to dp; for example, 1080 px at density 2.625 gives about 411 dp.
        val screenWidth = displayMetrics.widthPixels / displayMetrics.density
        // Drawer takes 75% of the screen width, capped at 385dp
        val desiredWidth = min(385, (screenWidth * 0.75f).toInt())
        val composeView = ComposeView(context).apply {
            // Continuing the example, 411 * 0.75 gives 308 dp, which is under the cap, and that
            // converts back to 808 px.
            layoutParams = LayoutParams(dp2px(context, desiredWidth), LayoutParams.MATCH_PARENT)
            setContent {
                // Reading isOpened.value here subscribes the composition, so updateDrawerStatus
                // recomposes the content.
                content(isOpened.value)
            }
        }
        addView(composeView)
    }

    companion object {
        /**
         * toInt truncates toward zero rather than rounding.
         */
        private fun dp2px(context: Context, dp: Int) = (dp * context.resources.displayMetrics.density).toInt()
    }
}
