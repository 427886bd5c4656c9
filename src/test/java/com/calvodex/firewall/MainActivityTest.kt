package com.calvodex.firewall

import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.utils.FWAUtil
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

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
    }

    @After
    fun stop() = server.stop()

    /** Starts the app as the launcher does with a stored login, and follows LoginActivity to MainActivity. */
    private fun startLoggedIn(apiKey: String = server.issueApiKey()): MainActivity {
        FWAUtil.setServerConfig("128100", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
        AppDelegate.getAppDelegateInstance().updatePreferences(apiKey, "http", server.host, server.port.toString(), "admin")
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
        idleUntil { composeTexts(main.window.decorView).contains("Alarms") }
        return main
    }

    private fun startedActivity(main: MainActivity) = shadowOf(main).nextStartedActivity?.component?.className

    @Test
    fun drawerShowsTheItemsAndAGroupExpands() {
        val root = startLoggedIn().window.decorView
        assertTrue(composeTexts(root).containsAll(listOf("Alarms", "Inventory", "Compliance", "Rule Management", "Tools", "Settings")))
        assertFalse(composeTexts(root).contains("Change Management"))

        clickComposeText(root, "Compliance")
        idleUntil { composeTexts(root).contains("Change Management") }
    }

    @Test
    fun settingsLogOutReturnsToTheLoginFormWithTheKeyGone() {
        val main = startLoggedIn()
        val root = main.window.decorView
        clickComposeText(root, "Settings")
        idleUntil { composeTexts(root).contains("Log out") }
        clickComposeText(root, "Log out")

        assertEquals(LoginActivity::class.java.name, startedActivity(main))
        assertEquals("", AppDelegate.getAppDelegateInstance().readEncryptedValue("key", ""))
        assertTrue(main.isFinishing)
    }

    @Test
    fun serverDetailsShowTheLicenceEditionFromTheServer() {
        val main = startLoggedIn()
        val root = main.window.decorView
        clickComposeText(root, "${server.host}:${server.port}")
        idleUntil { composeTexts(root).contains("Professional") }
        assertFalse(composeTexts(root).contains(FWAUtil.apiKey))
    }

    @Test
    fun anExpiredKeyLogsOut() {
        val main = startLoggedIn(apiKey = "expired-key")
        clickComposeText(main.window.decorView, "${server.host}:${server.port}")
        var started: String? = null
        idleUntil { startedActivity(main).also { started = it } != null }

        assertEquals(LoginActivity::class.java.name, started)
        assertEquals("", FWAUtil.apiKey)
    }
}
