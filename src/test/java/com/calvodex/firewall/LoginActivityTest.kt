/*
 * Drives the login screen end to end against a StandInServer started before each test and stopped
 * after it. Each test checks what LoginActivity leaves behind: the next activity it starts, the
 * encrypted preferences in "pref", FWAUtil's statics and AppDelegate's base URL. Form filling goes
 * through the view helpers that find EditTexts by hint and buttons by text, and idleUntil lets
 * work on other threads post back to the main looper. The HTTPS test also sets JVM trust-store
 * properties, which it clears in its finally block.
 */
package com.calvodex.firewall

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.calvodex.firewall.api.getUnsafeOkHttpClient
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.utils.FWAUtil
import com.calvodex.mes_utils.common.utils.preferences.PreferencesUtil
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.SSLPeerUnverifiedException
import module.login.ui.utilities.LoginHelper
import okhttp3.Request
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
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
        // Creates androidx startup's InitializationProvider under the app's authority, so its
        // initializers have run before any activity is built.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
    }

    @After
    fun stop() {
        // Runs queued main-looper work before the server goes away, so Compose's snapshot dispatch
        // keeps working for later tests.
        finishMainLooper()
        server.stop()
    }

    /**
     * Starts LoginActivity with the launcher's intent, and setup() takes it through create, start
     * and resume.
     */
    private fun launch() = Robolectric.buildActivity(
        LoginActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup().get()

    /**
     * The port field gets the server's real port, because the server is bound to a free port for
     * each test.
     */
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
        // The login call answers on another thread, so the looper is pumped until the activity
        // finishes itself.
        idleUntil { activity.isFinishing }

        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val stored = PreferencesUtil(ApplicationProvider.getApplicationContext(), "pref")
        assertTrue(stored.readEncryptedValue("key", "").isNotEmpty())
        // The key saved to storage must also be the one kept in memory for later API calls.
        assertEquals(stored.readEncryptedValue("key", ""), FWAUtil.apiKey)
        assertEquals(server.host, stored.readEncryptedValue("server", ""))
        assertEquals(server.port.toString(), stored.readEncryptedValue("port", ""))
        // The base URL is built with the http scheme from the host and port that were typed.
        assertEquals("http://${server.host}:${server.port}", AppDelegate.getAppDelegateInstance().serverBaseURL)
        assertEquals("128100", FWAUtil.buildNumberStr)
    }

    @Test
    fun storedApiKeySkipsTheForm() {
        // These two lines write a stored login and server config first, so the launch below finds
        // them and skips the form.
        FWAUtil.setServerConfig("128100", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
        AppDelegate.getAppDelegateInstance().updatePreferences("stored-key", "http", server.host, server.port.toString(), "admin")
        val activity = launch()

        // No idling is needed here: the activity forwards to MainActivity and finishes while
        // setup() is still running.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun httpsServerIsCheckedUnlessValidationIsTurnedOff() {
        // certificateAuthority(0) allows no intermediate under this authority, so it can sign only
        // leaf certificates such as the server's.
        val authority = HeldCertificate.Builder().certificateAuthority(0).build()
        val serverCertificate = HeldCertificate.Builder().addSubjectAlternativeName("localhost").signedBy(authority).build()
        // The device's trust store holds the authority that signed the server's certificate
        val trustStore = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("ca", authority.certificate) }
            .store(trustStore.outputStream(), "secret".toCharArray())
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        // Port 0 binds a free loopback port, and a backlog of 0 uses the system default.
        val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The server presents its own certificate followed by the authority's, so clients that
        // trust the authority accept the chain.
        https.httpsConfigurator = HttpsConfigurator(
            HandshakeCertificates.Builder().heldCertificate(serverCertificate, authority.certificate).build().sslContext()
        )
        https.start()
        val port = https.address.port
        try {
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            FWAUtil.setServerConfig("128100", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
            AppDelegate.getAppDelegateInstance().updatePreferences("key", "https", "localhost", port.toString(), "admin")
            // Writes one ssl_list entry for this address with the given flag, replacing the whole
            // list on each call.
            val sslChoice = { disabled: String -> LoginHelper.writeEncryptedValueForLogin(context, "ssl_list",
                JSONArray().put(JSONArray().put("https:\\localhost:$port").put(disabled)).toString()) }
            val client = getUnsafeOkHttpClient(5)
            // Returns only the HTTP status and closes the response through use.
            val code = { host: String -> client.newCall(Request.Builder().url("https://$host:$port/").build()).execute().use { it.code } }

            sslChoice("false")
            // The server has no handlers, so any request that gets past TLS is answered with 404.
            assertEquals(404, code("localhost"))
            // The certificate does not name 127.0.0.1
            assertThrows(SSLPeerUnverifiedException::class.java) { code("127.0.0.1") }
            sslChoice("true")
            // After the flag changes to "true", the same client accepts the mismatched host, so it
            // must read the stored list on every call.
            assertEquals(404, code("127.0.0.1"))
        } finally {
            https.stop(0)
            // Clears trustStore, trustStoreType and trustStorePassword, so later tests use the
            // default trust store again.
            listOf("", "Type", "Password").forEach { System.clearProperty("javax.net.ssl.trustStore$it") }
        }
    }
}
