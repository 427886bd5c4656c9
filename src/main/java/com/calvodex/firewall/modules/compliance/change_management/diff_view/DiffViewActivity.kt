/*
 * Shows a configuration diff screen for the record described by the launch extras, or an error
 * page when those extras can't be read. The extras are parsed once before `setContent`, and
 * `hasData` decides which UI is composed. When data is present, a two-route Compose navigation
 * graph is built. Both routes get the same `DiffViewViewModel`, `deviceName` and `navController`,
 * so they work on one shared state.
 */
package com.calvodex.firewall.modules.compliance.change_management.diff_view

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.calvodex.firewall.modules.compliance.change_management.diff_view.components.ConfigChooserView
import com.calvodex.firewall.modules.compliance.change_management.diff_view.components.ConfigDiffView
import com.calvodex.firewall.ui.common.components.fwa_page.FWAErrorSection
import com.calvodex.firewall.ui.common.utils.ComposeNavAnimations
import com.calvodex.firewall.ui.theme.FWATheme

class DiffViewActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var rid = ""
        var deviceName: String? = null
        var versionNo = ""
        var type = ""
        var hasData = false
        // `rid`, `versionNo` and `type` are required through `!!`, while `deviceName` may be null.
        // A null extras bundle or any missing required key throws here, and the catch leaves
        // `hasData` false.
        try {
            intent.extras!!.apply {
                rid = getString("rid")!!
                deviceName = getString("deviceName")
                versionNo = getString("versionNo")!!
                type = getString("type")!!
            }
            // This is reached only after all four reads succeed. Values assigned before a failure
            // are therefore never used.
            hasData = true
        } catch (_: Exception) {}

        // Passing true allows sensor landscape, meaning either landscape direction. Passing false
        // locks to portrait, with the user's rotation preference respected.
        val changeOrientationToLandscape: (Boolean) -> Unit = { desiredOrientationIsLandScape ->
            if (desiredOrientationIsLandScape)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            else
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        }


        setContent {
            val navController = rememberNavController()
            FWATheme {
                if (hasData) {
                    // This is called outside the `NavHost`, so the view model is scoped to the
                    // activity and both destinations receive the same instance.
                    val viewModel: DiffViewViewModel = viewModel()
                    // This runs each time this block recomposes, not just on first composition.
                    viewModel.initViewModel(rid, versionNo, type)
                    // Forward navigation slides content to the left. Popping back slides it to the
                    // right.
                    NavHost(
                        navController = navController,
                        startDestination = "diff_view",
                        enterTransition = ComposeNavAnimations.slide2LeftEnter,
                        exitTransition = ComposeNavAnimations.slide2LeftExit,
                        popEnterTransition = ComposeNavAnimations.slide2RightEnter,
                        popExitTransition = ComposeNavAnimations.slide2RightExit
                    ) {

                        composable("diff_view") {
                            ConfigDiffView(
                                modifier = Modifier.fillMaxSize(),
                                changeOrientationToLandscape = changeOrientationToLandscape,
                                diffViewViewModel = viewModel,
                                deviceName = deviceName,
                                navController = navController,
                                onBackPressed = { onBackPressedDispatcher.onBackPressed() }
                            )
                        }
                        composable("config_choose_view") {
                            ConfigChooserView(
                                modifier = Modifier.fillMaxSize(),
                                diffViewViewModel = viewModel,
                                deviceName = deviceName,
                                navController = navController
                            )
                        }
                    }
                } else {
                    // The button goes through the back dispatcher, which finishes the activity if
                    // no other callback handles back.
                    FWAErrorSection(
                        errorMessage = "Something Went wrong.",
                        buttonText = "Go Back", modifier = Modifier.fillMaxSize(),
                        onRefresh = { onBackPressedDispatcher.onBackPressed() }
                    )
                }
            }
        }
    }
}
