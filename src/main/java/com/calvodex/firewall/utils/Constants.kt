/*
 * Holds app-wide constants: preference file names and keys, pagination sizes, time-range keys
 * mapped to display labels, a chart colour palette and per-tab widget name groups. The appDelegate
 * property and getAlarmsListSearchOptions read AppDelegate.appDelegateInstance on every access
 * instead of keeping a copy, and the palette is stretched to any length by cycling through it.
 */
package com.calvodex.firewall.utils

import android.graphics.Color
import com.calvodex.firewall.R
import com.calvodex.firewall.modules.inventory.inventoryList.commonInventoryList.models.InventoryTab
import com.calvodex.firewall.utils.application.AppDelegate

object Constants {

    /**
     * A getter rather than a stored value, so each access reads the current appDelegateInstance.
     */
    val appDelegate: AppDelegate
        get() = AppDelegate.appDelegateInstance

    const val MIN_API_DURATION = 400

    const val PREFERENCE_FILE_NAME = "pref"
    const val CURRENT_LOGIN_PREFERENCE_FILE_NAME = "current_login"
    const val ROOTED_PREFERENCE_FILE = "pref_2"
    const val PREF_BUILD = "build"
    const val PREF_TIME_FORMAT = "time_format"
    const val PREF_TIME_ZONE = "time_zone"
    const val PREF_PRODUCT_TYPE = "product_type"
    const val PREF_USER_NAME = "usename"
    const val PREF_APIKEY = "key"
    const val PREF_SERVER_NAME = "server"
    const val PREF_SERVER_PORT = "port"
    const val PREF_DOMAIN_STRING = "Domain_String"
    const val PREF_PRIVACY_DIALOG_STATUS = "userConsent"
    const val PRIVACY_DIALOG_SHOWN = "SHOWN"
    const val PRIVACY_DIALOG_NOT_SHOWN = "NOT_SHOWN"
    const val PREF_LINKEDIN_CLICKED_ONCE_SIDE_NAV = "LINKEDIN_CLICKED_ONCE"
    const val PREF_UNIQUE_VALID_USER_EVENT = "UNIQUE_VALID_USER"
    const val PREF_OPM_PROMOTION_INSTALLATION_TIME = "OPM_PROMO_INS_TIME"
    const val PREF_DONT_SHOW_OPMPLUS_AD = "DONT_SHOW_OPMPLUS_AD"
    const val PREF_OPMPLUS_AD_SHOWN_ONCE = "OPMPLUS_SHOWN_ONCE"
    const val FRESH_INSTALLATION_OR_UPDATE = "FRESH_OR_UPDATE"
    const val REMOTE_PREF_OPM_PROMOTION = "OPM_PROMOTION_FWA"
    const val REMOTE_PREF_EXPORT_COMPLIANCE_REPORT = "EXPORT_COMPLIANCE_REPORT"
    const val STANDARD_TIME_FORMAT = "dd MMM yyyy hh:mm a z"

    const val paginationPerRequestCount = 100
    const val paginationPerRequestCountSmall = 50

    const val maxLinesTableWidgetExpandedView = 2
    const val maxLinesTableWidgetDashboardView = 1

    const val USER_AGENT_FWA = "FWAMobileAppAndroid"
    const val timeTodayKey = "today"
    /**
     * Capitalised, unlike timeTodayKey: timeMap uses this key, while timeMapMedium and
     * timeMapSmall use the lower-case one, so the two "today" keys are not interchangeable.
     */
    private const val timeTodayKeyAlarms = "Today"

    const val isInventoryTimeFilterHasApplicationScope = true
    const val InventoryTimeFilterApplicationScopeKey = "inventory_time"

    /**
     * mapOf keeps insertion order, so iterating this map lists the labels in the order written
     * here.
     */
    val timeMap = mapOf(
        "all" to "All",
        "onehour" to "Last 1 Hour",
        "twohours" to "Last 2 Hours",
        "fourhours" to "Last 4 Hours",
        "sixhours" to "Last 6 Hours",
        "eighthours" to "Last 8 Hours",
        "twelvehours" to "Last 12 Hours",
        "twfourhours" to "Last 24 Hours",
        timeTodayKeyAlarms to "Today",
        "Yesterday" to "Yesterday",
        "last_7_days" to "Last 7 Days",
        "last_30_days" to "Last 30 Days",
        "last_90_days" to "Last 90 Days",
        "thisweek" to "Last Week",
        "thismonth" to "This Month"
    )

