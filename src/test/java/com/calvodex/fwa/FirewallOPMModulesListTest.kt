/*
 * Logs in against a StandInServer, opens ModulesHostActivity and clicks texts in its module menu.
 * "Interfaces" must start FWAInventoryActivity with an index extra of 1. "Overview" must move the
 * host's NavController to the rule management overview destination.
 */
package com.calvodex.fwa

import androidx.navigation.fragment.NavHostFragment
import com.calvodex.firewall.R
import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.composeTexts
import com.calvodex.firewall.finishMainLooper
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.startLoggedIn
import com.calvodex.fwa.modules.inventory.FWAInventoryActivity
import host.ModulesHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class FirewallOPMModulesListTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
    }

    @After
    fun stop() {
        finishMainLooper()
        server.stop()
    }

    @Test
    fun theModuleMenuOpensTheInventoryTabAndTheHostsScreens() {
        startLoggedIn(server)
        val host = Robolectric.buildActivity(ModulesHostActivity::class.java).setup().get()
        val root = host.window.decorView
        // Clicking before the text exists would find nothing, so the test idles until the texts
        // under the decor view include "Interfaces".
        idleUntil { composeTexts(root).contains("Interfaces") }

        clickComposeText(root, "Interfaces")
        val inventory = shadowOf(host).nextStartedActivity
        assertEquals(FWAInventoryActivity::class.java.name, inventory.component?.className)
        // The index is read with -1 as the default, so a missing extra fails the check instead of
        // passing unnoticed.
        assertEquals(1, inventory.getIntExtra("index", -1))

        // The host registers its NavHostFragment as the primary navigation fragment, and that
        // fragment gives the NavController the next click must move.
        val navController = (host.supportFragmentManager.primaryNavigationFragment as NavHostFragment).navController
        clickComposeText(root, "Overview")
        // Navigation may finish only after the click returns, so the test idles until the current
        // destination is nav_rule_management_overview.
        idleUntil { navController.currentDestination?.id == R.id.nav_rule_management_overview }
    }
}
