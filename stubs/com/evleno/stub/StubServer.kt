// Stand-in for the app's servers, which cannot be reached: the REST API (EnvironmentConfig.API_BASE_URL
// = <server>/api), the web app (BASE_WEB_APP_URL = <server>/web: video room, terms, privacy, ...),
// the GrowthBook feature endpoint (GROWTH_BOOK_HOST_URL = <server>/growthbook/) and the media CDN
// (<server>/media/...). A JDK HttpServer on 127.0.0.1, started in-process; state lives in memory.
package com.evleno.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One HTTP answer. JSON and HTML bodies have `{server}` replaced with the caller's origin. */
internal class StubResponse(val status: Int, val contentType: String, val bytes: ByteArray) {
    companion object {
        fun json(status: Int, body: JsonElement) = StubResponse(status, "application/json; charset=utf-8", body.toString().toByteArray())
        fun text(body: String, status: Int = 200, type: String = "text/plain") =
            StubResponse(status, "$type; charset=utf-8", body.toByteArray())
    }
}

object StubServer {
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Guards [users] and [catalogue]; every request runs while holding it. */
    internal val lock = Any()
    internal val users = LinkedHashMap<String, UserState>()
    private var loaded: StubCatalogue? = null
    internal val catalogue: StubCatalogue get() = synchronized(lock) { loaded ?: StubCatalogue.load().also { loaded = it } }

