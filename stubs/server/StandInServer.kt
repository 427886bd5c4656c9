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
 * Contract with the app and the login stand-in (all answers are HTTP 200 with a JSON body):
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
        val bytes = answer.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json;charset=UTF-8")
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
            "/api/json/fwacompliance/getConfigVersions" to ::configVersions,
            "/api/json/fwacompliance/getDiffdetails" to ::diffDetails,
        )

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
