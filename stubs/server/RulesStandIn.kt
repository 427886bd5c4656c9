// Stands in for the server's rule-management answers (part of the stand-in for the firewall server): security rules,
// their counts, policies, objects, NAT rules and policy anomalies of the requested device or device group, computed
// from the rows of data/rules_*.json.
package server

import org.json.JSONArray
import org.json.JSONObject

object RulesStandIn {

    private fun json(name: String) = JSONObject(StandInServer.data("rules_$name.json"))

    private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

    /** The device ids a request names: the devices of deviceGroupID, else DEVICEID, rId or rID. */
    private fun deviceIds(p: Map<String, String>): List<String> = p["deviceGroupID"]?.let { group ->
        json("deviceGroupList").getJSONArray("griddata").objects().filter { it.optString("groupId") == group }
            .flatMap { it.getJSONArray("devDetail").objects().map { device -> device.optString("rid") } }
    } ?: listOfNotNull(p["DEVICEID"] ?: p["rId"] ?: p["rID"])

    private fun deviceName(rid: String) = JSONArray(StandInServer.data("rules_ruleDeviceList.json")).objects()
        .firstOrNull { it.optString("resourceId") == rid }?.optString("deviceName")

    /** The security rule rows of the requested device or group. */
    private fun rules(p: Map<String, String>): List<JSONObject> {
        val names = deviceIds(p).mapNotNull(::deviceName)
        return json("policyOverview").getJSONArray("data").objects().filter { it.optString("devname") in names }
    }

    /** One device's rule named ruleName. */
    private fun rule(rid: String, ruleName: String) =
        rules(mapOf("DEVICEID" to rid)).firstOrNull { it.optString("rulename") == ruleName }

    /** The policies of the requested device or group. */
    private fun policies(p: Map<String, String>) =
        deviceIds(p).let { ids -> json("overviewDetails").getJSONArray("policies").objects().filter { it.optString("rid") in ids } }

    /** rows narrowed to the policies that policyID names (POLICYIDs, comma separated; "all" or none keeps every row). */
    private fun inPolicies(rows: List<JSONObject>, p: Map<String, String>): List<JSONObject> {
        val ids = p["policyID"]?.takeIf { it != "all" }?.split(",") ?: return rows
        val names = policies(p).filter { it.optString("POLICYID") in ids }.map { it.optString("POLICYNAME") }
        return rows.filter { it.optString("policyname") in names }
    }

    /** A cell's text without its links (showObjectDetails anchors). */
    private fun text(cell: String) = cell.replace(Regex("<[^>]*>"), "")

    private fun JSONObject.allowed() = optString("action").lowercase() in listOf("permit", "allow", "accept")

    private fun JSONObject.cell(key: String) = text(optString(key))

    /** A new object whose keys (key to field) take this row's field values, without links when plain. */
    private fun JSONObject.pick(plain: Boolean, vararg keys: Pair<String, String>) =
        JSONObject().also { o -> keys.forEach { (key, field) -> o.put(key, if (plain) cell(field) else optString(field)) } }

    /**
     * The rule kinds (rbbName) of the summary, in order, each with its test of a rule among the rules asked for. Inbound
     * rules come in on the outside interface, outbound ones leave on it; a bidirectional rule is allowed and has an
     * allowed twin on its device for the same service with source and destination swapped.
     */
    private val kinds: Map<String, (JSONObject, List<JSONObject>) -> Boolean> = linkedMapOf(
        "Total Rules" to { _, _ -> true },
        "Allowed Rules" to { r, _ -> r.allowed() },
        "Denied Rules" to { r, _ -> r.optString("action").lowercase() in listOf("deny", "drop") },
        "Inbound Rules" to { r, _ -> r.optString("src_int") == "outside" },
        "Outbound Rules" to { r, _ -> r.optString("dst_int") == "outside" },
        "Disabled Rules" to { r, _ -> r.optString("status") !in listOf("Yes", "enabled") },
        "Logging Disabled Rules" to { r, _ -> r.optString("logging") != "enable" },
        "Any To Any Rules" to { r, _ -> r.allowed() && r.cell("rule_src") == "any" && r.cell("rule_dst") == "any" },
        "Any Services Rules" to { r, _ -> r.allowed() && r.cell("service") == "any" },
        "Bidirectional Rules" to { r, all ->
            r.allowed() && all.any {
                it.allowed() && it.optString("devname") == r.optString("devname") && it.cell("service") == r.cell("service") &&
                    it.cell("rule_src") == r.cell("rule_dst") && it.cell("rule_dst") == r.cell("rule_src")
            }
        },
    )

