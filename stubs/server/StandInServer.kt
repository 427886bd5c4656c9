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
            "/api/json/fwacompliance/lastGen" to ComplianceStandIn::lastReport,
            "/api/json/fwareport/exportFWAReport" to ComplianceStandIn::reportPdf,
            "/api/json/fwacompliance/getConfigVersions" to ComplianceStandIn::configVersions,
            "/api/json/fwacompliance/getDiffdetails" to ComplianceStandIn::diffDetails,
            "/api/json/fwacompliance/getDeviceChanges" to ComplianceStandIn::deviceChanges,
            "/api/json/fwareport/getReportData" to ComplianceStandIn::changeReport,
            "/api/json/fwarulemgmt/getChangeManagementStatsDetails" to ComplianceStandIn::changeStats,
            "/api/json/fwacompliance/getStartuRunningConflicts" to ComplianceStandIn::conflicts,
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
