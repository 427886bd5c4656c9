package com.calvodex.firewall.modules.inventory

import com.calvodex.firewall.R
import com.calvodex.firewall.buttonWithText
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.calvodex.firewall.MainActivity
import com.calvodex.firewall.clickComposeText
import com.calvodex.firewall.idleUntil
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.visibleTexts
import com.calvodex.firewall.visibleViews
import org.junit.After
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
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
    }

    @After
    fun stop() = server.stop()

    private fun openInventory(): MainActivity {
        val main = startLoggedIn(server)
        clickComposeText(main.window.decorView, "Inventory")
        idleUntil { shows(main, "FW-Edge") }
        return main
    }

    private fun texts(main: MainActivity) = visibleTexts(main.window.decorView)

    private fun shows(main: MainActivity, text: String) = texts(main).any { it.endsWith(": $text", ignoreCase = true) }

    @Test
    fun inventoryShowsTabsWithCountsRowsAndSearches() {
        val main = openInventory()
        idleUntil { shows(main, "Devices (3)") }
        assertTrue(shows(main, "Used Rules (2)") && shows(main, "FW-Branch"))

        val search = visibleViews(main.window.decorView).filterIsInstance<EditText>().first()
        search.setText("fortinet")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idleUntil { !shows(main, "FW-Edge") }
        assertTrue(shows(main, "FW-Branch"))
        search.setText("")

        // The filter screen stores the choice; back on the list it shows as a chip and narrows the rows.
        visibleViews(main.window.decorView).first { it.id == R.id.filter_container }.performClick()
        idleUntil { shows(main, "Squid (1)") }
        buttonWithText(main.window.decorView, "Squid (1)").performClick()
        buttonWithText(main.window.decorView, "Apply").performClick()
        idleUntil { shows(main, "Proxy-Main") && !shows(main, "FW-Branch") }
        assertTrue(shows(main, "Squid") && shows(main, "Filters (1)"))
    }
}
