// Stands in for the firewall log-analysis server: a small HTTP server on a loopback port answering from JSON data files.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Contract with the app and the login stand-in (all answers are HTTP 200 with a JSON body; an answer that starts with
 * "%PDF" goes out as application/pdf):
 * - POST /mobileNativeLogin?operationName=login, form fields userName and password: checked against
 *   data/users.json; answers data/login.json plus "apiKey" (a new key, kept for this run) and
 *   "userName", or {"error": {"code": 401, "message": "Invalid user name or password."}}.
 * - Every other request must carry an issued key as apiKey (query or form field), else
 *   {"error": {"code": 4002, "message": "Specified apiKey is not valid. Authentication failed."}}.
 * - Then the route table answers: the key is the path, or "path?operationName=x" when the request has
 *   an operationName. A route not in the table answers {"error": {"code": 404, "message": ...}}.
 * Data files are class-path resources under server/data/. To add an endpoint add a line to [routes]:
 * `"/api/json/..." to file("name.json")`, or a handler `{ request -> answer }` for one that keeps what
 * the app writes (a handler reads this server instance as `request.server`).
 */
class StandInServer private constructor(private val http: HttpServer) {

    class Request(val method: String, val path: String, val params: Map<String, String>, val server: StandInServer)

    /** The alarms this server instance holds (notes added and alarms deleted stay for later reads). */
    val alarms = AlarmsStandIn()

