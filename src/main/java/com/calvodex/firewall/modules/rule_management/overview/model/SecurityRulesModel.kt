/*
 * Turns a JSON response of firewall security rules into a list of item models plus a record total.
 * parse first asks getSupportedParams which columns the vendor, or a device group, provides. It
 * then walks each object in the response's data array, reading devname and policyname only when
 * those columns are in that list. It normalizes logging, status and action through the three
 * helper functions. Each item also keeps the raw rule object, so columns without a typed field can
 * still be read from it.
 */
package com.calvodex.firewall.modules.rule_management.overview.model

import com.calvodex.firewall.utils.forEachJsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Pairs the parsed rules with the total reported by the server, which can differ from rules.size
 * when the response is paged.
 */
class SecurityRulesModel(
    var rules: List<SecurityRuleItemModel>,
    val total: Int
) {

    companion object {

        data class SecurityRuleItemModel(
            val logging: Boolean,
            val status: Boolean,
            val ruleNumberOrId: String,
            val deviceName: String?,
            val policyName: String?,
            val action: String,
            val data: JSONObject
        )

        /**
         * Column order matters: the vendor lists in getSupportedParams refer to entries here by
         * 1-based position. No list goes above 24, so action, the 25th entry, is always kept.
         */
        private val colModelDevices = listOf(
            "logging", "status", "policyname", "rulename", "rule_src",
            "rule_dst", "src_int", "dst_int", "application", "service", "authetication", "direction", "nat", "utm",
            "schedule", "schedule_timeout", "traffic_shaper", "comments", "Applied_On", "url", "log_level",
            "log_interval", "type", "Track", "action"
        )

        /**
         * Used unchanged for groups. It is the only column list with devname, so deviceName can be
         * non-null only when a group is selected.
         */
        private val colModelDevGrp = listOf(
            "logging", "status", "devname", "policyname", "rulename",
            "rule_src", "rule_dst", "src_int", "dst_int", "application", "service", "action"
        )

        val policyNameNotSupportedDevices = listOf(
            "Stormshield", "Hillstone Firewall",
            "FortiGate", "Paloalto", "SRX Log Format", "Netscreen Native", "SonicWall", "WatchGuard Firewall",
            "HUAWEI", "Pfsense", "Sophos", "Sophos XG"
        )

        fun getSupportedParams(vendorName: String, isGroupSelected: Boolean): List<String> {
            return if (isGroupSelected) {
                colModelDevGrp
            } else {
                // Works on a copy so that the shared companion list is not changed between calls.
                val colModel = colModelDevices.toMutableList()
                // 1-based positions in colModelDevices of the columns the vendor does not provide
                val listAttached = when (vendorName) {
                    "SonicWall", "Sophos", "Stormshield", "Hillstone Firewall", "Pfsense", "Sophos XG" -> listOf(
                        3, 9, 19, 20, 21, 22, 23, 24
                    )
                    "Vyatta" -> listOf(
                        9, 19, 20, 21, 22, 23, 24
                    )
                    "SRX Log Format", "Netscreen Native" -> listOf(
                        3, 9, 16, 17, 19, 20, 21, 22, 23, 24
                    )
                    "MikroTik", "Netfilter", "Cisco", "Firepower" -> listOf(
                        9, 13, 14, 16, 17, 24
                    )
                    "FortiGate", "Paloalto" -> listOf(
                        3, 19, 20, 21, 22, 23, 24
                    )
                    "Check Point" -> listOf(
                        7, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23
                    )
                    "Cisco Meraki" -> listOf(
                        9, 13, 14, 16, 17, 24
                    )
                    "WatchGuard Firewall" -> listOf(
                        3, 9, 13, 14, 19, 20, 21, 22, 23, 24
                    )
                    "HUAWEI" -> listOf(
                        3, 9, 19, 20, 21, 22, 23, 24
                    )
                    "Forcepoint" -> listOf(
                        9, 19, 20, 21, 22, 23, 24
                    )
                    else -> listOf(
                        8, 9, 19, 20, 24
                    )
                }.map { it - 1 }.sorted()
                // All names are looked up before anything is removed, so every index still points
                // at its original position. The else branch, for example, maps 8, 9, 19, 20, 24 to
                // dst_int, application, Applied_On, url and Track, and then drops those names.
                val removed = listAttached.map { colModel[it] }
                colModel.removeAll(removed)
                colModel
            }
        }

        fun parse(
            response: JSONObject,
            vendorName: String,
            isGroupSelected: Boolean
        ): SecurityRulesModel {
            val supportedParams = getSupportedParams(vendorName, isGroupSelected)
            val list = mutableListOf<SecurityRuleItemModel>()
            // If TotalRecords is missing, the total falls back to 0.
            val total = response.optInt("TotalRecords", 0)
            (response.optJSONArray("data") ?: JSONArray()).forEachJsonObject { rule ->
                val deviceName = if (supportedParams.contains("devname")) {
                    // optString gives an empty string for a missing key, and ifEmpty turns that
                    // into null.
                    rule.optString("devname").ifEmpty { null }
                } else null
                val policyName = if (supportedParams.contains("policyname")) {
                    rule.optString("policyname").ifEmpty { null }
                } else null
                list.add(
                    SecurityRuleItemModel(
                        logging = getLogging(rule.optString("logging").ifEmpty { null }),
                        status = getActiveStatus(rule.optString("status")),
                        ruleNumberOrId = rule.optString("rulename"),
                        deviceName = deviceName,
                        policyName = policyName,
                        action = getAction(rule.optString("action").ifEmpty { null }),
                        data = rule
                    )
                )
            }
            return SecurityRulesModel(rules = list, total = total)
        }

        fun getLogging(logValue: String?): Boolean {
            // The match is exact and case-sensitive. Only "enable" gives true, while "Enable",
            // empty or null give false.
            return if (logValue?.isNotEmpty() == true) logValue == "enable" else false
        }

        fun getActiveStatus(status: String): Boolean {
            // The match is case-sensitive, so "yes" or "Enabled" count as inactive.
            return listOf("Yes", "enabled").contains(status)
        }

        fun getAction(status: String?): String {
            return status?.let {
                when {
                    // The match ignores case, so "PERMIT" becomes "Allow". Any other value, such
                    // as "reject", is returned as given, and null gives an empty string.
                    listOf("permit", "allow", "accept").contains(it.lowercase()) -> "Allow"
                    listOf("deny", "drop").contains(it.lowercase()) -> "Deny"
                    else -> it
                }
            } ?: ""
        }
    }
}
