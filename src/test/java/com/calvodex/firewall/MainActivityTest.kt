/*
 * Starts MainActivity already logged in against a StandInServer and checks drawer actions that end
 * or show the session. startLoggedIn follows LoginActivity's redirect and opens the drawer, and
 * clickComposeText drives the Compose drawer rows. Each test then checks the activity started next
 * and the key held in AppDelegate's storage or in FWAUtil.
 */
package com.calvodex.firewall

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
    fun stop() {
        finishMainLooper()
        server.stop()
    }

    /**
     * By default the server issues a fresh key for each test, and a caller may pass a fixed one
     * instead.
     */
    private fun startLoggedIn(apiKey: String = server.issueApiKey()) = startLoggedIn(server, apiKey)

    /**
     * nextStartedActivity takes the intent off Robolectric's queue, so each call sees the next
     * start only once.
     */
    private fun startedActivity(main: MainActivity) = shadowOf(main).nextStartedActivity?.component?.className

    @Test
    fun settingsLogOutReturnsToTheLoginFormWithTheKeyGone() {
        val main = startLoggedIn()
        val root = main.window.decorView
        clickComposeText(root, "Settings")
        idleUntil { composeTexts(root).contains("Log out") }
        clickComposeText(root, "Log out")

        assertEquals(LoginActivity::class.java.name, startedActivity(main))
        // Logging out must clear the stored key, or the next launch would skip the login form.
        assertEquals("", AppDelegate.getAppDelegateInstance().readEncryptedValue("key", ""))
        assertTrue(main.isFinishing)
    }

    @Test
    fun serverDetailsShowTheLicenceEditionFromTheServer() {
        val main = startLoggedIn()
        val root = main.window.decorView
        // The server's host:port row in the drawer opens the server details.
        clickComposeText(root, "${server.host}:${server.port}")
        idleUntil { composeTexts(root).contains("Professional") }
        assertFalse(composeTexts(root).contains(FWAUtil.apiKey))
    }

    @Test
    fun anExpiredKeyLogsOut() {
        // The server does not accept this key, so the first call made with it fails
        // authentication.
        val main = startLoggedIn(apiKey = "expired-key")
        clickComposeText(main.window.decorView, "${server.host}:${server.port}")
        var started: String? = null
        // The started class is kept on the first non-null read, because reading it again would
        // take the next intent off the queue.
        idleUntil { startedActivity(main).also { started = it } != null }

        assertEquals(LoginActivity::class.java.name, started)
        assertEquals("", FWAUtil.apiKey)
    }
}