    private val issuedKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val host: String = InetAddress.getLoopbackAddress().hostAddress!!
    val port: Int get() = http.address.port

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            answer(readRequest(exchange, this))
        } catch (e: Exception) {
            error(500, e.toString())
        }
        val pdf = answer.startsWith("%PDF")
        val bytes = if (pdf) answer.toByteArray(Charsets.ISO_8859_1) else answer.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (pdf) "application/pdf" else "application/json;charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(request: Request): String {
        val operation = request.params["operationName"]
        if (request.path == "/mobileNativeLogin" && operation == "login") return login(request)
        if (request.params["apiKey"] !in issuedKeys) {
            return error(4002, "Specified apiKey is not valid. Authentication failed.")
        }
        val key = if (operation != null) "${request.path}?operationName=$operation" else request.path
        val route = routes[key] ?: return error(404, "No such API: $key")
        return route(request)
    }

    private fun login(request: Request): String {
        val users = JSONArray(data("users.json"))
        val known = (0 until users.length()).map { users.getJSONObject(it) }.any {
            it.optString("userName") == request.params["userName"] && it.optString("password") == request.params["password"]
        }
        if (!known) return error(401, "Invalid user name or password.")
        return JSONObject(data("login.json")).put("apiKey", issueApiKey()).put("userName", request.params["userName"]).toString()
    }

    /** A new key that the server accepts from now on (what a login hands out). */
    fun issueApiKey(): String = UUID.randomUUID().toString().replace("-", "").also { issuedKeys.add(it) }

    companion object {

        private fun file(name: String): (Request) -> String = { data(name) }

        private val routes: Map<String, (Request) -> String> = mapOf(
            "/mobileNativeLogin?operationName=getConfiguration" to file("getConfiguration.json"),
            "/api/json/admin/licenseDetails" to file("licenseDetails.json"),
            "/api/json/alarm/listAlarms" to { it.server.alarms.list(it.params) },
            "/api/json/alarm/alarmProperties" to { it.server.alarms.properties(it.params) },
            "/api/json/alarm/getAnnotation" to { it.server.alarms.annotations(it.params) },
            "/api/json/alarm/addNotes" to { it.server.alarms.addNotes(it.params) },
            "/api/json/alarm/deleteAlarm" to { it.server.alarms.delete(it.params) },
            "/api/json/fwaalarms/getAlertDetails" to { it.server.alarms.alertDetails(it.params) },
            "/api/json/fwainventory/getResourceDetails" to { it.server.alarms.resourceDetails(it.params) },
            "/api/json/fwainventory/getFWAInventoryTabs" to InventoryData::tabs,
            "/api/json/fwainventory/getFWAInventoryDeviceList" to InventoryData.list("devices"),
            "/api/json/livetraffic/getInterfaceList" to InventoryData.list("interfaces"),
            "/api/json/fwainventory/getUserTabList" to InventoryData.list("users"),
            "/api/json/fwainventory/getCloudTabList" to InventoryData.list("cloudServices"),
            "/api/json/fwainventory/getRuleTabList" to InventoryData.list("usedRules"),
            "/api/json/fwainventory/listDeviceFilters" to InventoryData.filters("listDeviceFilters"),
            "/api/json/fwainventory/listInterfaceFilters" to InventoryData.filters("listInterfaceFilters"),
            "/api/json/fwainventory/listUserFilters" to InventoryData.filters("listUserFilters"),
            "/api/json/fwainventory/listCloudFilters" to InventoryData.filters("listCloudFilters"),
            "/api/json/fwainventory/listRuleFilters" to InventoryData.filters("listRuleFilters"),
            "/api/json/fwacompliance/getDDIDResourcesInfo" to { r ->
                r.params["listType"].let {
                    if (it == "changeDeviceList") JSONObject(data("compliance_changes.json")).getJSONArray("devices").toString() else data("rules_$it.json")
                }
            },
            "/api/json/fwasettings/getDeviceGroupList" to file("rules_deviceGroupList.json"),
            "/api/json/fwacompliance/getOverviewDetails" to RulesStandIn::overviewDetails,
            "/api/json/fwacompliance/getOverviewStatisticsCount" to RulesStandIn::statistics,
            "/api/json/fwacompliance/getpolicyOverview" to RulesStandIn::securityRules,
            "/api/json/fwacompliance/getObjectOverviewDetails" to RulesStandIn::objectOverview,
            "/api/json/fwarulemgmt/getNATRules" to RulesStandIn::natRules,
            "/api/json/fwarulemgmt/getNATRulesColList" to file("rules_natRulesColList.json"),
            "/api/json/fwacompliance/getObjectDetails" to RulesStandIn::objectDetails,
            "/api/json/fwacompliance/getRuleDetails" to RulesStandIn::ruleDetails,
            "/api/json/fwacompliance/getPolicyOptimization" to RulesStandIn::policyOptimization,
            "/api/json/fwacompliance/getPolicyAnomalyDetails" to RulesStandIn::anomalyDetails,
            "/api/json/fwainventory/getFWASnapList" to InventoryData::snapList,
            "/api/json/fwainventory/widget/deviceSummary" to InventoryData.widget("deviceSummary"),
            "/api/json/fwainventory/widget/trafficTrend" to InventoryData.widget("trafficTrend"),
            "/api/json/fwainventory/widget/topConversations" to InventoryData.widget("topConversations"),
            "/api/json/fwacompliance/getComplianceDashboard" to file("compliance_dashboard.json"),
            "/api/json/fwacompliance/changeWidgetView" to { r ->
                JSONObject(data("compliance_widgets.json")).optJSONObject(r.params["displayName"] ?: "")?.toString()
                    ?: data("compliance_dashboard.json")
            },
            "/api/json/fwacompliance/lastGen" to { r ->
                JSONObject(data("compliance_reports.json")).optJSONObject(r.params["reportName"] ?: "")?.toString()
                    ?: error(500, "No report is generated for ${r.params["reportName"]}.")
            },
            "/api/json/fwareport/exportFWAReport" to { r -> complianceReportPdf(r.params["reportName"] ?: "") },
            "/api/json/fwacompliance/getConfigVersions" to ::configVersions,
            "/api/json/fwacompliance/getDiffdetails" to ::diffDetails,
            "/api/json/fwacompliance/getDeviceChanges" to { r -> changeData("changes", r.params["DEVICEID"], "{\"gridData\":[]}") },
            "/api/json/fwareport/getReportData" to { r ->
                changeData("report", JSONObject(r.params["reportParams"] ?: "{}").optString("rid"), "{\"WidgetData\":{\"chartData\":[]}}")
            },
            "/api/json/fwarulemgmt/getChangeManagementStatsDetails" to { r -> changeData("stats", r.params["rid"], "{\"cm_added\":0,\"cm_modified\":0,\"cm_deleted\":0,\"added\":0,\"modified\":0,\"deleted\":0}") },
            "/api/json/fwacompliance/getStartuRunningConflicts" to { r -> changeData("conflicts", r.params["DEVICEID"], "{\"gridData\":[]}") },
        )

        /** {TotalRecords, data} of the rows whose filters field begins with the searched text, one page (rows, page) of them. */
        fun paged(request: Request, rows: JSONArray, key: String = "data"): String {
            val rule = request.params["filters"]?.let { JSONObject(it).getJSONArray("rules").getJSONObject(0) }
            val all = (0 until rows.length()).map { rows.getJSONObject(it) }
                .filter { rule == null || it.optString(rule.getString("field")).startsWith(rule.getString("data"), ignoreCase = true) }
            val size = request.params["rows"]?.toInt() ?: all.size
            val page = request.params["page"]?.toInt() ?: 1
            return JSONObject().put("TotalRecords", all.size).put(key, JSONArray(all.drop((page - 1) * size).take(size))).toString()
        }

        /** A one-page PDF listing the standard's rules and their status, from compliance_reports.json. */
        private fun complianceReportPdf(standard: String): String {
            val report = JSONObject(data("compliance_reports.json")).optJSONObject(standard)
                ?: return error(500, "No report is generated for $standard.")
            val rows = report.getJSONObject("resultJSONObject").getJSONObject("reportRes").optJSONArray("$standard Summary")
            val lines = listOf("$standard Standards", "Device: ${report.optString("displayName")}") +
                (0 until (rows?.length() ?: 0)).map { rows!!.getJSONObject(it).let { row -> "${row.optString("rule")}  ${row.optString("Status")}" } }
            val text = lines.mapIndexed { i, line -> "BT /F1 12 Tf 50 ${780 - 20 * i} Td (${line.replace("(", "[").replace(")", "]")}) Tj ET" }
                .joinToString("\n")
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length ${text.length} >>\nstream\n$text\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
            )
            val pdf = StringBuilder("%PDF-1.4\n")
            val offsets = objects.mapIndexed { i, body -> pdf.length.also { pdf.append("${i + 1} 0 obj\n$body\nendobj\n") } }
            val xref = pdf.length
            pdf.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { pdf.append("%010d 00000 n \n".format(it)) }
            pdf.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return pdf.toString()
        }

        /** The versions of one config type (cType) of data/diff_configs.json, newest first. */
        private fun configVersions(request: Request): String {
            val type = JSONObject(data("diff_configs.json")).optJSONObject(request.params["cType"] ?: "") ?: return "{}"
            return JSONObject().put("versions", type.getJSONArray("versions"))
                .put("versionsTimeList", type.getJSONArray("versionsTimeList")).toString()
        }

        /**
         * Compares two config files of data/diff_configs.json line by line. viewType changeList compares
         * selVersion with the version before it, specificDiff version1/configType1 with version2/configType2,
         * conflict the latest running with the latest startup, and latest/fetch the two latest of configType.
         * diffAlone=true answers only the changed rows (diffLeft/diffRight) with lineNo rows around each,
         * else every row (allLeft/allRight). More changed rows than diffLimit answer diffLimitExceeds.
         */
        private fun diffDetails(request: Request): String {
            val configs = JSONObject(data("diff_configs.json"))
            val p = request.params
            fun versions(type: String) = configs.getJSONObject(type).getJSONArray("versions").let { a -> (0 until a.length()).map { a.getString(it) } }
            val (left, right) = when (p["viewType"]) {
                "specificDiff" -> (p["configType1"]!! to p["version1"]!!) to (p["configType2"]!! to p["version2"]!!)
                "changeList" -> versions(p["configType"]!!).let { vs ->
                    (p["configType"]!! to vs[minOf(vs.indexOf(p["selVersion"]) + 1, vs.size - 1)]) to (p["configType"]!! to p["selVersion"]!!)
                }
                "conflict" -> ("running" to versions("running")[0]) to ("startup" to versions("startup")[0])
                else -> versions(p["configType"]!!).let { vs -> (p["configType"]!! to vs[minOf(1, vs.size - 1)]) to (p["configType"]!! to vs[0]) }
            }
            fun lines(file: Pair<String, String>) = configs.getJSONObject(file.first).getJSONObject("files").getJSONArray(file.second)
                .let { a -> (0 until a.length()).map { a.getString(it) } }
            val a = lines(left)
            val b = lines(right)
            // Longest common subsequence table; unmatched runs become modified pairs, then deleted or added rows
            val lcs = Array(a.size + 1) { IntArray(b.size + 1) }
            for (i in a.indices.reversed()) for (j in b.indices.reversed()) {
                lcs[i][j] = if (a[i] == b[j]) lcs[i + 1][j + 1] + 1 else maxOf(lcs[i + 1][j], lcs[i][j + 1])
            }
            val rows = mutableListOf<Triple<String?, String?, String>>()
            var i = 0
            var j = 0
            while (i < a.size || j < b.size) {
                if (i < a.size && j < b.size && a[i] == b[j]) { rows.add(Triple(a[i++], b[j++], "other")); continue }
                val deleted = mutableListOf<String>()
                val added = mutableListOf<String>()
                while ((i < a.size || j < b.size) && !(i < a.size && j < b.size && a[i] == b[j])) {
                    if (j >= b.size || (i < a.size && lcs[i + 1][j] >= lcs[i][j + 1])) deleted.add(a[i++]) else added.add(b[j++])
                }
                for (k in 0 until maxOf(deleted.size, added.size)) {
                    val l = deleted.getOrNull(k)
                    val r = added.getOrNull(k)
                    rows.add(Triple(l, r, if (l != null && r != null) "diffModifiedLine" else if (l != null) "diffDeletedLine" else "diffNewLine"))
                }
            }
            val changed = rows.indices.filter { rows[it].third != "other" }
            val around = p["lineNo"]?.toIntOrNull() ?: 0
            val shown = if (p["diffAlone"] == "true") rows.indices.filter { r -> changed.any { kotlin.math.abs(it - r) <= around } } else rows.indices.toList()
            fun side(pick: (Triple<String?, String?, String>) -> String?) = JSONArray(shown.map {
                JSONObject().put("rowCount", it + 1).put("rowData", pick(rows[it]) ?: "").put("rowId", "row$it").put("styleClass", rows[it].third)
            })
            fun versionList(type: String, key: String) = configs.getJSONObject(type).getJSONArray(key)
            val answer = JSONObject().put("file1_configType", left.first).put("file1_versionNo", left.second)
                .put("file2_configType", right.first).put("file2_versionNo", right.second)
                .put("leftVersions", versionList(left.first, "versions")).put("leftVersionsBackupTime", versionList(left.first, "versionsTimeList"))
                .put("rightVersions", versionList(right.first, "versions")).put("rightVersionsBackupTime", versionList(right.first, "versionsTimeList"))
                .put("addedCount", rows.count { it.third == "diffNewLine" }).put("modifiedCount", rows.count { it.third == "diffModifiedLine" })
                .put("deltedCount", rows.count { it.third == "diffDeletedLine" })
            if (changed.size > configs.getInt("diffLimit")) {
                return answer.put("diffLimitExceeds", true).put("diffLimitMsg", configs.getString("diffLimitMsg")).toString()
            }
            val prefix = if (p["diffAlone"] == "true") "diff" else "all"
            return answer.put("diffLimitExceeds", false).put("${prefix}Left", side { it.first }).put("${prefix}Right", side { it.second }).toString()
        }
        /** A device's entry of a section of compliance_changes.json, or the empty answer when it has none. */
        private fun changeData(section: String, deviceId: String?, empty: String): String =
            JSONObject(data("compliance_changes.json")).getJSONObject(section).optJSONObject(deviceId ?: "")?.toString() ?: empty

        fun data(name: String): String =
            StandInServer::class.java.getResourceAsStream("/server/data/$name")?.use { it.readBytes().decodeToString() }
                ?: throw IllegalStateException("Missing data file server/data/$name")

        private fun error(code: Int, message: String): String =
            JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString()

        private fun readRequest(exchange: HttpExchange, server: StandInServer): Request {
            val params = LinkedHashMap<String, String>()
            parseForm(exchange.requestURI.rawQuery, params)
            val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(exchange.requestBody.readBytes().decodeToString(), params)
            }
            return Request(exchange.requestMethod, exchange.requestURI.path, params, server)
        }

        private fun parseForm(text: String?, into: MutableMap<String, String>) {
            text?.split("&")?.filter { it.isNotEmpty() }?.forEach {
                val name = URLDecoder.decode(it.substringBefore("="), "UTF-8")
                into.putIfAbsent(name, URLDecoder.decode(it.substringAfter("=", ""), "UTF-8"))
            }
        }

        /** Starts on the loopback address; port 0 takes a free port. */
        fun start(port: Int = 0): StandInServer {
            val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
            val server = StandInServer(http)
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        /** Port from the first argument, the system property standin.port or STANDIN_PORT; else a free one. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = (args.firstOrNull() ?: System.getProperty("standin.port") ?: System.getenv("STANDIN_PORT"))
                ?.toIntOrNull() ?: 0
            val server = start(port)
            println("Stand-in server on http://${server.host}:${server.port} (user name and password: see server/data/users.json)")
        }
    }
}
