/*
 * Holds app-wide constant keys and lookup tables: preference names, license edition codes,
 * time-range labels, widget exclusions per inventory tab and a chart color palette. Most members
 * are compile-time constants read elsewhere. The only logic is in two functions. getColorsArray
 * cycles the fixed palette through the private repeat extension to return as many colors as asked
 * for. getInventoryWidgetFilterKey builds a per-tab key string.
 */
package com.calvodex.fwa.utils

import android.graphics.Color
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab

object Constants {

    /**
     * These strings are keys under which values are stored in preferences, so changing any value
     * leaves data saved under the old key unreadable.
     */
    const val PREF_APIKEY = "key"
    const val PREF_SERVER_NAME = "server"
    const val PREF_SERVER_PORT = "port"
    const val PREF_USER_NAME = "usename"
    const val PREF_TIME_ZONE = "time_zone"
    const val PREF_TIME_FORMAT = "time_format"
    const val PREF_BUILD = "build"
    const val PREF_DOMAIN_STRING = "Domain_String"
    const val PREF_PRODUCT_LICENSE_TYPE = "product_type"

    const val PREF_THEME_STATE = "app_theme"

    const val CURRENT_LOGIN_PREFERENCE_FILE_NAME = "fwa_current_login"
    const val MIN_API_DURATION = 400
    const val STANDARD_TIME_FORMAT = "dd MMM yyyy hh:mm a z"
    const val isInventoryTimeFilterHasApplicationScope = true

    const val ROOTED_PREFERENCE_FILE = "pref_2"


    const val LICENSE_STANDARD_EDITION = "FWASTD"
    const val LICENSE_DISTRIBUTED_EDITION = "FWADE"

    /**
     * Both time maps share this lowercase key, and both label it with the private "Today"
     * constant, so the two maps show the same text for it.
     */
    const val timeTodayKey = "today"
    private const val timeTodayKeyAlarms = "Today"
    /**
     * mapOf keeps insertion order, so iterating lists the ranges from LastHour through LastQuarter
     * as written.
     */
    val timeMapMedium = mapOf(
        "LastHour" to "Last hour",
        "24Hour" to "Last 24 hours",
        timeTodayKey to timeTodayKeyAlarms,
        "7Days" to "Last 7 days",
        "30Days" to "Last 30 Days",
        "LastMonth" to "Last month",
        "LastQuarter" to "Last 90 days"
    )


    /**
     * This map holds four of the medium map's keys, but some labels differ in capitalisation, for
     * example "Last 24 Hours" here against "Last 24 hours" there.
     */
    val timeMapSmall = mapOf(
        "24Hour" to "Last 24 Hours",
        timeTodayKey to timeTodayKeyAlarms,
        "7Days" to "Last 7 Days",
        "30Days" to "Last 30 Days"
    )

    const val maxLinesTableWidgetDashboardView = 1
    const val maxLinesTableWidgetExpandedView = 2


    // COMMON
    const val paginationPerRequestCountSmall = 50
    const val USER_AGENT_FWA = "FWAMobileAppAndroid"

    /**
     * The outer key is an inventory tab and the inner key is a group name mapped to widget ids.
     * Only DEVICES, USERS and CLOUD_SERVICES have entries, so looking up any other tab returns
     * null.
     */
    val notNecessaryWidgetNames = mapOf(
        InventoryTab.DEVICES to mapOf(
            "dashboard.name.top10" to listOf("fwa.device.topinternal.server", "fwa.device.topexternal.sites"),
            "webclient.appmanager.applications" to listOf("fwa.device.application.category.report"),
            "webclient.action.rule" to listOf("fwa.device.usage.trend", "fwa.device.unused.rules")
        ),
        InventoryTab.USERS to mapOf(
            "webclient.reports.createreport.traffic" to listOf("fwa.user.protocols"),
            "fwa.report.url" to listOf("fwa.user.urldetails")
        ),
        InventoryTab.CLOUD_SERVICES to mapOf(
            "default" to listOf("fwa.service.application")
        )
    )

    // Endlessly cycles through the receiver sequence
    private fun <T> Sequence<T>.repeat(): Sequence<T> = sequence {
        // The sequence is lazy, so this loop only advances as far as a terminal step such as take
        // pulls it. A non-empty receiver is needed for take to finish, and COLORS_ARRAY has 20
        // entries.
        while (true) yieldAll(this@repeat)
    }

    /**
     * The position in this list decides which color each chart item gets, and the list wraps after
     * the 20th color.
     */
    private val COLORS_ARRAY = listOf(
        Color.rgb(0x3F, 0xBC, 0x48), Color.rgb(0xD1, 0xA7, 0x44), Color.rgb(0x7C, 0x87, 0xF8), Color.rgb(0x42, 0xCB, 0xBD),
        Color.rgb(0xF6, 0x74, 0x65), Color.rgb(0xC0, 0x90, 0xFC), Color.rgb(0xDF, 0x8D, 0x8D), Color.rgb(0x57, 0x93, 0xF1),
        Color.rgb(0xFF, 0xBA, 0x50), Color.rgb(0xFF, 0xE2, 0x6E), Color.rgb(0x57, 0xC8, 0xF5), Color.rgb(0x98, 0xC4, 0x1F),
        Color.rgb(0xCB, 0x6E, 0xAA), Color.rgb(0x6D, 0x79, 0xED), Color.rgb(0x3E, 0xA9, 0xD2), Color.rgb(0xC5, 0xB8, 0x70),
        Color.rgb(0xDE, 0x6C, 0x6C), Color.rgb(0x56, 0xEA, 0xF7), Color.rgb(0xA0, 0xA0, 0xCB), Color.rgb(0xD0, 0xD7, 0x23)
    )

    /**
     * With size 3 this returns the first three colors. With size 22 it returns all 20 colors
     * followed by the first two again. Size 0 gives an empty list, and a negative size makes take
     * throw IllegalArgumentException.
     */
    fun getColorsArray(size: Int): List<Int> = COLORS_ARRAY.asSequence().repeat().take(size).toList()

    fun getInventoryWidgetFilterKey(inventoryTab: InventoryTab): String {
        // The key is built from the tab's string form, so each tab gets its own filter key.
        return "${inventoryTab}-inventoryDetails"
    }
    const val InventoryTimeFilterApplicationScopeKey = "inventory_time"


    const val PREF_LINKEDIN_CLICKED_ONCE_SIDE_NAV = "LINKEDIN_CLICKED_ONCE"

    const val FRESH_INSTALLATION_OR_UPDATE = "FRESH_OR_UPDATE"

    const val PREF_UNIQUE_VALID_USER_EVENT = "UNIQUE_VALID_USER"

    const val LICENSE_STANDALONE = "FIREWALL"


    const val PREF_DONT_SHOW_OPMPLUS_AD = "DONT_SHOW_OPMPLUS_AD"
    const val PREF_OPMPLUS_AD_SHOWN_ONCE = "OPMPLUS_SHOWN_ONCE"
    const val PREF_OPM_PROMOTION_INSTALLATION_TIME = "OPM_PROMO_INS_TIME"

    const val REMOTE_PREF_OPM_PROMOTION = "OPM_PROMOTION_FWA"

    const val REMOTE_PREF_EXPORT_COMPLIANCE_REPORT = "EXPORT_COMPLIANCE_REPORT"

    const val PREFERENCE_FILE_NAME = "pref"

}
