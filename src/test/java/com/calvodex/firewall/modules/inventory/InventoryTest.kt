/*
 * Drives the inventory screens end to end under Robolectric against a local server. It opens the
 * list from the main activity, searches and filters it, opens a device's detail widgets, pages and
 * searches an expanded table, applies a details filter, and launches FWAInventoryActivity on a
 * chosen tab. start() registers the androidx startup provider and starts the server, and stop()
 * drains the main looper before stopping it. Screens load asynchronously, so each step polls with
 * idleUntil, usually calling later() inside the poll to move the looper clock, and finds views by
 * their visible texts.
 */
package com.calvodex.firewall.modules.inventory

import com.calvodex.firewall.R
import com.calvodex.firewall.buttonWithText
import android.view.inputmethod.EditorInfo
import android.content.Intent
import android.os.Looper
import android.view.View
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import com.calvodex.firewall.modules.inventory.inventoryDetails.widgets.WidgetsRecyclerviewAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calvodex.fwa.modules.inventory.FWAInventoryActivity
import com.google.android.material.chip.Chip
import com.google.android.material.tabs.TabLayout
import com.calvodex.firewall.MainActivity
import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.finishMainLooper
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.visibleTexts
import com.calvodex.firewall.visibleViews
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class InventoryTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        // Creates the androidx startup InitializationProvider under the app's authority, so
        // startup initializers have run before any activity is built.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
    }

    @After
    fun stop() {
        // Runs down the main looper first, so pending callbacks finish while the server is still
        // up.
        finishMainLooper()
        server.stop()
    }

    /**
     * Logs in, taps Inventory and waits for the first device row; the list and details tests all
     * start from this state.
     */
    private fun openInventory(): MainActivity {
        val main = startLoggedIn(server)
        clickComposeText(main.window.decorView, "Inventory")
        idleUntil { shows(main, "edge-fw-01") }
        return main
    }

    private fun texts(main: MainActivity) = visibleTexts(main.window.decorView)

    /**
     * Rows render as label: value texts, so a value is matched as a case-insensitive suffix after
     * a colon; a text ending in ": edge-fw-01" matches edge-fw-01.
     */
    private fun shows(main: MainActivity, text: String) = texts(main).any { it.endsWith(": $text", ignoreCase = true) }

    @Test
    fun inventoryShowsTabsWithCountsRowsAndSearches() {
        val main = openInventory()
        // Tab titles carry their counts, so waiting on them makes sure the counts have loaded
        // before asserting.
        idleUntil { shows(main, "Devices (3)") }
        assertTrue(shows(main, "Used Rules (2)") && shows(main, "branch-fw-02"))

        // The first visible EditText is taken to be the list's search box.
        val search = visibleViews(main.window.decorView).filterIsInstance<EditText>().first()
        search.setText("fortigate")
        // Sending the IME search action is what submits the typed query here.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { !shows(main, "edge-fw-01") }
        assertTrue(shows(main, "branch-fw-02"))
        search.setText("")

        // The filter screen stores the choice; back on the list it shows as a chip and narrows the rows.
        visibleViews(main.window.decorView).first { it.id == R.id.filter_container }.performClick()
        // Waits for the filter options and their counts to load before tapping one.
        idleUntil { shows(main, "Squid (1)") }
        buttonWithText(main.window.decorView, "Squid (1)").performClick()
        buttonWithText(main.window.decorView, "Apply").performClick()
        // Calling later() in each poll round moves the clock, since the list waits before showing
        // the reloaded rows.
        idleUntil { later(); shows(main, "proxy-main") && !shows(main, "branch-fw-02") }
        assertTrue(shows(main, "Filters (1)"))
        // Tapping the chip drops that filter value.
        visibleViews(main.window.decorView).filterIsInstance<Chip>().single { it.text == "Squid" }.performClick()
        idleUntil { later(); shows(main, "branch-fw-02") && !shows(main, "Filters (1)") }
    }

    /** Lets the main looper's clock move on (the screens wait before showing what they loaded). */
    private fun later() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun textView(main: MainActivity, text: String): View =
        visibleViews(main.window.decorView).first { it is TextView && it.text.toString() == text }

    /** Clicks the nearest view around the one showing text that is a list row (or has the given id). */
    private fun clickAround(main: MainActivity, text: String, id: Int = View.NO_ID) {
        var view = textView(main, text)
        // Climbs the parents from the text view until it reaches a direct child of a RecyclerView
        // (a row), or a view with the given id. The text must sit inside such a view, because the
        // cast to View fails once the climb passes the root.
        while (view.parent !is RecyclerView && (id == View.NO_ID || view.id != id)) view = view.parent as View
        view.performClick()
    }

    /**
     * The details screen keeps its widgets in the RecyclerView whose adapter is a
     * WidgetsRecyclerviewAdapter, which sets it apart from other lists.
     */
    private fun widgets(main: MainActivity) =
        visibleViews(main.window.decorView).filterIsInstance<RecyclerView>().first { it.adapter is WidgetsRecyclerviewAdapter }

    /** Opens edge-fw-01's details and scrolls to its table widget. */
    private fun openFirstDevice(main: MainActivity) {
        clickAround(main, "edge-fw-01")
        idleUntil { later(); shows(main, "Traffic IN (Avg)") }
        // Only bound rows have visible texts, so the table at position 2 must be scrolled in
        // before its title can be found.
        widgets(main).scrollToPosition(2)
        idleUntil { later(); shows(main, "Top Conversations (60)") }
    }

    @Test
    fun itemDetailsShowTheWidgetsSwipeAndExpandTheGraph() {
        val main = openInventory()
        openFirstDevice(main)
        // The action bar titles the screen by item kind and puts the item's name in the subtitle.
        assertEquals("Device Details", main.supportActionBar!!.title)
        assertEquals("edge-fw-01", main.supportActionBar!!.subtitle)
        assertTrue(shows(main, "Source") && shows(main, "10.0.0.1"))

        widgets(main).scrollToPosition(1)
        idleUntil { later(); shows(main, "Traffic Trend") }
        // Clicking the Trend widget's section header opens its expanded graph.
        clickAround(main, "Traffic Trend", R.id.section)
        idleUntil { later(); shows(main, "Traffic (Mbps)") }
        assertTrue(shows(main, "In") && !shows(main, "Out"))
        // Navigating up returns to the same device's details, which the next wait confirms through
        // the subtitle.
        main.onSupportNavigateUp()

        idleUntil { later(); main.supportActionBar!!.subtitle == "edge-fw-01" }
        // Moving the pager to page 1 shows the next device in the list, and the subtitle follows
        // it.
        visibleViews(main.window.decorView).filterIsInstance<ViewPager2>().first().currentItem = 1
        idleUntil { later(); main.supportActionBar!!.subtitle == "branch-fw-02" }
        // A changed subtitle is not enough; this waits until the new page's host_name view has
        // bound branch-fw-02 before its fields are read.
        idleUntil { later(); visibleViews(main.window.decorView).any { it.id == R.id.host_name && (it as TextView).text == "branch-fw-02" } }
        assertTrue(shows(main, "10.0.1.1") && shows(main, "FortiGate"))
    }

    @Test
    fun expandedTablePagesAndSearchesOnTheServer() {
        val main = openInventory()
        openFirstDevice(main)
        clickAround(main, "Top Conversations (60)", R.id.section)
        val rows = { visibleViews(main.window.decorView).filterIsInstance<RecyclerView>().first { it.id == R.id.recycler_view } }
        // The first page holds 50 of the 60 rows the title announces. runCatching keeps the poll
        // going while the list or its adapter does not exist yet.
        idleUntil { later(); runCatching { rows().adapter!!.itemCount == 50 }.getOrDefault(false) }

        // Scrolling to the last loaded row fetches the next page, bringing the count to 60.
        rows().scrollToPosition(49)
        idleUntil { later(); runCatching { rows().adapter!!.itemCount == 60 }.getOrDefault(false) }

        // Search is a collapsible SearchView in the toolbar menu, and it has to be expanded before
        // a query is set.
        val search = main.findViewById<Toolbar>(R.id.toolbar)!!.menu.findItem(R.id.action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("10.0.0.1", true)
        idleUntil { later(); runCatching { rows().adapter!!.itemCount == 11 }.getOrDefault(false) }
    }

    @Test
    fun detailsFilterOfAUserAppliesATimeAndShowsItAsAChip() {
        val main = openInventory()
        // Tab 2 is the tab that lists users such as alice.
        visibleViews(main.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(2)!!.select()
        idleUntil { later(); shows(main, "alice") }
        clickAround(main, "alice")
        idleUntil { later(); shows(main, "Top Conversations (60)") }

        // Runs the toolbar's filter item as if it were tapped, which opens the details filter
        // screen.
        main.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_filter, 0)
        idleUntil { later(); shows(main, "Last 7 days") }
        assertEquals("User Details Filter", main.supportActionBar!!.title)
        buttonWithText(main.window.decorView, "Last 7 days").performClick()
        buttonWithText(main.window.decorView, "Apply").performClick()
        // After Apply the details come back for the same user, with one filter counted in the
        // header.
        idleUntil { later(); main.supportActionBar!!.subtitle == "alice" && shows(main, "Filters (1)") }
        assertTrue(visibleViews(main.window.decorView).filterIsInstance<Chip>().any { it.text == "Last 7 days" })
    }

    @Test
    fun fwaInventoryActivityOpensTheTabItsIndexNames() {
        val main = startLoggedIn(server)
        // The index extra chooses the starting tab; 3 must select the tab whose rows include
        // Dropbox.
        val activity = Robolectric.buildActivity(FWAInventoryActivity::class.java,
            Intent(main, FWAInventoryActivity::class.java).putExtra("index", 3)).setup().get()
        val root = activity.window.decorView
        idleUntil { visibleTexts(root).any { it.endsWith(": Dropbox") } }
        assertEquals(3, visibleViews(root).filterIsInstance<TabLayout>().first().selectedTabPosition)
    }
}
