package com.calvodex.firewall

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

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
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
