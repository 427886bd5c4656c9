package com.calvodex.firewall.utils

import android.content.Context
import java.io.File

object RootCheckWrapper {

    private val suPaths = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/su/bin/su", "/system/app/Superuser.apk"
    )

    private val rootManagerPackages = listOf(
        "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser"
    )

    /** True when an su binary, a superuser apk or a root manager app is on the device. */
    fun isRooted(context: Context): Boolean {
        if (suPaths.any { File(it).exists() }) return true
        return rootManagerPackages.any {
            runCatching { context.packageManager.getPackageInfo(it, 0) }.isSuccess
        }
    }
}
