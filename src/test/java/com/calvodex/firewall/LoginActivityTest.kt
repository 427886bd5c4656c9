package com.calvodex.firewall

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.utils.preferences.PreferencesUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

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

    private fun launch() = Robolectric.buildActivity(
        LoginActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup().get()

    private fun logIn(activity: LoginActivity, serverName: String, password: String): View {
        val root = activity.window.decorView
        editTextWithHint(root, "Server name").setText(serverName)
        editTextWithHint(root, "Port").setText(server.port.toString())
        editTextWithHint(root, "User name").setText("admin")
        editTextWithHint(root, "Password").setText(password)
        buttonWithText(root, "Login").performClick()
        return root
    }

    @Test
    fun goodCredentialsStoreTheLoginAndStartMainActivity() {
        val activity = launch()
        logIn(activity, server.host, "admin")
        idleUntil { activity.isFinishing }

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val stored = PreferencesUtil(ApplicationProvider.getApplicationContext(), "pref")
        assertTrue(stored.readEncryptedValue("key", "").isNotEmpty())
        assertEquals(stored.readEncryptedValue("key", ""), FWAUtil.apiKey)
        assertEquals(server.host, stored.readEncryptedValue("server", ""))
        assertEquals(server.port.toString(), stored.readEncryptedValue("port", ""))
        assertEquals("http://${server.host}:${server.port}", AppDelegate.getAppDelegateInstance().serverBaseURL)
        assertEquals("128100", FWAUtil.buildNumberStr)
    }

    @Test
    fun storedApiKeySkipsTheForm() {
        FWAUtil.setServerConfig("128100", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
        AppDelegate.getAppDelegateInstance().updatePreferences("stored-key", "http", server.host, server.port.toString(), "admin")
        val activity = launch()

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }
}
