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
 * the app writes.
 */
class StandInServer private constructor(private val http: HttpServer) {

    class Request(val method: String, val path: String, val params: Map<String, String>)

    private val issuedKeys: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val host: String = InetAddress.getLoopbackAddress().hostAddress!!
    val port: Int get() = http.address.port

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val answer = try {
            answer(readRequest(exchange))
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
            "/api/json/fwacompliance/getDDIDResourcesInfo" to { _ -> JSONObject(data("compliance_changes.json")).getJSONArray("devices").toString() },
            "/api/json/fwacompliance/getDeviceChanges" to { r -> changeData("changes", r.params["DEVICEID"], "{\"gridData\":[]}") },
            "/api/json/fwareport/getReportData" to { r ->
                changeData("report", JSONObject(r.params["reportParams"] ?: "{}").optString("rid"), "{\"WidgetData\":{\"chartData\":[]}}")
            },
            "/api/json/fwarulemgmt/getChangeManagementStatsDetails" to { r -> changeData("stats", r.params["rid"], "{\"cm_added\":0,\"cm_modified\":0,\"cm_deleted\":0,\"added\":0,\"modified\":0,\"deleted\":0}") },
            "/api/json/fwacompliance/getStartuRunningConflicts" to { r -> changeData("conflicts", r.params["DEVICEID"], "{\"gridData\":[]}") },
        )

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

        /** A device's entry of a section of compliance_changes.json, or the empty answer when it has none. */
        private fun changeData(section: String, deviceId: String?, empty: String): String =
            JSONObject(data("compliance_changes.json")).getJSONObject(section).optJSONObject(deviceId ?: "")?.toString() ?: empty

        fun data(name: String): String =
            StandInServer::class.java.getResourceAsStream("/server/data/$name")?.use { it.readBytes().decodeToString() }
                ?: throw IllegalStateException("Missing data file server/data/$name")

        private fun error(code: Int, message: String): String =
            JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString()

        private fun readRequest(exchange: HttpExchange): Request {
            val params = LinkedHashMap<String, String>()
            parseForm(exchange.requestURI.rawQuery, params)
            val contentType = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(exchange.requestBody.readBytes().decodeToString(), params)
            }
            return Request(exchange.requestMethod, exchange.requestURI.path, params)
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
