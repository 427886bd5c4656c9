/*
 * Drives rule management's Overview against the local server. It covers picking a device or a
 * group in the device sheet, the summary counts, and the Security Rules, Object Details and NAT
 * Rules tabs with their detail pages. One test also checks a device choice carried over from the
 * Compliance screens. Screens are reached through the Rule Management menu (openOverview,
 * openOverviewOn) or the side drawer, and the Compose semantics tree is read as flat lists of
 * text. start() clears GlobalConfigs so the device cache begins empty, and the tests rely on that
 * to see the device sheet open by itself.
 */
package com.calvodex.firewall.modules.rule_management

import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.composeTexts
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.idleUntilLaidOut
import com.calvodex.firewall.idleUntilSheetOpen
import com.calvodex.firewall.pickDeviceGroup
import com.calvodex.firewall.startLoggedIn
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvodex.firewall.R
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.calvodex.firewall.composeNodes
import com.calvodex.firewall.finishMainLooper
import com.calvodex.firewall.MainActivity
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
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class RuleOverviewTest {

    private lateinit var server: StandInServer
    /**
     * Kept so that tests can reach the activity's back dispatcher and its drawer.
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

    private fun openOverview(): View {
        main = startLoggedIn(server)
        val root = main.window.decorView
        clickComposeText(root, "Rule Management")
        // The Optimization item showing means the Rule Management menu has expanded; Overview sits
        // in the same menu.
        idleUntil { composeTexts(root).contains("Optimization") }
        // Returns without waiting, so callers choose whether to pick a device or a group in the
        // sheet that follows.
        clickComposeText(root, "Overview")
        return root
    }

    /** Opens Overview and picks the device in the sheet that opens by itself; waits for the summary. */
    private fun openOverviewOn(device: String): View {
        val root = openOverview()
        // The device name shows before the sheet is fully open; the second wait makes sure the tap
        // lands on an opened sheet.
        idleUntilLaidOut(root) { composeTexts(root).contains(device) }
        idleUntilSheetOpen(root, "Device Group")
        clickComposeText(root, device)
        idleUntilLaidOut(root) { "Device Group" !in composeTexts(root) }
        // The summary is ready once the header names the device and the Total Security Rules label
        // is shown.
        idleUntilLaidOut(root) { composeTexts(root).contains("Device: $device") && composeTexts(root).contains("Total Security Rules") }
        return root
    }

    /** Types text into the Compose text field showing hint (its placeholder). */
    private fun typeInto(root: View, hint: String, text: String) {
        // A node counts as a text field when it carries the SetText action. Its placeholder may
        // sit on the node or on a child, hence composeTextsOf. This throws if no field matches.
        val field = composeNodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null && hint in composeTextsOf(it) }
        // Calls the field's own SetText handler, as typing would, so the screen receives the new
        // value.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    /**
     * Gathers the node's Text and EditableText plus the Text of its direct children only; deeper
     * descendants are not searched.
     */
    private fun composeTextsOf(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty() + node.config.getOrNull(SemanticsProperties.EditableText).let { listOfNotNull(it) } +
            node.children.flatMap { child -> child.config.getOrNull(SemanticsProperties.Text).orEmpty() }).map { it.text }

    @Test
    fun securityRulesListAPageAndSearchByRuleNumber() {
        val root = openOverviewOn("edge-fw-01")
        clickComposeText(root, "Security Rules")
        // The title counts all 55 rules, while the first page shows Rule 1 with its status, action
        // and policy name.
        idleUntilLaidOut(root) { composeTexts(root).contains("55 Security Rules") }
        assertTrue(composeTexts(root).containsAll(listOf("Rule 1", "Active", "Allow", "outside_access_in")))

        // The search is matched against the text, so Rule 50 stays listed along with Rule 5 while
        // Rule 1 drops out.
        typeInto(root, "Search \"Rule Number / ID\"", "Rule 5")
        idleUntilLaidOut(root) { !composeTexts(root).contains("Rule 1") && composeTexts(root).contains("Rule 5") }
        assertTrue(composeTexts(root).contains("Rule 50"))
    }

    @Test
    fun ruleDetailsShowTheValuesAndAClickedObjectOpensItsDetails() {
        val root = openOverviewOn("edge-fw-01")
        clickComposeText(root, "Security Rules")
        idleUntilLaidOut(root) { composeTexts(root).contains("Rule 1") }
        clickComposeText(root, "Rule 1")
        idleUntilLaidOut(root) { composeTexts(root).contains("Security Rule Details") }
        assertTrue(composeTexts(root).containsAll(listOf("Rule 1", "Device: edge-fw-01", "any-net", "web-servers", "tcp/443")))

        // Object names in a rule are clickable; web-servers opens its members in a sheet.
        clickComposeText(root, "web-servers")
        idleUntilLaidOut(root) { composeTexts(root).containsAll(listOf("host 10.1.1.10", "host 10.1.1.11")) }
        // Waits for the sheet to be fully open so the following back press closes the sheet rather
        // than the rule page.
        idleUntilSheetOpen(root, "host 10.1.1.10")

        // The rules that use an object open each with its own values
        main.onBackPressedDispatcher.onBackPressed()
        idleUntilLaidOut(root) { "host 10.1.1.10" !in composeTexts(root) }
        main.onBackPressedDispatcher.onBackPressed()
        idleUntilLaidOut(root) { "Security Rule Details" !in composeTexts(root) }
        clickComposeText(root, "Object Details")
        idleUntilLaidOut(root) { composeTexts(root).contains("web-servers") }
        // From Object Details, an object lists the rules that use it, each labelled with its
        // number and policy name.
        clickComposeText(root, "web-servers")
        idleUntilLaidOut(root) { composeTexts(root).contains("Rule 1 (outside_access_in)") }
        clickComposeText(root, "Rule 1 (outside_access_in)")
        idleUntilLaidOut(root) { composeTexts(root).containsAll(listOf("any-net", "tcp/443", "Allow")) }
        // Rule 2 opens with its own values: tcp/1433 and its zones replace Rule 1's tcp/443.
        clickComposeText(root, "Rule 2 (inside_access_out)")
        idleUntilLaidOut(root) { composeTexts(root).contains("tcp/1433") }
        assertTrue(composeTexts(root).containsAll(listOf("any-net", "inside", "outside")) && "tcp/443" !in composeTexts(root))
    }

    @Test
    fun objectDetailsListNetworkThenServiceObjects() {
        val root = openOverviewOn("edge-fw-01")
        clickComposeText(root, "Object Details")
        // Network objects are the default tab, and the title counts them.
        idleUntilLaidOut(root) { composeTexts(root).contains("6 Network Objects") }
        assertTrue(composeTexts(root).containsAll(listOf("web-servers", "db-servers")))
        clickComposeText(root, "Service Objects")
        idleUntilLaidOut(root) { composeTexts(root).contains("2 Service Objects") }
        // Switching to Service Objects replaces the list rather than adding to it, so web-servers
        // is gone.
        assertTrue(composeTexts(root).contains("https") && "web-servers" !in composeTexts(root))
    }

    @Test
    fun natRulesListTheDevicesTranslations() {
        val root = openOverviewOn("edge-fw-01")
        clickComposeText(root, "NAT Rules")
        // The title counts the device's NAT rules, and each row shows its name and the objects it
        // uses.
        idleUntilLaidOut(root) { composeTexts(root).contains("2 NAT Rules") }
        assertTrue(composeTexts(root).containsAll(listOf("NAT 1", "inside-net-1", "outside-pool")))
    }

    @Test
    fun aGroupIsPickedAndItsDevicesListed() {
        val root = openOverview()
        // Waits only for the sheet title; a group is chosen with pickDeviceGroup instead of
        // tapping a device.
        idleUntilLaidOut(root) { composeTexts(root).contains("Device Group") }
        pickDeviceGroup(root, "Branch Firewalls")
        idleUntilLaidOut(root) { composeTexts(root).contains("Group: Branch Firewalls") && composeTexts(root).contains("Total Security Rules") }
        // No NAT tab for a group
        assertFalse(composeTexts(root).contains("NAT Rules"))
        // A group's summary offers View Devices, which lists the group's members.
        clickComposeText(root, "View Devices")
        idleUntilLaidOut(root) { composeTexts(root).contains("Device List") }
        assertTrue(composeTexts(root).containsAll(listOf("edge-fw-01", "branch-fw-02")))
    }

    @Test
    fun aDeviceChosenInStandardsIsTheChosenDeviceOfChangeManagementAndOverview() {
        main = startLoggedIn(server)
        val root = main.window.decorView
        // Opens the side drawer without animation and taps an item, expanding its group first only
        // when the item is not already shown.
        fun openFromSideNav(group: String, item: String) {
            main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
            idleUntilLaidOut(root) { group in composeTexts(root) }
            if (item !in composeTexts(root)) clickComposeText(root, group)
            idleUntilLaidOut(root) { item in composeTexts(root) }
            clickComposeText(root, item)
        }
        openFromSideNav("Compliance", "Standards")
        // Standards asks for a device in its own sheet, titled Firewall Devices.
        idleUntilSheetOpen(root, "Firewall Devices")
        clickComposeText(root, "branch-fw-02")
        // The score text appearing and the sheet title disappearing together show the choice was
        // applied.
        idleUntilLaidOut(root) { "91%" in composeTexts(root) && "Firewall Devices" !in composeTexts(root) }
        openFromSideNav("Compliance", "Change Management")
        // Change Management opens on the same device, shown by its change entry and its name.
        idleUntilLaidOut(root) { "11:15 AM, by ops" in composeTexts(root) }
        assertTrue("branch-fw-02" in composeTexts(root))
        openFromSideNav("Rule Management", "Overview")
        // Overview also starts on branch-fw-02 with no sheet step, which shows the choice is
        // shared.
        idleUntilLaidOut(root) { composeTexts(root).contains("Device: branch-fw-02") && composeTexts(root).contains("Total Security Rules") }
    }

    @Test
    fun overviewPicksADeviceAndShowsTheSummaryCounts() {
        val root = openOverview()
        // No device cached yet: the device sheet opens by itself; the proxy is not offered
        idleUntilLaidOut(root) { composeTexts(root).contains("branch-fw-02") }
        assertTrue("proxy-main" !in composeTexts(root))
        idleUntilSheetOpen(root, "Device Group")
        clickComposeText(root, "branch-fw-02")
        idleUntilLaidOut(root) { composeTexts(root).contains("Device: branch-fw-02") && composeTexts(root).contains("Total Security Rules") }
        // Picking a device stores its rid, 102 for branch-fw-02, in GlobalConfigs.
        assertEquals("102", GlobalConfigs.commonDeviceRidCache)
        val texts = composeTexts(root)
        // The count follows its label in text order: Total Security Rules, then 6.
        assertEquals("6", texts[texts.indexOf("Total Security Rules") + 1])
        assertTrue(texts.containsAll(listOf("Summary", "Security Rules", "Object Details", "NAT Rules")))
    }
}
