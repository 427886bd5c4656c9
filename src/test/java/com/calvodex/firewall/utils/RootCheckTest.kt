/*
 * Logs in, then sends the app to the background and brings it back with a root manager package
 * installed in between. The test expects that return to start SecurityAlertActivity and to leave
 * the stored "key" value empty. Each test sets up the androidx startup provider and a fresh
 * StandInServer first, and finishes the main looper and stops the server afterwards.
 */
package com.calvodex.firewall.utils

import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import com.calvodex.firewall.startLoggedIn
import com.calvodex.firewall.utils.application.AppDelegate
import module.login.ui.SecurityAlertActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.calvodex.firewall.finishMainLooper
import server.StandInServer

@RunWith(RobolectricTestRunner::class)
class RootCheckTest {

    private lateinit var server: StandInServer

    @Before
    fun start() {
        // Sets up androidx startup's InitializationProvider under this authority, so its
        // initializers run before any step of the test.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        server = StandInServer.start()
    }

    @After
    fun stop() {
        finishMainLooper()
        server.stop()
    }

    @Test
    fun aRootManagerFoundOnReturnToTheForegroundBlocksTheAppAndClearsTheLogin() {
        val app = ApplicationProvider.getApplicationContext<AppDelegate>()
        startLoggedIn(server)
        // Asserting null here shows that login started no activity. So the activity checked at the
        // end can only come from the return to the foreground.
        assertNull(shadowOf(app).nextStartedActivity)

        // The app goes to the background, a root manager gets installed, the app comes back.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // The package is installed while the process is stopped, so only a check made on the way
        // back to the foreground can find it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.topjohnwu.magisk" })
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)

        assertEquals(SecurityAlertActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        // With "" as the default, an empty result means the value under "key" was cleared or
        // emptied by the root check.
        assertEquals("", app.readEncryptedValue("key", ""))
    }
}
