/*
 * Covers the alarms screen from the drawer through list search, severity filter, details, notes,
 * share, delete and the jump to inventory. Each test logs in through startLoggedIn, opens Alarms
 * and waits until the row for edge-fw-01 shows. The list and filter are views, read with
 * visibleTexts. Details, dialogs and notes are Compose, so they are read through semantics nodes,
 * and layoutCompose is called where Robolectric would not lay out new content. Stored filter and
 * search queries are cleared before each test, and the main activity is kept to read the share
 * intent it starts.
 */
package com.calvodex.firewall.modules.alarms

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.calvodex.firewall.buttonWithText
import com.calvodex.firewall.MainActivity
import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.composeNodes
import com.calvodex.firewall.composeTexts
import com.calvodex.firewall.finishMainLooper
import com.calvodex.firewall.latestDialogRoot
import com.calvodex.firewall.layoutCompose
import com.calvodex.firewall.setComposeText
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.visibleTexts
import com.calvodex.firewall.visibleViews
import com.calvodex.firewall.utils.GlobalFilterQueryHolder
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

/**
 * A 1600dp-tall screen gives the list room for more rows without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class AlarmsTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
        // Clears the global filter and search state so one test's query does not narrow the next
        // test's list.
        GlobalFilterQueryHolder.clearAllStoredData()
    }

    @After
    fun stop() {
        finishMainLooper()
        server.stop()
    }

    /**
     * Set by openAlarms and read again by the share check, which needs the activity that started
     * the chooser.
     */
    private lateinit var main: MainActivity

    private fun openAlarms(): View {
        main = startLoggedIn(server)
        val root = main.window.decorView
        clickComposeText(root, "Alarms")
        // Rows are views whose visible text ends in the source, so this waits until the first page
        // has arrived.
        idleUntil { visibleTexts(root).any { it.endsWith(": edge-fw-01") } }
        return root
    }

    /**
     * Drops the "Class: " prefix. For example, "TextView: proxy-main" becomes "proxy-main", and
     * any later ": " in the text stays.
     */
    private fun texts(root: View) = visibleTexts(root).map { it.substringAfter(": ") }

    @Test
    fun alarmsListShowsTheActiveAlarms() {
        val root = openAlarms()
        assertTrue(texts(root).containsAll(listOf("ACTIVE", "ALL", "proxy-main", "No logs received for 60 minutes")))
        assertFalse(texts(root).contains("Logs received again"))
    }

    @Test
    fun searchBySourceNarrowsTheList() {
        val root = openAlarms()
        // The dropdown icon opens a dialog of search modes, and its "Search by Source" option
        // shows a search field.
        root.findViewById<View>(com.calvodex.fwa.R.id.dropDownIconContainer)!!.performClick()
        buttonWithText(ShadowDialog.getLatestDialog().window!!.decorView, "Search by Source").performClick()
        val field = visibleViews(root).filterIsInstance<EditText>().first()
        field.setText("branch")
        // The search runs on the IME search action and not on each typed character.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { texts(root).contains("branch-fw-02") && !texts(root).contains("edge-fw-01") }
        assertFalse(texts(root).contains("edge-fw-01"))
    }

    @Test
    fun filterBySeverityNarrowsTheList() {
        val root = openAlarms()
        root.findViewById<View>(com.calvodex.fwa.R.id.filter_container)!!.performClick()
        // The filter panel shows each severity with its count, and the list is narrowed only once
        // Apply is pressed.
        idleUntil { texts(root).contains("Trouble (1)") }
        buttonWithText(root, "Trouble (1)").performClick()
        buttonWithText(root, "Apply").performClick()
        idleUntil { texts(root).contains("branch-fw-02") && !texts(root).contains("edge-fw-01") }
    }

    private fun openAlarm(root: View, source: String) {
        var row: View = buttonWithText(root, source)
        // The source text sits inside the row, so this climbs parents until it reaches the view
        // that has a click listener.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        idleUntil { composeTexts(root).contains("Add Note") }
    }

    @Test
    fun alarmDetailsShowTheFirewallTabAndAnAddedNote() {
        val root = openAlarms()
        openAlarm(root, "edge-fw-01")
        // Details content appears only after a layout pass, so the Compose views are laid out on
        // each round.
        idleUntil { layoutCompose(root); composeTexts(root).contains("Notes") }
        assertTrue(composeTexts(root).containsAll(listOf("Critical", "Security", "admin@example.com", "Denied traffic from 10.0.4.17 exceeded 100 hits")))
        clickComposeText(root, "Firewall")
        idleUntil { composeTexts(root).contains("Denied traffic watch") }

        clickComposeText(root, "Add Note")
        idleUntil { composeTexts(latestDialogRoot()).contains("ADD") }
        // Adding an empty note is refused with a prompt, and the dialog stays open.
        clickComposeText(latestDialogRoot(), "ADD")
        idleUntil { composeTexts(latestDialogRoot()).contains("Please enter note") }
        setComposeText(latestDialogRoot(), "  Checked the rule base  ")
        clickComposeText(latestDialogRoot(), "ADD")
        // The note appears trimmed, so the surrounding spaces are dropped before it is saved or
        // shown.
        idleUntil { composeTexts(root).contains("Checked the rule base") }
        assertTrue(composeTexts(root).contains("Blocked the source at the edge"))

        // The share icon has no text, so it is found by its content description.
        val share = composeNodes(root).first { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Share") }
        share.config[SemanticsActions.OnClick].action!!.invoke()
        // The share goes out as a chooser, whose EXTRA_INTENT holds the share intent carrying the
        // text.
        val text = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text starts with the description as the server gives it, 500 hits here,
        // followed by the source line.
        assertTrue(text.startsWith("Denied traffic from 10.0.4.17 exceeded 500 hits\n\nSource : edge-fw-01\n"))
        // The text ends with a link whose path ends in this alarm's id.
        assertTrue(text.endsWith("/apiclient/ember/index.jsp#/Alarms/Alarm/Details/fwa_1001"))
    }

    @Test
    fun deletedAlarmLeavesTheList() {
        val root = openAlarms()
        openAlarm(root, "branch-fw-02")
        clickComposeText(root, "Delete")
        idleUntil { composeTexts(latestDialogRoot()).contains("OK") }
        // Confirms in the dialog, after which the list reloads without the deleted alarm.
        clickComposeText(latestDialogRoot(), "OK")
        idleUntil { texts(root).contains("edge-fw-01") && !texts(root).contains("branch-fw-02") }
        assertTrue(texts(root).contains("proxy-main"))
        // A row that moved up opens its own alarm
        openAlarm(root, "proxy-main")
        // Opening the row that took the deleted row's place must show that row's alarm, not the
        // deleted one.
        idleUntil { layoutCompose(root); composeTexts(root).contains("No logs received for 60 minutes") }
    }

    @Test
    fun theAlarmsDeviceOpensInInventory() {
        val root = openAlarms()
        openAlarm(root, "edge-fw-01")
        // The device name in the details opens that device in the inventory.
        clickComposeText(root, "edge-fw-01")
        idleUntil { visibleTexts(root).any { it.endsWith(": Device Details") } }
        // That device's own host fields, as the inventory lists it
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); texts(root).containsAll(listOf("edge-fw-01", "10.0.0.1", "Cisco")) }
    }
}
