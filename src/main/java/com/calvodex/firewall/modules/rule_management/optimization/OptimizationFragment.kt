/*
 * Shows the optimization screens inside a Compose view that this fragment creates. It wraps the
 * content in the app theme with dark mode turned off. It builds a nav controller that belongs to
 * this fragment, and a NavHost uses it to open the optimization module graph. The toolbar helper
 * inherited from the base fragment is passed down to that graph.
 */
package com.calvodex.firewall.modules.rule_management.optimization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.calvodex.firewall.ui.common.utils.ComposeFunctionalitiesFragment
import com.calvodex.firewall.ui.common.utils.ComposeNavAnimations
import com.calvodex.firewall.ui.theme.FWATheme
import com.calvodex.firewall.utils.InteractionListener

class OptimizationFragment : ComposeFunctionalitiesFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.initComposeFunctionalities(true)
        // The listener returns true for every back press and checks no screen or state first. What
        // that value causes is decided by the base fragment.
        setInteractionListenerCallback(object : InteractionListener {
            override fun onBackPressed(): Boolean {
                return true
            }
        })
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, so it lives
            // as long as the fragment's view, not as long as the window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                FWATheme(darkTheme = false) {
                    // Remembered so the same controller, and its back stack, survives
                    // recomposition; it is separate from any activity-level navigation.
                    val fragmentNavHostController = rememberNavController()

                    // Moving forward slides the screens left, and popping back slides them right.
                    NavHost(
                        navController = fragmentNavHostController,
                        startDestination = OPTIMIZATION_MODULE_ROUTE,
                        enterTransition = ComposeNavAnimations.slide2LeftEnter,
                        exitTransition = ComposeNavAnimations.slide2LeftExit,
                        popEnterTransition = ComposeNavAnimations.slide2RightEnter,
                        popExitTransition = ComposeNavAnimations.slide2RightExit
                    ) {
                        optimizationModule(fragmentNavHostController, toolbarUtil)
                    }
                }
            }
        }
    }

}
