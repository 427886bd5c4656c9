/*
 * Exercises the Optimization screens of rule management. The tests cover a device's anomaly
 * counts, the anomalies of one type for a device or a group, an anomaly's details with both rules
 * and an object's members, and how anomaly search history persists. UI tests log in against the
 * local server, move through Compose screens by tapping texts, and wait with idleUntilLaidOut
 * because data arrives asynchronously. start() clears GlobalConfigs, so no device is cached and
 * the device sheet opens by itself as openOptimization expects.
 */
package com.calvodex.firewall.modules.rule_management

import android.os.Looper
import android.view.View
import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.composeTexts
import com.calvodex.firewall.MainActivity
import com.calvodex.firewall.finishMainLooper
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.idleUntilLaidOut
import com.calvodex.firewall.idleUntilSheetOpen
import com.calvodex.firewall.modules.rule_management.optimization.screens.policy_anomalies.viewmodels.AnomaliesListViewModel
import com.calvodex.firewall.pickDeviceGroup
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.utils.GlobalConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OptimizationTest {

    private lateinit var server: StandInServer
    /**
     * Set by openOptimization so that tests can use the activity's back dispatcher.
     */
    private lateinit var main: MainActivity

    @Before
    fun start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
        GlobalConfigs.onLogoutClearConfigs()
    }

    @After
    fun stop() {
        server.stop()
        finishMainLooper()
    }

    /** Opens Optimization and picks edge-fw-01 in the device sheet that opens by itself. */
    private fun openOptimization(): View {
        main = startLoggedIn(server)
        val root = main.window.decorView
        clickComposeText(root, "Rule Management")
        idleUntil { composeTexts(root).contains("Optimization") }
        clickComposeText(root, "Optimization")
        idleUntilLaidOut(root) { composeTexts(root).contains("edge-fw-01") }
        // The device name is in the tree before the sheet is fully open; waiting for it to open
        // lets the tap land.
        idleUntilSheetOpen(root, "Device Group")
        clickComposeText(root, "edge-fw-01")
        // Closing the sheet and loading the counts are awaited separately, since Redundancy
        // appears only once the picked device's summary has arrived.
        idleUntilLaidOut(root) { "Device Group" !in composeTexts(root) }
        idleUntilLaidOut(root) { composeTexts(root).contains("Redundancy") }
        return root
    }

    /**
     * Compose texts are read in order, with each label followed by its count, e.g. Total then 9.
     * This throws if the label is missing or is the last text.
     */
    private fun countAfter(root: View, label: String) = composeTexts(root).let { it[it.indexOf(label) + 1] }

    @Test
    fun optimizationShowsTheAnomalyCounts() {
        val root = openOptimization()
        // The Total of 9 is the sum of the five types: 3+2+1+2+1.
        assertEquals(listOf("9", "3", "2", "1", "2", "1"),
            listOf("Total", "Redundancy", "Generalization", "Correlation", "Shadow", "Grouping").map { countAfter(root, it) })
    }

    @Test
    fun anomaliesListShowsTheRulesOfTheTappedType() {
        val root = openOptimization()
        clickComposeText(root, "Redundancy")
        idleUntilLaidOut(root) { composeTexts(root).contains("Redundancy anomaly with Rule 21") }
        assertTrue(composeTexts(root).containsAll(listOf("Rule 1", "Rule 3")))
        assertFalse(composeTexts(root).contains("Rule 4"))

        // A group's anomalies name their devices
        main.onBackPressedDispatcher.onBackPressed()
        idleUntilLaidOut(root) { "Rule 1" !in composeTexts(root) }
        // Tapping the device label reopens the device sheet, where a group can be chosen instead.
        clickComposeText(root, "Device: edge-fw-01")
        idleUntilLaidOut(root) { composeTexts(root).contains("Device Group") }
        pickDeviceGroup(root, "Branch Firewalls")
        // A group's counts combine those of its devices, so Redundancy rises from 3 to 4.
        idleUntilLaidOut(root) { composeTexts(root).contains("Group: Branch Firewalls") && countAfter(root, "Redundancy") == "4" }
        clickComposeText(root, "Redundancy")
        // 3 of edge-fw-01 and 1 of branch-fw-02, each row naming its device
        idleUntilLaidOut(root) { composeTexts(root).contains("4 Redundancy Anomalies") }
        // In a group's list each row gains a Device Name field with its device.
        assertTrue(composeTexts(root).containsAll(listOf("Rule 1", "Device Name", "edge-fw-01")))
    }

    @Test
    fun anomalyDetailsShowBothRulesAndAnObjectsDetails() {
        val root = openOptimization()
        clickComposeText(root, "Redundancy")
        idleUntilLaidOut(root) { composeTexts(root).contains("Rule 1") }
        clickComposeText(root, "Rule 1")
        // Waiting for web-servers as well makes sure the rule values have loaded, not just the
        // page title.
        idleUntilLaidOut(root) { composeTexts(root).contains("Policy Anomaly Details") && composeTexts(root).contains("web-servers") }
        assertTrue(composeTexts(root).containsAll(listOf("Rule 1 is redundant to Rule 20", "Rule 20", "any-net")))
        // Object names in the details are clickable and open that object's members, here host
        // 10.1.1.10.
        clickComposeText(root, "web-servers")
        idleUntilLaidOut(root) { composeTexts(root).contains("host 10.1.1.10") }
    }

    @Test
    fun anomalySearchHistoryKeepsItsOrderAfterARestart() {
        // The view model is built directly with no screen; the callback does nothing and the map
        // passes one searchable field.
        val searches = AnomaliesListViewModel().apply { initSearchController({}, mapOf("rule" to "Rule")) }.searchController
        listOf("c", "b", "a").forEach {
            searches.updateSearchQuery(it)
            // After each query the main looper moves on 300 ms so the query is stored in history
            // before the next one is typed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        }
        // A second view model stands for a restart and reads back the stored history in the order
        // it was entered.
        val afterRestart = AnomaliesListViewModel().apply { initSearchController({}, mapOf("rule" to "Rule")) }.searchController
        assertEquals(listOf("c", "b", "a"), afterRestart.searchHistory)
    }
}
