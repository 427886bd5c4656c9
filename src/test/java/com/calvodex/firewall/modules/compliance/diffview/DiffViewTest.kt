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
import com.calvodex.firewall.idleUntilTimed
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewActivity
import com.calvodex.firewall.modules.compliance.change_management.diff_view.DiffViewViewModel
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.tapComposeText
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
        opened.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    private fun start(intent: Intent): DiffViewActivity =
        Robolectric.buildActivity(DiffViewActivity::class.java, intent).setup().also { opened.add(it) }.get()

    /** The Intent that ChangeManagementFragment's openDiffView starts (a null version opens the startup-running conflict). */
    private fun openDiffView(main: MainActivity, versionNumber: String?, configType: String = "running") = start(
        Intent(main, DiffViewActivity::class.java)
            .putExtra("rid", "2")
            .putExtra("deviceName", "edge-fw")
            .putExtra("versionNo", versionNumber ?: "conflict")
            .putExtra("type", configType)
    )

    private fun dialogRoot(): View = ShadowDialog.getLatestDialog()!!.window!!.decorView

    private fun SemanticsNode.hasText() = config.getOrNull(SemanticsProperties.Text).orEmpty().isNotEmpty()

    /** Clicks the clickable node without text that pick chooses (icons). */
    private fun clickIcon(root: View, pick: (List<SemanticsNode>) -> SemanticsNode) =
        pick(composeNodes(root).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && !it.hasText() })
            .config[SemanticsActions.OnClick].action!!.invoke()

    @Test
    fun diffViewShowsTheChangedRowsOfTheVersionAgainstTheOneBefore() {
        val root = openDiffView(startLoggedIn(server), "2").window.decorView
        idleUntilTimed { composeTexts(root).contains(" host 10.0.0.21") }

        val texts = composeTexts(root)
        assertTrue(texts.containsAll(listOf("edge-fw", "Ver 1 (Nov 28 2026 08:30:00 AM)", "Ver 2 (Dec 05 2026 14:05:09 PM)", "Running",
            " host 10.0.0.20", "access-list outside_in permit tcp any host 10.0.0.20 eq 80", "ssh timeout 5")))
        assertFalse(texts.contains("hostname edge-fw"))
    }

    @Test
    fun rotateButtonTurnsTheViewToLandscapeWithBothSidesInOneRow() {
        val activity = openDiffView(startLoggedIn(server), "2")
        idleUntilTimed { composeTexts(activity.window.decorView).contains(" host 10.0.0.21") }
        assertEquals(2, composeTexts(activity.window.decorView).count { it == "9" })

        clickIcon(activity.window.decorView) { icons -> icons.filter { it.boundsInRoot.top > activity.window.decorView.height / 2 }.minBy { it.boundsInRoot.left } }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        RuntimeEnvironment.setQualifiers("+land")
        val root = opened.single().recreate().get().window.decorView
        idleUntilTimed { composeTexts(root).containsAll(listOf(" host 10.0.0.20", " host 10.0.0.21", "Ver 1 (Nov 28 2026 08:30:00 AM)", "Ver 2 (Dec 05 2026 14:05:09 PM)")) }
        // one shared line-number column: row 9 is numbered once (twice in the stacked portrait panes)
        assertEquals(1, composeTexts(root).count { it == "9" })
    }

    @Test
    fun filterRefetchesOnlyWhenTheModeOrTheLinesAroundChange() {
        val activity = openDiffView(startLoggedIn(server), "2")
        val root = activity.window.decorView
        val deletedRow = "access-list outside_in permit tcp any host 10.0.0.20 eq 80"
        idleUntilTimed { composeTexts(root).contains(deletedRow) }
        val viewModel = ViewModelProvider(activity)[DiffViewViewModel::class.java]

        fun applyFilter(change: () -> Unit) {
            clickIcon(root) { icons -> icons.filter { it.boundsInRoot.bottom < root.height / 10 }.maxBy { it.boundsInRoot.left } }
            idleUntilTimed { composeTexts(dialogRoot()).contains("APPLY") }
            change()
            clickComposeText(dialogRoot(), "APPLY")
        }

        val first = viewModel.diffState.value
        applyFilter {
            assertTrue(composeTexts(dialogRoot()).containsAll(listOf("Diff Only", "All Lines", "Added", "(1)", "Modified", "(2)", "Lines Around Changes")))
            clickComposeText(dialogRoot(), "Deleted")
        }
        idleUntilTimed { !composeTexts(root).contains(deletedRow) }
        assertSame(first, viewModel.diffState.value)

        // the counter's plus button sits right of its number (min. 22 dp wide), 8 dp padding + 12 dp to its centre
        applyFilter { tapComposeText(dialogRoot(), "0", dx = 31 * activity.resources.displayMetrics.density) }
        idleUntilTimed { composeTexts(root).contains("object network web-srv") }
        assertNotSame(first, viewModel.diffState.value)
        assertFalse(composeTexts(root).contains(deletedRow))

        applyFilter { clickComposeText(dialogRoot(), "All Lines") }
        idleUntilTimed { composeTexts(root).contains("hostname edge-fw") }
    }

    @Test
    fun compareOtherVersionsChoosesATypeAndVersionPerSide() {
        val root = openDiffView(startLoggedIn(server), "2").window.decorView
        idleUntilTimed { composeTexts(root).contains("Ver 1 (Nov 28 2026 08:30:00 AM)") }

        tapComposeText(root, "Ver 1 (Nov 28 2026 08:30:00 AM)")
        idleUntilTimed { composeTexts(root).contains("Compare Configs") }
        clickComposeText(root, "StartUp")
        idleUntilTimed { composeTexts(root).contains("Version 2 (Dec 05 2026 14:10:00 PM)") }
        clickComposeText(root, "Version 2 (Dec 05 2026 14:10:00 PM)")
        idleUntilTimed { composeTexts(root).contains("Ver 2 (Dec 05 2026 14:10:00 PM)") && !composeTexts(root).contains("Version 1 (Nov 01 2026 10:00:00 AM)") }
        clickComposeText(root, "Ver 2 (Dec 05 2026 14:05:09 PM)")
        idleUntilTimed { composeTexts(root).contains("Version 3 (Dec 10 2026 09:15:00 AM)") }
        clickComposeText(root, "Version 3 (Dec 10 2026 09:15:00 AM)")
        idleUntilTimed { composeTexts(root).contains("Ver 3 (Dec 10 2026 09:15:00 AM)") }
        clickComposeText(root, "COMPARE")

        idleUntilTimed { composeTexts(root).contains("access-list outside_in permit udp any host 10.0.0.5 eq 514") }
        assertTrue(composeTexts(root).containsAll(listOf("Ver 2 (Dec 05 2026 14:10:00 PM)", "Startup", "Ver 3 (Dec 10 2026 09:15:00 AM)", "ssh timeout 10")))
        assertFalse(composeTexts(root).contains("Compare Configs"))
    }

    @Test
    fun noComparisonsDiffLimitAndConflict() {
        val main = startLoggedIn(server)
        val first = openDiffView(main, "1").window.decorView
        idleUntilTimed { composeTexts(first).contains("No Comparisons available") }

        openDiffView(main, "2", "startup")
        idleUntilTimed { ShadowDialog.getLatestDialog() != null && composeTexts(dialogRoot()).contains("Diff Limit Exceeds") }
        assertTrue(composeTexts(dialogRoot()).contains("Please configure the diff limit more than 12 to view the changes."))

        val conflict = openDiffView(main, null).window.decorView
        idleUntilTimed { composeTexts(conflict).contains("Startup") }
        assertTrue(composeTexts(conflict).containsAll(listOf("Ver 3 (Dec 10 2026 09:15:00 AM)", "Running", "Ver 2 (Dec 05 2026 14:10:00 PM)", "ssh timeout 10")))
    }

    @Test
    fun missingExtrasShowTheErrorPageThatGoesBack() {
        val main = startLoggedIn(server)
        val activity = start(Intent(main, DiffViewActivity::class.java).putExtra("rid", "2"))
        val root = activity.window.decorView
        idleUntilTimed { composeTexts(root).contains("Something Went wrong.") }

        clickComposeText(root, "Go Back")
        assertTrue(activity.isFinishing)
    }
}