    /**
     * Some keys here, such as "24Hour", also appear in timeMapSmall, but their labels differ in
     * capitalisation.
     */
    val timeMapMedium = mapOf(
        "LastHour" to "Last hour",
        "24Hour" to "Last 24 hours",
        timeTodayKey to "Today",
        "7Days" to "Last 7 days",
        "30Days" to "Last 30 Days",
        "LastMonth" to "Last month",
        "LastQuarter" to "Last 90 days"
    )

    val timeMapSmall = mapOf(
        "24Hour" to "Last 24 Hours",
        timeTodayKey to "Today",
        "7Days" to "Last 7 Days",
        "30Days" to "Last 30 Days"
    )

    /**
     * Twenty fixed colours that getColorsArray repeats in order.
     */
    private val COLORS_ARRAY = listOf(
        Color.rgb(63, 188, 72),
        Color.rgb(209, 167, 68),
        Color.rgb(124, 135, 248),
        Color.rgb(66, 203, 189),
        Color.rgb(246, 116, 101),
        Color.rgb(192, 144, 252),
        Color.rgb(223, 141, 141),
        Color.rgb(87, 147, 241),
        Color.rgb(255, 186, 80),
        Color.rgb(255, 226, 110),
        Color.rgb(87, 200, 245),
        Color.rgb(152, 196, 31),
        Color.rgb(203, 110, 170),
        Color.rgb(109, 121, 237),
        Color.rgb(62, 169, 210),
        Color.rgb(197, 184, 112),
        Color.rgb(222, 108, 108),
        Color.rgb(86, 234, 247),
        Color.rgb(160, 160, 203),
        Color.rgb(208, 215, 35)
    )

    // Endless sequence cycling through the elements of this sequence
    private fun <T> Sequence<T>.repeat() = sequence {
        // Each pass iterates the receiver again from its start, so the receiver must support
        // repeated iteration.
        while (true) yieldAll(this@repeat)
    }

    /**
     * The palette is reused from its start once it runs out. With size 25 the result is the 20
     * colours followed by the first 5 again, size 0 gives an empty list, and a negative size makes
     * take throw.
     */
    fun getColorsArray(size: Int) = COLORS_ARRAY.asSequence().repeat().take(size).toList()

    /**
     * For each InventoryTab, maps a group name to the widget names listed under it. CLOUD_SERVICES
     * has only a "default" group.
     */
    val notNecessaryWidgetNames = mapOf(
        InventoryTab.DEVICES to mapOf(
            "dashboard.name.top10" to listOf(
                "fwa.device.topinternal.server", "fwa.device.topexternal.sites"
            ),
            "webclient.appmanager.applications" to listOf("fwa.device.application.category.report"),
            "webclient.action.rule" to listOf(
                "fwa.device.usage.trend", "fwa.device.unused.rules"
            )
        ), InventoryTab.USERS to mapOf(
            "webclient.reports.createreport.traffic" to listOf("fwa.user.protocols"),
            "fwa.report.url" to listOf("fwa.user.urldetails")
        ), InventoryTab.CLOUD_SERVICES to mapOf(
            "default" to listOf("fwa.service.application")
        )
    )

    /**
     * Built on each call from string resources, so the labels follow the current resources. The
     * keys keep the listed order.
     */
    fun getAlarmsListSearchOptions(): Map<String, String> = mapOf(
        "sbs" to appDelegate.getString(R.string.search_by_source),
        "sbc" to appDelegate.getString(R.string.search_by_category),
        "sbt" to appDelegate.getString(R.string.search_by_technician),
        "sbm" to appDelegate.getString(R.string.search_by_message),
    )

    /**
     * Uses the tab's string form. For a tab whose toString is DEVICES, the key is
     * "DEVICES-inventoryDetails".
     */
    fun getInventoryWidgetFilterKey(inventoryTab: InventoryTab) =
        "$inventoryTab-inventoryDetails"
}
