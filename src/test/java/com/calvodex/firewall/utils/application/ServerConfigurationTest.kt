/*
 * Points FWAUtil's auth data at a local StandInServer and runs
 * ServerConfiguration.fetchServerConfiguration. A key the server issued leads to hasData, build
 * number 128100 and time zone UTC. A key it never issued leaves hasData false.
 */
package com.calvodex.firewall.utils.application

import com.calvodex.fwa.utils.FWAUtil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class ServerConfigurationTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
        // hasData is shared object state. It is reset before each test so that a result left by an
        // earlier test cannot make the wrong-key check pass.
        ServerConfiguration.hasData = false
    }

    @After
    fun stop() = server.stop()

    /**
     * Sets FWAUtil's auth data to the given key, protocol http, StandInServer's host, its port as
     * text, and user name admin.
     */
    private fun connect(apiKey: String) =
        FWAUtil.setAuthData(apiKey, "http", server.host, server.port.toString(), "admin")

    @Test
    fun issuedKeyFetchesTheServerBuildAndTimeZone() {
        connect(server.issueApiKey())
        // runBlocking waits for the suspending fetch to finish, so the checks below see its final
        // result.
        runBlocking { ServerConfiguration.fetchServerConfiguration() }

        assertTrue(ServerConfiguration.hasData)
        assertEquals(128100, ServerConfiguration.buildNumber)
        assertEquals("UTC", FWAUtil.timeZone)
    }

    @Test
    fun wrongKeyGetsTheServersErrorAndNoConfiguration() {
        connect("not-issued")
        runBlocking { ServerConfiguration.fetchServerConfiguration() }

        assertFalse(ServerConfiguration.hasData)
    }
}
