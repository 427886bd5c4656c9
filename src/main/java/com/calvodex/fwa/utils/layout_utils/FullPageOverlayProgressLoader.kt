/*
 * Wraps a non-cancelable Dialog holding only a centred indeterminate circular indicator; show and
 * dismiss check isShowing first, so repeated calls in either direction do nothing extra.
 */
package com.calvodex.fwa.utils.layout_utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.widget.FrameLayout
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * A spinner over the whole screen that blocks touches until dismissed.
 */
class FullPageOverlayProgressLoader(context: Context) {

    private val dialog = Dialog(context).apply {
        // Back presses and outside touches cannot close it; only dismiss does.
        setCancelable(false)
        val container = FrameLayout(context)
        container.addView(
            CircularProgressIndicator(context).apply { isIndeterminate = true },
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        setContentView(container)
        // A transparent window background means only the spinner shows, not the dialog's usual
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }
}
