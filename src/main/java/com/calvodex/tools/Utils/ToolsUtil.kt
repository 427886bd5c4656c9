package com.calvodex.tools.Utils

import android.content.Context

object ToolsUtil {

    var context: Context? = null
        private set
    var delegate: NavigationDelegate? = null

    fun setContext(context: Context) {
        this.context = context.applicationContext
    }

    /** What the host app does when the tools screens navigate out of the module. */
    interface NavigationDelegate
}