    private fun error(message: String) = JSONObject().put("error", JSONObject().put("code", 4004).put("message", message)).toString()

    /** getOverviewDetails: the policies of the device or group, and whether it has rules. */
    fun overviewDetails(request: StandInServer.Request): String =
        json("overviewDetails").put("policies", JSONArray(policies(request.params))).put("hasDeviceRule", rules(request.params).isNotEmpty()).toString()

    /** getOverviewStatisticsCount: how many rules of the device or group (in the policies of policyID) are of each kind. */
    fun statistics(request: StandInServer.Request): String {
        val all = rules(request.params)
        val rows = inPolicies(all, request.params)
        return JSONObject().put("statistics", JSONArray(kinds.entries.mapIndexed { i, (name, test) ->
            JSONObject().put("rbbName", name).put("rbbOrderId", "$i").put("title", name).put("i18Ntitle", name).put("Count", rows.count { test(it, all) })
        })).toString()
    }

    /** getpolicyOverview: the rules of the device or group in the policies of policyID and of the kind rbbName, searched and paged. */
    fun securityRules(request: StandInServer.Request): String {
        val all = rules(request.params)
        val test = kinds[request.params["rbbName"] ?: "Total Rules"] ?: return error("Unknown rule kind ${request.params["rbbName"]}.")
        return StandInServer.paged(request, JSONArray(inPolicies(all, request.params).filter { test(it, all) }))
    }

    /** getRuleDetails: the rule ruleName (of policyName) of device rId. */
    fun ruleDetails(request: StandInServer.Request): String {
        val p = request.params
        val rule = rules(p).firstOrNull {
            it.optString("rulename") == p["ruleName"] && p["policyName"].let { name -> name == null || name == it.optString("policyname") }
        } ?: return error("The rule ${p["ruleName"]} does not exist.")
        val row = rule.pick(true, "policyName" to "policyname", "ruleSrc" to "rule_src", "ruleDst" to "rule_dst", "srcInt" to "src_int",
            "dstInt" to "dst_int", "service" to "service", "action" to "action")
        return JSONObject().put("data", JSONArray().put(row)).toString()
    }

    /** The objects of one type (Network, Service), each with the rules of its device using it (by name; a service by protocol/port). */
    private fun objects(type: String): List<JSONObject> {
        val rules = json("policyOverview").getJSONArray("data").objects()
        return (json("objectOverview").optJSONArray(type) ?: JSONArray()).objects().map { obj ->
            val name = obj.optString("objName")
            val used = rules.filter { r ->
                r.optString("devname") == obj.optString("devname") &&
                    (name == r.cell("rule_src") || name == r.cell("rule_dst") ||
                        r.cell("service") == "${obj.optString("objType")}/${obj.optString("objValue")}")
            }.map { JSONObject().put("ruleName", it.optString("rulename")).put("policyName", it.optString("policyname")) }
            obj.put("customObjectType", type).put("assignedRulesValue", if (used.isEmpty()) "-" else JSONArray(used).toString())
        }
    }

