package com.calvodex.firewall.modules.compliance.diffview

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import com.calvodex.firewall.MainActivity
import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.composeNodes
import com.calvodex.firewall.composeTexts
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.idleUntilSheetOpen
import com.calvodex.firewall.idleUntilTimed
import com.calvodex.firewall.laidOutComposeTexts
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewActivity
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.scrollUntilShown
import com.calvodex.firewall.tapComposeText
import com.calvodex.firewall.utils.GlobalConfigs
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1400dp")
class DiffViewTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        // The androidx startup provider is set up before any activity, so initializers registered
        // through it have run when MainActivity starts.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
    }

    private val opened = mutableListOf<ActivityController<DiffViewActivity>>()

    /**
     * Ends the diff views first: a delay of their screen left running would resume into Compose's
     * shared dispatcher after the test, and that stalls Compose for the later tests.
     */
    @After
    fun stop() {
        // Each controller goes through pause, stop and destroy in that order, and the main looper
        // is then idled so work queued by the teardown runs before the server goes away.
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    /**
     * setup() takes the activity through create, start and resume; the controller is recorded so
     * teardown and recreate can reach it.
     */
    private fun start(intent: Intent): DiffViewActivity =
        Robolectric.buildActivity(DiffViewActivity::class.java, intent).setup().also { opened.add(it) }.get()

    /** Opens Change Management for edge-fw-01 from the side nav, on the time range tab given (it starts on Today). */
    private fun openChangeManagement(range: String? = null): MainActivity {
        // Rid 101 is cached first so the screen opens on edge-fw-01 instead of asking for a
        // device.
        GlobalConfigs.updateDeviceRidCache("101")
        val main = startLoggedIn(server)
        val root = main.window.decorView
        // The Compliance group is clicked only when its item is not in the tree, since the group
        // may already be expanded from an earlier test.
        if ("Change Management" !in composeTexts(root)) clickComposeText(root, "Compliance")
        idleUntil { laidOutComposeTexts(root).contains("Change Management") }
        clickComposeText(root, "Change Management")
        idleUntil { laidOutComposeTexts(root).contains("Today") }
        // When no range is given, the screen stays on the Today tab.
        range?.let { clickComposeText(root, it) }
        return main
    }

    /** Taps the timeline change whose header shows header ("08:05 AM, by jsmith"), scrolled to, and starts the diff view it asks for. */
    private fun openChange(main: MainActivity, header: String): DiffViewActivity {
        scrollUntilShown(main.window.decorView, header)
        clickComposeText(main.window.decorView, header)
        // The click only records the intent under Robolectric; nextStartedActivity takes it, and
        // start launches the diff view from it.
        return start(shadowOf(main).nextStartedActivity)
    }

    /** How the viewer names a version of the data backed up daysAgo at time: "Ver 11 (Mar 05 2027 08:05:00 AM)". */
    private fun ver(version: String, daysAgo: Long, time: String, prefix: String = "Ver"): String {
        // Date and time are formatted separately with an English locale; for example daysAgo 0 and
        // "08:05:00" give "Ver 11 (<today> 08:05:00 AM)", and the prefix "Version" matches the
        // labels listed in the version sheet.
        val day = LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MMM dd yyyy", Locale.ENGLISH))
        return "$prefix $version ($day ${LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.ENGLISH))})"
    }

    /**
     * Fails with a NullPointerException when no dialog has been shown.
     */
    private fun dialogRoot(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    /**
     * A node without a Text property counts as having no text.
     */
    private fun SemanticsNode.hasText() = config.getOrNull(SemanticsProperties.Text).orEmpty().isNotEmpty()

    /** Clicks the clickable node without text that pick chooses (icons). */
    private fun clickIcon(root: View, pick: (List<SemanticsNode>) -> SemanticsNode) =
        pick(composeNodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.hasText() })
            .config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun aTimelineChangeOpensItsDiffAgainstTheVersionBefore() {
        val root = openChange(openChangeManagement(), "08:05 AM, by jsmith").window.decorView
        idleUntilTimed { composeTexts(root).contains(" host 10.0.0.21") }

        val texts = composeTexts(root)
        // The left side is version 9 from 20 days ago and the right side is version 11 from today;
        // "hostname edge-fw" is absent because the default view lists changed rows only.
        assertTrue(texts.containsAll(listOf("edge-fw-01", ver("9", 20, "08:30:00"), ver("11", 0, "08:05:00"), "Running",
            " host 10.0.0.20", "access-list outside_in permit tcp any host 10.0.0.20 eq 80", "ssh timeout 5")))
        assertFalse(texts.contains("hostname edge-fw"))
    }

    @Test
    fun rotateButtonTurnsTheViewToLandscapeWithBothSidesInOneRow() {
        val activity = openChange(openChangeManagement(), "08:05 AM, by jsmith")
        idleUntilTimed { composeTexts(activity.window.decorView).contains(" host 10.0.0.21") }
        assertEquals(2, composeTexts(activity.window.decorView).count { it == "9" })

        // The rotate icon is the leftmost textless clickable node in the lower half of the screen.
        clickIcon(activity.window.decorView) { icons -> icons.filter { it.boundsInRoot.top > activity.window.decorView.height / 2 }.minBy { it.boundsInRoot.left } }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        // The click only requests sensor landscape, so the configuration change is simulated by
        // adding the land qualifier and recreating the activity.
        RuntimeEnvironment.setQualifiers("+land")
        // Only one diff activity was started in this test, so single() finds its controller, and
        // recreate returns the same controller.
        val root = opened.single().recreate().get().window.decorView
        idleUntilTimed { composeTexts(root).containsAll(listOf(" host 10.0.0.20", " host 10.0.0.21", ver("9", 20, "08:30:00"), ver("11", 0, "08:05:00"))) }
        // one shared line-number column: row 9 is numbered once (twice in the stacked portrait panes)
        assertEquals(1, composeTexts(root).count { it == "9" })
    }

    @Test
    fun filterRefetchesOnlyWhenTheModeOrTheLinesAroundChange() {
        val activity = openChange(openChangeManagement(), "08:05 AM, by jsmith")
        val root = activity.window.decorView
        val deletedRow = "access-list outside_in permit tcp any host 10.0.0.20 eq 80"
        idleUntilTimed { composeTexts(root).contains(deletedRow) }
        // The provider returns the activity's own view model, so diffState can be compared by
        // identity.
        val viewModel = ViewModelProvider(activity)[DiffViewViewModel::class.java]

        fun applyFilter(change: () -> Unit) {
            // The filter icon is the rightmost textless clickable node in the top tenth of the
            // screen; APPLY is awaited so change() acts on a shown dialog.
            clickIcon(root) { icons -> icons.filter { it.boundsInRoot.bottom < root.height / 10 }.maxBy { it.boundsInRoot.left } }
            idleUntilTimed { composeTexts(dialogRoot()).contains("APPLY") }
            change()
            clickComposeText(dialogRoot(), "APPLY")
        }

        // Kept to tell whether a filter change caused a new fetch.
        val first = viewModel.diffState.value
        applyFilter {
            assertTrue(composeTexts(dialogRoot()).containsAll(listOf("Diff Only", "All Lines", "Added", "(1)", "Modified", "(2)", "Lines Around Changes")))
            clickComposeText(dialogRoot(), "Deleted")
        }
        idleUntilTimed { !composeTexts(root).contains(deletedRow) }
        // Unchecking Deleted hides the row while diffState stays the same object, so that change
        // needs no new fetch.
        assertSame(first, viewModel.diffState.value)

        // the counter's plus button sits right of its number (min. 22 dp wide), 8 dp padding + 12 dp to its centre
        applyFilter { tapComposeText(dialogRoot(), "0", dx = 31 * activity.resources.displayMetrics.density) }
        // A non-zero lines-around value produces a new diffState with context rows, and the
        // Deleted choice made earlier still holds.
        idleUntilTimed { composeTexts(root).contains("object network web-srv") }
        assertNotSame(first, viewModel.diffState.value)
        assertFalse(composeTexts(root).contains(deletedRow))

        // All Lines brings back unchanged rows such as "hostname edge-fw".
        applyFilter { clickComposeText(dialogRoot(), "All Lines") }
        idleUntilTimed { composeTexts(root).contains("hostname edge-fw") }
    }

    @Test
    fun compareOtherVersionsChoosesATypeAndVersionPerSide() {
        val root = openChange(openChangeManagement(), "08:05 AM, by jsmith").window.decorView
        idleUntilTimed { composeTexts(root).contains(ver("9", 20, "08:30:00")) }

        // Tapping the left version label opens the Compare Configs screen.
        tapComposeText(root, ver("9", 20, "08:30:00"))
        idleUntilTimed { composeTexts(root).contains("Compare Configs") }
        // Choosing StartUp for the left side lists startup versions; once version 10 from 3 days
        // ago is picked, the label changes and the sheet's version 8 entry is gone.
        clickComposeText(root, "StartUp")
        idleUntilTimed { composeTexts(root).contains(ver("10", 3, "17:12:00", "Version")) }
        idleUntilSheetOpen(root, ver("10", 3, "17:12:00", "Version"))
        clickComposeText(root, ver("10", 3, "17:12:00", "Version"))
        idleUntilTimed { composeTexts(root).contains(ver("10", 3, "17:12:00")) && !composeTexts(root).contains(ver("8", 25, "10:00:00", "Version")) }
        // The right side's label opens its own picker, where version 12 from today is chosen.
        clickComposeText(root, ver("11", 0, "08:05:00"))
        idleUntilTimed { composeTexts(root).contains(ver("12", 0, "09:40:00", "Version")) }
        idleUntilSheetOpen(root, ver("12", 0, "09:40:00", "Version"))
        clickComposeText(root, ver("12", 0, "09:40:00", "Version"))
        idleUntilTimed { composeTexts(root).contains(ver("12", 0, "09:40:00")) && !composeTexts(root).contains(ver("12", 0, "09:40:00", "Version")) }
        // COMPARE loads the diff of the two chosen versions and leaves the Compare Configs screen.
        clickComposeText(root, "COMPARE")

        idleUntilTimed { composeTexts(root).contains("access-list outside_in permit udp any host 10.0.0.5 eq 514") }
        assertTrue(composeTexts(root).containsAll(listOf(ver("10", 3, "17:12:00"), "Startup", ver("12", 0, "09:40:00"), "ssh timeout 10")))
        assertFalse(composeTexts(root).contains("Compare Configs"))
    }

    @Test
    fun firstBackupDiffLimitAndConflictFromTheTimeline() {
        val main = openChangeManagement("30 Days")
        val first = openChange(main, "08:30 AM, by netadmin").window.decorView
        // The first backup has no earlier version, so the view shows "No Comparisons available".
        idleUntilTimed { composeTexts(first).contains("No Comparisons available") }

        // The 05:12 PM change triggers the diff limit dialog, whose message names a limit of 12.
        openChange(main, "05:12 PM, by netadmin")
        idleUntilTimed { ShadowDialog.getLatestDialog() != null && composeTexts(dialogRoot()).contains("Diff Limit Exceeds") }
        assertTrue(composeTexts(dialogRoot()).contains("Please configure the diff limit more than 12 to view the changes."))

        // The startup-running conflict card opens its sheet; its row opens the diff of the latest of both
        clickComposeText(main.window.decorView, "Startup - Running Conflict Report")
        // The sheet must be fully open before its "by netadmin" row can be tapped through
        // openChange.
        idleUntilSheetOpen(main.window.decorView, "by netadmin")
        val conflict = openChange(main, "by netadmin").window.decorView
        idleUntilTimed { composeTexts(conflict).contains("Startup") }
        // The conflict diff shows versions 12 and 10 with both the Running and Startup types.
        assertTrue(composeTexts(conflict).containsAll(listOf(ver("12", 0, "09:40:00"), "Running", ver("10", 3, "17:12:00"), "ssh timeout 10")))
    }

    @Test
    fun missingExtrasShowTheErrorPageThatGoesBack() {
        val main = startLoggedIn(server)
        // Only the rid extra is given, so the activity lacks its other extras and shows its error
        // page.
        val activity = start(Intent(main, DiffViewActivity::class.java).putExtra("rid", "101"))
        val root = activity.window.decorView
        idleUntilTimed { composeTexts(root).contains("Something Went wrong.") }

        clickComposeText(root, "Go Back")
        // Go Back finishes the activity instead of navigating within it.
        assertTrue(activity.isFinishing)
    }
}
