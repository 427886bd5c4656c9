/*
 * Drives the app under Robolectric as one JUnit test. It starts a StandInServer and builds the
 * launcher LoginActivity. It can then fill the login form and follow the activity that login
 * starts, printing each screen's texts and saving a PNG per step. System properties choose how far
 * it goes, and a finally block stops the server whichever path returns.
 */
package com.calvodex.firewall

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import java.time.Duration
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import host.ModulesHostActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import server.StandInServer

/**
 * The README's start command (not part of the normal test run): starts the stand-in server, launches
 * LoginActivity as the launcher intent does, prints what the screen shows and saves it as a PNG under
 * app/target/screens. With -Dstart.login=user:password it also logs in against the stand-in server and shows
 * MainActivity with its drawer open; -Dstart.open=<side-nav title> then opens that item. With -Dstart.host it shows the
 * host example's module menu instead (-Dstart.open=<card> opens a card).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        // Registers the androidx startup provider so its initializers run, as on a real launch,
        // before any activity is built.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, "com.calvodex.firewall.androidx-startup")
        // The port is 0 when standin.port is absent or not a number.
        val server = StandInServer.start(System.getProperty("standin.port")?.toIntOrNull() ?: 0)
        println("Stand-in server on http://${server.host}:${server.port}")
        try {
            val login = Robolectric.buildActivity(
                LoginActivity::class.java,
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            ).setup().get()
            show(login, "1-login")
            // limit = 2 keeps colons in the password: "admin:a:b" gives user admin and password
            // a:b, and with no colon the password is empty. Without the property the run ends
            // here.
            val credentials = System.getProperty("start.login")?.split(":", limit = 2) ?: return
            val root = login.window.decorView
            editTextWithHint(root, "Server name").setText(server.host)
            editTextWithHint(root, "Port").setText(server.port.toString())
            editTextWithHint(root, "User name").setText(credentials[0])
            editTextWithHint(root, "Password").setText(credentials.getOrElse(1) { "" })
            buttonWithText(root, "Login").performClick()
            // Waits until the login activity finishes or until a TextView other than the form's
            // heading appears, such as a message about the attempt.
            idleUntil { login.isFinishing || visibleTexts(root).any { it.startsWith("TextView") && it != "TextView: Log in to your server" } }
            val next = shadowOf(login).nextStartedActivity
            // If no activity was started, login did not go through, so that screen is saved
            // instead.
            if (next == null) {
                show(login, "2-login-refused")
            } else {
                println("Logged in: LoginActivity started ${next.component?.className}")
                if (System.getProperty("start.host") != null) return showModulesHost()
                // Built from the intent that LoginActivity started, so MainActivity gets the same
                // extras.
                val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
                val mainRoot = main.window.decorView
                val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)!!
                // false opens the drawer without animation, so it is fully open when captured.
                drawer.openDrawer(GravityCompat.START, false)
                idleUntil { composeTexts(mainRoot).isNotEmpty() }
                show(main, "3-drawer")
                // -Dstart.open=Alarms (a side-nav title; "Compliance/Standards" opens a group first)
                System.getProperty("start.open")?.split("/")?.forEach { title -> idleUntil { title in composeTexts(mainRoot) }; clickComposeText(mainRoot, title) }
                    ?.also {
                        // This runs only when start.open is set. It advances the looper 2 s in 200
                        // ms steps, with real pauses between them, so the clicks and their work
                        // settle before the drawer closes and the screen is saved.
                        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(100) }
                        drawer.closeDrawer(GravityCompat.START, false)
                        show(main, "4-opened")
                    }
            }
        } finally {
            server.stop()
        }
    }

    /** -Dstart.host: the host example's module menu (stubs/host) instead of MainActivity; -Dstart.open=<card> opens a card. */
    private fun showModulesHost() {
        val host = Robolectric.buildActivity(ModulesHostActivity::class.java).setup().get()
        val root = host.window.decorView
        idleUntil { composeTexts(root).isNotEmpty() }
        show(host, "3-modules")
        val card = System.getProperty("start.open") ?: return
        clickComposeText(root, card)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); Thread.sleep(100) }
        val started = shadowOf(host).nextStartedActivity
        // If the card started an activity, that activity is built from its class name and intent
        // and then captured; otherwise the host screen is captured.
        if (started == null) show(host, "4-opened")
        else show(Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).setup().get(), "4-opened")
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName} ==")
        visibleTexts(root).forEach { println("  $it") }
        composeTexts(root).forEach { println("  Text: $it") }
        // Uses the laid-out size of the decor view; Bitmap.createBitmap throws if either side is
        // zero.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory and is made absolute only for the printed
        // message.
        val file = File("target/screens/$name.png").absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (screen saved to $file)")
    }
}
