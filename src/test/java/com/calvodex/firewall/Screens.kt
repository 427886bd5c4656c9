package com.calvodex.firewall

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import java.time.Duration
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.content.Intent
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.calvodex.firewall.utils.application.AppDelegate
import com.calvodex.fwa.utils.FWAUtil
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StandInServer

/** The visible views under root, depth first. */
fun visibleViews(root: View): List<View> {
    if (!root.isShown) return emptyList()
    val children = (root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { visibleViews(group.getChildAt(it)) } }
    return listOf(root) + children.orEmpty()
}

/** One line per visible text: "Button: Login", "EditText: [Password]" (a hint in brackets). */
fun visibleTexts(root: View): List<String> = visibleViews(root).filterIsInstance<TextView>().mapNotNull {
    val text = it.text?.let { text -> it.transformationMethod?.getTransformation(text, it) ?: text }?.toString().orEmpty()
    val shown = if (text.isEmpty() && it is EditText) "[${it.hint ?: ""}]" else text
    val checked = if (it is CompoundButton && it.isChecked) " (checked)" else ""
    if (shown.isEmpty()) null else "${it.javaClass.simpleName}$checked: $shown"
}

fun editTextWithHint(root: View, hint: String): EditText =
    visibleViews(root).filterIsInstance<EditText>().first { it.hint?.toString() == hint }

fun buttonWithText(root: View, text: String): TextView =
    visibleViews(root).filterIsInstance<TextView>().first { it !is EditText && it.text.toString() == text }

/** Runs the main looper until done() holds (work on other threads posts back to it), at most 15 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/** The merged semantics nodes of every visible Compose view under root, depth first. */
fun composeNodes(root: View): List<SemanticsNode> =
    visibleViews(root).filterIsInstance<ViewRootForTest>().flatMap { nodesUnder(it.semanticsOwner.rootSemanticsNode) }

private fun nodesUnder(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodesUnder(it) }

private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text)?.map { it.text }.orEmpty()

/** The texts that the Compose views under root show. */
fun composeTexts(root: View): List<String> = composeNodes(root).flatMap { it.texts() }

/** Clicks the Compose node that shows text (or the first clickable node holding it). */
fun clickComposeText(root: View, text: String) {
    val node = composeNodes(root).first { text in it.texts() && it.config.getOrNull(SemanticsActions.OnClick) != null }
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Starts the app as the launcher does with a stored login, follows LoginActivity to MainActivity and opens its drawer. */
fun startLoggedIn(server: StandInServer, apiKey: String = server.issueApiKey()): MainActivity {
    FWAUtil.setServerConfig("128100", "UTC", "dd MMM yyyy hh:mm a z", "FIREWALL")
    AppDelegate.getAppDelegateInstance().updatePreferences(apiKey, "http", server.host, server.port.toString(), "admin")
    val login = Robolectric.buildActivity(LoginActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    main.findViewById<DrawerLayout>(R.id.drawer_layout)!!.openDrawer(GravityCompat.START, false)
    idleUntil { composeTexts(main.window.decorView).contains("Alarms") }
    return main
}

/**
 * As idleUntil, but also moves the clock on a frame at a time (animated page changes) and lays out the Compose views
 * under root: Robolectric draws nothing, so Compose would lay out new content (lazy list rows, sheets) only when asked.
 */
fun idleUntilLaidOut(root: View, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        layoutCompose(root)
        if (done()) return
        check(System.currentTimeMillis() < end) { "Timed out waiting" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(20)
    }
}

/**
 * Waits until the sheet that shows text has slid in: the text is on screen and stays put for a step of the clock.
 * Until the sheet's show animation has ended, a back press or a choice in it does not close it (the sheet drops a hide
 * asked during the show), and a tap anywhere lands on its scrim.
 */
fun idleUntilSheetOpen(root: View, text: String) {
    var last: androidx.compose.ui.geometry.Rect? = null
    idleUntilLaidOut(root) {
        val now = composeNodes(root).firstOrNull { text in it.texts() }?.boundsInWindow?.takeIf { !it.isEmpty }
        (now != null && now == last).also { last = now }
    }
}

/** In the rule-management device sheet, once it is open: picks group on its Device Group tab and waits for the sheet to close. */
fun pickDeviceGroup(root: View, group: String) {
    idleUntilSheetOpen(root, "Device Group")
    clickComposeText(root, "Device Group")
    idleUntilLaidOut(root) { composeTexts(root).contains(group) }
    clickComposeText(root, group)
    idleUntilLaidOut(root) { "Device Group" !in composeTexts(root) }
}

/** Types text into the first Compose text field under root. */
fun setComposeText(root: View, text: String) {
    val node = composeNodes(root).first { it.config.getOrNull(SemanticsActions.SetText) != null }
    node.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString(text))
}

/** The root view of the window added last (a dialog over the activity, view or Compose). */
fun latestDialogRoot(): View = android.view.WindowManagerGlobal.getInstance().windowViews.last()

/** Measures and places the Compose views under root (Robolectric draws nothing, and Compose lays out on draw). */
fun layoutCompose(root: View) = visibleViews(root).filterIsInstance<ViewRootForTest>().forEach { it.measureAndLayoutForTest() }

/** composeTexts after a layout pass of each Compose view: Robolectric draws no frames, and Compose lays out changed content when drawn. */
fun laidOutComposeTexts(root: View): List<String> {
    layoutCompose(root)
    return composeTexts(root)
}

/** Waits until the screen shows text, meanwhile scrolling the last lazy list under root down as a user would (a lazy list composes only the rows in view). */
fun scrollUntilShown(root: View, text: String) = idleUntil {
    laidOutComposeTexts(root).contains(text).also { shown ->
        if (!shown) composeNodes(root).lastOrNull { it.config.getOrNull(SemanticsProperties.CollectionInfo) != null }
            ?.let { it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 200f) }
    }
}

/** Taps the Compose node that shows text with a touch down and up at its centre moved dx pixels sideways (pointer-input handlers expose no click action). */
fun tapComposeText(root: View, text: String, dx: Float = 0f) {
    val owner = visibleViews(root).filterIsInstance<ViewRootForTest>().first { nodesUnder(it.semanticsOwner.rootSemanticsNode).any { node -> text in node.texts() } }
    val centre = nodesUnder(owner.semanticsOwner.rootSemanticsNode).first { text in it.texts() }.boundsInRoot.center
    val time = SystemClock.uptimeMillis()
    owner.view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, centre.x + dx, centre.y, 0))
    shadowOf(Looper.getMainLooper()).idle()
    owner.view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, centre.x + dx, centre.y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** As idleUntil, also moving the main looper's clock on 20 ms a round, so the app's delay()s elapse (makeAPICall waits 0.4 s). */
fun idleUntilTimed(done: () -> Boolean) = idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); done() }

/**
 * For the end of a test whose screen still has work queued: runs what is due, since Robolectric drops queued work
 * at the end of a test, and Compose's global snapshot dispatch (one for the whole run) would then stop for the
 * tests that follow.
 */
fun finishMainLooper() = shadowOf(Looper.getMainLooper()).idle()

/** A finger tap at a window position (for icons that only listen to pointer input). */
fun tapAt(root: View, x: Float, y: Float) {
    val time = android.os.SystemClock.uptimeMillis()
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
    root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idle()
}

/** The window bounds of the Compose node that shows text. */
fun composeBounds(root: View, text: String): androidx.compose.ui.geometry.Rect =
    composeNodes(root).first { text in it.texts() }.boundsInWindow