    /** Starts the server on 127.0.0.1:[port] (0 = any free port) unless it runs already; returns its base URL. */
    @Synchronized
    fun start(port: Int = 8765): String {
        server?.let { return baseUrl(it) }
        catalogue // fail early if the data file is missing
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "evleno-stub-http").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> serve(exchange) }
        http.start()
        server = http
        executor = pool
        return baseUrl(http)
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    val isRunning: Boolean @Synchronized get() = server != null

    /** Base URL of the running server (e.g. http://127.0.0.1:8765), or null. */
    val baseUrl: String? @Synchronized get() = server?.let { baseUrl(it) }

    private fun baseUrl(s: HttpServer) = "http://127.0.0.1:${s.address.port}"

    /** Forgets every user's data and reloads the data file (relative dates start again from today). */
    fun reset() = synchronized(lock) {
        users.clear()
        loaded = null
    }

    /** E-mail addresses of the users seen so far. */
    fun users(): List<String> = synchronized(lock) { users.values.map { it.email } }

    /**
     * Everything stored for a user ([user] = e-mail address or the sign-in token `user:<email>`):
     * profile, exercise/module/program progress, notes, meditations, questionnaires, sessions,
     * devices, mood entries, prompt requests, roundtable registrations. Empty object if unknown.
     */
    fun state(user: String): JsonObject = synchronized(lock) {
        val snapshot = users[user.removePrefix("user:").trim().lowercase()]?.snapshot() ?: return JsonObject(emptyMap())
        Json.parseToJsonElement(snapshot.toString().replace("{server}", baseUrl ?: "")).asObject()
    }

    /** The bearer token the sign-in stand-in issues for [email] (the API reads the user from it). */
    fun tokenFor(email: String): String = "user:$email"

    internal fun user(email: String): UserState = users.getOrPut(email.lowercase()) { UserState(email) }

    /** Runs the server from the command line: `StubServer [port]`; stops on Ctrl-C. */
    @JvmStatic
    fun main(args: Array<String>) {
        println("evleno stand-in server at " + start(args.firstOrNull()?.toIntOrNull() ?: 8765))
        Thread.currentThread().join()
    }

    // ---- request handling ----

    private fun serve(exchange: HttpExchange) {
        try {
            val origin = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}")
            val response = try {
                route(exchange)
            } catch (e: StubHttpError) {
                StubResponse.json(e.status, obj("status" to e.status, "message" to e.message))
            } catch (e: Exception) {
                StubResponse.json(500, obj("status" to 500, "message" to e.toString()))
            }
            val bytes = if (response.contentType.startsWith("application/json") || response.contentType.startsWith("text/")) {
                String(response.bytes, Charsets.UTF_8).replace("{server}", origin).toByteArray()
            } else response.bytes
            exchange.responseHeaders.add("Content-Type", response.contentType)
            if (exchange.requestMethod == "HEAD" || response.status == 204) {
                exchange.sendResponseHeaders(response.status, -1)
            } else {
                exchange.sendResponseHeaders(response.status, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
        } catch (_: Exception) {
            // client went away
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange): StubResponse {
        val path = exchange.requestURI.rawPath
        val segments = path.split('/').filter { it.isNotEmpty() }.map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        val method = exchange.requestMethod.uppercase()
        return when (segments.firstOrNull()) {
            "api" -> {
                val query = parseQuery(exchange.requestURI.rawQuery)
                val raw = exchange.requestBody.readBytes()
                val body: JsonElement = if (raw.isEmpty() || String(raw).isBlank()) JsonNull else try {
                    Json.parseToJsonElement(String(raw, Charsets.UTF_8))
                } catch (e: Exception) {
                    fail(400, "request body is not JSON")
                }
                val headers = exchange.requestHeaders
                val request = ApiRequest(
                    method, segments.drop(1), query, body,
                    apiKey = headers["X-API-Key"]?.firstOrNull(),
                    authorization = headers.getFirst("Authorization"),
                )
                synchronized(lock) { StubApi.handle(request) }
            }
            "growthbook" -> {
                if (segments.getOrNull(1) != "api" || segments.getOrNull(2) != "features") fail(404, "no such page")
                // Any client key after /api/features, or none at all, gets the same feature set,
                // and dateUpdated is always the time of the request; GrowthBook's own features
                // endpoint serves the features of the named client key and reports when they last
                // changed.
                StubResponse.json(200, obj("status" to 200, "features" to catalogue.growthBookFeatures, "dateUpdated" to StubTime.nowIso()))
            }
            "media" -> media(segments.lastOrNull() ?: "")
            "web" -> synchronized(lock) { web(segments.drop(1)) }
            null -> StubResponse.text(page("Evleno stand-in server", "<p>API under <code>/api</code>, web app under <code>/web</code>.</p>"), type = "text/html")
            else -> fail(404, "no such page")
        }
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        val out = LinkedHashMap<String, String>()
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach { part ->
            val k = URLDecoder.decode(part.substringBefore('='), Charsets.UTF_8)
            val v = URLDecoder.decode(part.substringAfter('=', ""), Charsets.UTF_8)
            out.putIfAbsent(k, v)
        }
        return out
    }

    /**
     * Only the file name is used, because callers pass just the last path segment, so any folders
     * in the media path are ignored. The body depends on that name alone: .png and .jpg names both
     * get a PNG whose colour comes from the name's hash, and every .wav or .mp3 name gets the same
     * silent WAV. A media CDN instead returns the stored file at the full path, in that file's own
     * format, so an .mp3 or .jpg address here yields bytes of another format.
     */
    private fun media(name: String): StubResponse = when {
        name.endsWith(".png") || name.endsWith(".jpg") -> StubResponse(200, "image/png", StubMedia.png(name))
        name.endsWith(".wav") || name.endsWith(".mp3") -> StubResponse(200, "audio/wav", StubMedia.silentWav())
        else -> fail(404, "no such media file")
    }

    // ---- web app pages (BASE_WEB_APP_URL) ----

    private fun page(title: String, body: String) =
        "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>${esc(title)}</title></head><body><h1>${esc(title)}</h1>$body</body></html>"

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun html(title: String, body: String) = StubResponse.text(page(title, body), type = "text/html")

    private fun findSession(id: String?): Pair<UserState, JsonObject>? =
        users.values.firstNotNullOfOrNull { u -> u.sessions[id]?.let { u to it } }

    private fun web(segments: List<String>): StubResponse {
        val id = segments.getOrNull(1)
        return when (segments.firstOrNull()) {
            "static" -> media(segments.lastOrNull() ?: "")
            "video" -> {
                val (_, s) = findSession(id) ?: fail(404, "no such session")
                val expert = s.o("therapist")?.let { "${it.ss("firstName")} ${it.ss("lastName")}" } ?: "your expert"
                html("Video session", "<p id=\"who\">Session with ${esc(expert)} at ${esc(s.ss("startTime"))}</p>" +
                    "<p id=\"auth\"></p><script>var t=localStorage.getItem('UserAuthMobile');" +
                    "document.getElementById('auth').textContent=t?'Signed in':'Waiting for sign-in';</script>" +
                    "<a id=\"leave\" href=\"{server}/web/success-session/${esc(s.ss("id"))}\">Leave session</a>")
            }
            "success-session" -> {
                val (u, s) = findSession(id) ?: fail(404, "no such session")
                if (s.ss("status") !in setOf("CANCELED", "CLOSED")) {
                    u.sessions[s.ss("id")] = s.with("status" to "CLOSED", "closedOn" to StubTime.nowIso())
                }
                html("Session finished", "<a id=\"feedback\" href=\"{server}/web/session-feedback/${esc(s.ss("id"))}\">Give feedback</a>")
            }
            "roundtable" -> {
                val rt = catalogue.roundtable(id ?: "") ?: fail(404, "no such roundtable")
                html(rt.ss("title"), "<p>${esc(rt.ss("content"))}</p><p id=\"room\">Video room of the roundtable (stand-in).</p>")
            }
            "session-feedback" -> html("Session feedback", "<a id=\"done\" href=\"{server}/web/after-session-uplift\">Done</a>")
            "calendar" -> {
                val uuid = (id ?: "").removeSuffix(".ics")
                val reg = users.values.firstNotNullOfOrNull { it.roundtables[uuid] } ?: fail(404, "no such registration")
                fun ics(t: String) = t.replace("-", "").replace(":", "")
                StubResponse.text(
                    "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//evleno stub//EN\r\nBEGIN:VEVENT\r\nUID:$uuid\r\n" +
                        "DTSTART:${ics(reg.ss("startTime"))}\r\nDTEND:${ics(reg.ss("endTime"))}\r\n" +
                        "SUMMARY:${reg.s("sessionTitle") ?: reg.ss("title")}\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n",
                    type = "text/calendar",
                )
            }
            else -> {
                val key = segments.joinToString("/")
                val p = catalogue.webPages.o(key) ?: fail(404, "no such page")
                html(p.ss("title"), p.ss("body").split("\n\n").joinToString("") { "<p>${esc(it)}</p>" })
            }
        }
    }
}
