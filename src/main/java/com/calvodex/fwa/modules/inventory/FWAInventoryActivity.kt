/*
 * Hosts the inventory navigation graph behind a toolbar, with window transition animations off on
 * open and on finish. The companion helper nests the caller's arguments under one extra key, and
 * on first creation onCreate reads that key to open the details destination directly.
 */
package com.calvodex.fwa.modules.inventory

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.google.android.material.appbar.MaterialToolbar
import com.calvodex.fwa.R

class FWAInventoryActivity : AppCompatActivity() {

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transitionSilent()
        setContentView(R.layout.fwa_activity_inventory)

        val toolbar: MaterialToolbar = findViewById<MaterialToolbar>(R.id.toolbar)!!
        val navHostFragment: NavHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_activity_inventory) as NavHostFragment
        navController = navHostFragment.navController
        setSupportActionBar(toolbar)

        // Runs only on first creation, because after a configuration change the nav controller
        // restores its own back stack, and navigating again would stack a second details page.
        // Popping the start destination inclusively leaves details as the only entry, so Back
        // finishes the activity.
        intent.getBundleExtra(FWAInventoryDetailsBundle)?.takeIf { savedInstanceState == null }?.let {
            val navOptions: NavOptions = NavOptions.Builder().setPopUpTo(navController.graph.startDestinationId, true).build()
            navController.navigate(R.id.inventoryDetailsFragment, it, navOptions)
        }

        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // No top-level ids are given, so every destination, including the start one, shows the Up
        // arrow.
        val appBarConfiguration = AppBarConfiguration.Builder().build()
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
    }

    override fun onSupportNavigateUp(): Boolean {
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    private fun transitionSilent() {
        overridePendingTransition(0, 0)
    }

    override fun finish() {
        // This call has to follow super.finish() so that the exit animation is suppressed as well
        // as the enter one.
        super.finish()
        transitionSilent()
    }

    companion object {
        const val FWAInventoryDetailsBundle = "details_page"

        fun navigate2FWAInventoryDetails(activity: AppCompatActivity, data: Bundle) {
            val inventoryDetailsIntent = Intent(activity, FWAInventoryActivity::class.java)
            val bundle = Bundle()
            bundle.putBundle(FWAInventoryDetailsBundle, data)
            inventoryDetailsIntent.putExtras(bundle)
            activity.startActivity(inventoryDetailsIntent)
        }

    }
}