    /** getObjectOverviewDetails: the objects of type (objType on older servers) of the device or group, searched and paged. */
    fun objectOverview(request: StandInServer.Request): String {
        val ids = deviceIds(request.params)
        val rows = objects(request.params["type"] ?: request.params["objType"] ?: "Network").filter { it.optString("rid") in ids }
        return StandInServer.paged(request, JSONArray(rows))
    }

    /** getObjectDetails: the values of the object objName of device rId, one "type value" each. */
    fun objectDetails(request: StandInServer.Request): String {
        val obj = (objects("Network") + objects("Service"))
            .firstOrNull { it.optString("rid") == request.params["rId"] && it.optString("objName") == request.params["objName"] }
            ?: return error("The object ${request.params["objName"]} does not exist.")
        val values = obj.optString("objValue").split(",").map { JSONObject().put("objName", "${obj.optString("objType")} ${it.trim()}") }
        return JSONObject().put("ObjDetails", JSONArray(values)).toString()
    }

    /** getNATRules: the NAT rules of DEVICEID, paged. */
    fun natRules(request: StandInServer.Request): String =
        StandInServer.paged(request, json("natRules").optJSONArray(request.params["DEVICEID"] ?: "") ?: JSONArray())

    /** The anomalies of the requested device or group, each with its rule's policy, its device's name and a description. */
    private fun anomalies(p: Map<String, String>): List<JSONObject> {
        val ids = deviceIds(p)
        return json("policyOptimization").getJSONArray("gridData").objects().filter { it.optString("ResourceID") in ids }.map {
            val rid = it.optString("ResourceID")
            it.put("PolicyName", rule(rid, it.optString("Rule"))?.optString("policyname") ?: "").put("DeviceName", deviceName(rid))
                .put("Description", "${it.optString("anomalyType")} anomaly with ${it.optString("withRule")}")
        }
    }

    /** getPolicyOptimization: the anomaly counts per category (loadGraph=true), or the anomalies of anomalyType (or all), paged. */
    fun policyOptimization(request: StandInServer.Request): String {
        val rows = anomalies(request.params)
        val answer = json("policyOptimization").apply { remove("gridData") }
        if (request.params["loadGraph"] == "true") {
            val graph = answer.getJSONObject("policyOptGraph")
            val categories = graph.getJSONArray("Category").let { c -> (0 until c.length()).map { c.getString(it) } }
            graph.put("count", JSONArray(categories.map { c -> rows.count { it.optString("anomalyType") == c }.toString() }))
            return answer.toString()
        }
        val type = request.params["anomalyType"]
        return StandInServer.paged(request, JSONArray(rows.filter { type == "all" || it.optString("anomalyType") == type }), "gridData")
    }

    private val relations = mapOf(
        "Redundancy" to "is redundant to", "Generalization" to "is a generalization of", "Correlation" to "correlates with",
        "Shadow" to "is shadowed by", "Grouping" to "can be grouped with"
    )

    /** getPolicyAnomalyDetails: the anomaly drillDownID of device rID, described, with its two rules. */
    fun anomalyDetails(request: StandInServer.Request): String {
        val rid = request.params["rID"] ?: ""
        val anomaly = anomalies(request.params).firstOrNull { it.optString("DrillDownID") == request.params["drillDownID"] }
            ?: return error("The anomaly ${request.params["drillDownID"]} does not exist.")
        val pair = listOf(anomaly.optString("Rule"), anomaly.optString("withRule")).map { name ->
            (rule(rid, name) ?: return error("The rule $name does not exist.")).pick(false, "Rule" to "rulename", "Source" to "rule_src",
                "Destination" to "rule_dst", "SrcInt" to "src_int", "DstInt" to "dst_int", "Application" to "application", "Service" to "service", "Action" to "action")
        }
        return JSONObject().put("description", "${pair[0].getString("Rule")} ${relations[anomaly.optString("anomalyType")]} ${pair[1].getString("Rule")}")
            .put("data", JSONArray(pair)).toString()
    }
}
