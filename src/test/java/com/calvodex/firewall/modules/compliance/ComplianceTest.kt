package com.calvodex.firewall.modules.compliance

import android.view.MotionEvent
import com.calvodex.firewall.api.APIResultWrapper
import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.composeBounds
import com.calvodex.firewall.tapAt
import com.calvodex.firewall.composeTexts
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.idleUntilSheetOpen
import com.calvodex.firewall.laidOutComposeTexts
import com.calvodex.firewall.modules.compliance.standards.StandardsViewModel
import com.calvodex.firewall.modules.compliance.standards.model.ComplianceStandardsModel
import com.calvodex.firewall.scrollUntilShown
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.visibleViews
import androidx.compose.ui.platform.AbstractComposeView
import com.calvodex.firewall.utils.GlobalConfigs
import org.json.JSONObject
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
import android.os.Looper
import java.time.Duration
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ComplianceTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
        GlobalConfigs.onLogoutClearConfigs()
    }

    private var main: com.calvodex.firewall.MainActivity? = null

    @After
    fun stop() {
        // Ends this test's compositions (open sheets, animations), so they do not hold up the next test's frames
        main?.let { visibleViews(it.window.decorView).filterIsInstance<AbstractComposeView>().forEach { view -> view.disposeComposition() } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.stop()
    }

    /** Opens a Compliance item from the side nav (the group may still be open from an earlier test). */
    private fun open(item: String): android.view.View {
        val root = startLoggedIn(server).also { main = it }.window.decorView
        if (item !in composeTexts(root)) clickComposeText(root, "Compliance")
        idleUntil { laidOutComposeTexts(root).contains(item) }
        clickComposeText(root, item)
        return root
    }

    /** Today's date as the pattern gives it (the stand-in's change times are days before today). */
    private fun today(pattern: String) = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern(pattern, java.util.Locale.ENGLISH))

    /** Waits until the screen shows text; the clock is moved on first, as sheets slide in after a delay. */
    private fun waitFor(root: android.view.View, text: String, sheet: Boolean = false) {
        if (sheet) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil { laidOutComposeTexts(root).contains(text) }
    }

    @Test
    fun standardsOfferTheDevicesAndShowTheChosenDevicesCards() {
        val root = open("Standards")
        // No device cached: the device sheet opens by itself over the server's device's cards
        idleUntil { laidOutComposeTexts(root).containsAll(listOf("Firewall Devices", "branch-fw-02", "PCI-DSS")) }
        assertTrue(laidOutComposeTexts(root).containsAll(listOf("edge-fw-01", "72%", "Compliant", "ISO 27001", "55%")))

        idleUntilSheetOpen(root, "Firewall Devices")
        clickComposeText(root, "branch-fw-02")
        idleUntil { laidOutComposeTexts(root).let { "91%" in it && "Firewall Devices" !in it } }
        assertEquals("102", GlobalConfigs.commonDeviceRidCache)
        assertFalse(laidOutComposeTexts(root).contains("72%"))
        // Its ISO 27001 failed count opens that device's report
        clickComposeText(root, "6")
        idleUntil { laidOutComposeTexts(root).contains("ISO 27001 Compliance Report") }
        assertTrue(laidOutComposeTexts(root).containsAll(listOf("64%", "branch-fw-02")))
    }

    @Test
    fun aStandardOpensOnItsFailTabAndItsFullReportReachesThePreview() {
        com.calvodex.fwa.utils.FWAUtil.enableExportComplianceReportFeature = true
        GlobalConfigs.updateDeviceRidCache("101")
        val root = open("Standards")
        idleUntil { laidOutComposeTexts(root).contains("PCI-DSS") }
        // The info icon beside the device shows its network zones
        val device = composeBounds(root, "edge-fw-01")
        tapAt(root, device.right + 36 * root.resources.displayMetrics.density, device.center.y)
        waitFor(root, "Network Details", sheet = true)
        assertTrue(laidOutComposeTexts(root).containsAll(listOf("192.168.10.0/24, 192.168.11.0/24", "10.30.5.0/28", "Service Allowed")))
        idleUntilSheetOpen(root, "Network Details")
        main!!.onBackPressedDispatcher.onBackPressed()
        idleUntil { "Network Details" !in laidOutComposeTexts(root) }
        // The failed count box opens the details on the Fail tab
        clickComposeText(root, "5")
        idleUntil { laidOutComposeTexts(root).contains("PCI-DSS Compliance Report") }
        var texts = laidOutComposeTexts(root)
        assertTrue(texts.containsAll(listOf("72%", "edge-fw-01", "Visit Website", "Sections", "1.2.1")))
        assertFalse(texts.contains("1.1.4"))
        clickComposeText(root, "All")
        idleUntil { laidOutComposeTexts(root).contains("1.1.4") }
        texts = laidOutComposeTexts(root)
        assertTrue(texts.indexOf("1.1.4") < texts.indexOf("1.2.1"))

        clickComposeText(root, "View Full Report")
        val nav = androidx.navigation.Navigation.findNavController(main!!, com.calvodex.firewall.R.id.nav_host_fragment)
        idleUntil { nav.currentDestination?.id == com.calvodex.firewall.R.id.pdf_report_preview }
        val file = java.io.File(nav.currentBackStackEntry!!.arguments!!.getString("file")!!)
        assertEquals("PCI-DSS_Standards_Report.pdf", file.name)
        assertTrue(file.readText(Charsets.ISO_8859_1).let { it.startsWith("%PDF") && "1.2.1  Fail" in it })
        // Share hands the report to the share sheet through the file provider
        idleUntil { main!!.findViewById<android.view.View>(com.calvodex.firewall.R.id.shareFAB)?.isShown == true }
        main!!.findViewById<android.view.View>(com.calvodex.firewall.R.id.shareFAB)!!.performClick()
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT, android.content.Intent::class.java)!!
        assertEquals("application/pdf", share.type)
    }

    @Test
    fun changeManagementShowsTheDevicesTimelineAndAnotherDeviceOnChoice() {
        GlobalConfigs.updateDeviceRidCache("101")
        val root = open("Change Management")
        waitFor(root, "09:40 AM, by netadmin")
        var texts = laidOutComposeTexts(root)
        assertTrue(texts.containsAll(listOf("edge-fw-01", "Today", "Custom", today("MMM dd yyyy"), "Startup - Running Conflict Report")))
        assertFalse(texts.contains("05:12 PM, by netadmin"))
        // Another range lists other changes: the last 7 days add a startup change of 3 days ago
        clickComposeText(root, "7 Days")
        scrollUntilShown(root, "05:12 PM, by netadmin")
        // The last time tab asks for a custom range
        clickComposeText(root, "Custom")
        waitFor(root, "Custom Time Filter", sheet = true)
        // Back closes the sheet, not the page, once its show animation has ended (a back press during it is dropped)
        idleUntilSheetOpen(root, "Custom Time Filter")
        main!!.onBackPressedDispatcher.onBackPressed()
        idleUntil { "Custom Time Filter" !in laidOutComposeTexts(root) && "Change Management" in laidOutComposeTexts(root) }

        clickComposeText(root, "edge-fw-01")
        waitFor(root, "branch-fw-02", sheet = true)
        idleUntilSheetOpen(root, "Choose Firewall Device")
        clickComposeText(root, "branch-fw-02")
        idleUntil { laidOutComposeTexts(root).let { "11:15 AM, by ops" in it && "Choose Firewall Device" !in it } }
        texts = laidOutComposeTexts(root)
        assertFalse(texts.contains("09:40 AM, by netadmin") || texts.contains("Startup - Running Conflict Report"))
        assertEquals("102", GlobalConfigs.commonDeviceRidCache)

        // A device without credentials is refused before any request
        clickComposeText(root, "branch-fw-02")
        waitFor(root, "lab-fw-03", sheet = true)
        idleUntilSheetOpen(root, "Choose Firewall Device")
        clickComposeText(root, "lab-fw-03")
        waitFor(root, "As of now we don't support Change Management for devices which don't have credentials.")
    }

    @Test
    fun changeManagementStartupRunningConflictsOpenInASheet() {
        GlobalConfigs.updateDeviceRidCache("101")
        val root = open("Change Management")
        waitFor(root, "Startup - Running Conflict Report")
        clickComposeText(root, "Startup - Running Conflict Report")
        waitFor(root, "by netadmin", sheet = true)
        assertTrue(laidOutComposeTexts(root).containsAll(listOf(today("MMM dd, yyyy") + " 09:40 AM", "2")))
    }

    @Test
    fun changeManagementSummarySheetAndChartView() {
        GlobalConfigs.updateDeviceRidCache("101")
        val root = open("Change Management")
        waitFor(root, "09:40 AM, by netadmin")
        val dp = root.resources.displayMetrics.density
        // The summary icon sits right of the device field: its padding, the gap, half the icon
        val device = composeBounds(root, "edge-fw-01")
        // A press dragged off the icon before its release opens nothing
        val time = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 300 * dp, MotionEvent.ACTION_UP to 300 * dp).forEachIndexed { i, (action, dy) ->
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L, action, device.right + 36 * dp, device.center.y + dy, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse("Summary" in laidOutComposeTexts(root))
        tapAt(root, device.right + 36 * dp, device.center.y)
        waitFor(root, "Summary", sheet = true)
        var texts = laidOutComposeTexts(root)
        val summary = texts.subList(texts.indexOf("Summary"), texts.indexOf("Summary") + 17)
        assertEquals(listOf("Config Changes", "Added", "2", "Modified", "3", "Deleted", "1", "Rule Changes", "Added", "1"), summary.subList(1, 11))

        // The sheet's scrim covers the toolbar: close the sheet (back, once it is open) before tapping there
        idleUntilSheetOpen(root, "Summary")
        main!!.onBackPressedDispatcher.onBackPressed()
        idleUntil { "Summary" !in laidOutComposeTexts(root) }
        // The toolbar's last action switches the timeline to the chart: the newest month first, a bar a day, the count axis
        tapAt(root, root.width - 26 * dp, composeBounds(root, "Change Management").center.y)
        waitFor(root, "Count")
        texts = laidOutComposeTexts(root)
        assertTrue(texts.containsAll(listOf(today("MMM yyyy"), today("dd"), "6", "Count")))
        assertFalse(texts.contains("09:40 AM, by netadmin"))
    }

    @Test
    fun standardsAreRefusedForRoutersAndDevicesWithoutRulesAndPlaceholdersFillMissingWidgets() {
        fun device(type: String, ddId: String?) =
            ComplianceStandardsModel.DeviceModel("d", "Cisco", "1", "2", "d", type, ddId, "1", "1")
        val model = StandardsViewModel()
        model.fetchComplianceStandards(device("Router", "3"))
        assertEquals("Standards feature is not available for this device type.",
            (model.standardsState.value as APIResultWrapper.Error).message)
        model.fetchComplianceStandards(device("Firewall", null))
        assertEquals("Device rule is not configured for the firewall.",
            (model.standardsState.value as APIResultWrapper.Error).message)

        val parsed = ComplianceStandardsModel.parse(JSONObject(StandInServer.data("compliance_dashboard.json")))
        assertEquals(listOf(true, true, true, false), parsed.standards.map { it.hasData })
        assertEquals(listOf(72f, 5), parsed.standards[0].let { listOf(it.percentage, it.failCount) })
        assertTrue(parsed.networkDetailsModel.isNetworkDetailsConfigured())
    }

    @Test
    fun changeManagementCustomRangesAndUnsupportedDevices() {
        val model = com.calvodex.firewall.modules.compliance.change_management.ChangeManagementViewModel()
        // No device chosen: nothing is supported, no conflict card
        assertFalse(model.isTheDeviceSupported() || model.getCurrentDeviceHasStartupRunningConflict())
        assertEquals("today", model.timeFilterParamData.value.timeFrame)

        com.calvodex.firewall.modules.compliance.change_management.TimeRangeSelectionHandler(model)(Pair("2026-12-01 00:00", "2026-12-15 23:59"))
        val filter = model.timeFilterParamData.value
        assertEquals(listOf("custom", "2026-12-01 00:00", "2026-12-15 23:59"), listOf(filter.timeFrame, filter.startDate, filter.endDate))
        assertTrue(filter.dateRange)
    }
}
