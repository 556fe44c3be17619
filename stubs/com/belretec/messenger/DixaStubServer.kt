// Stand-in for the chat service behind the Dixa Messenger SDK, which cannot be reached from here:
// keeps each user's conversation with support, takes the user's messages and the agents' replies,
// and the devices' push tokens. A JDK HttpServer on 127.0.0.1 (default port 8766, system property
// `evleno.dixaPort`; 0 = any free port), started in-process; state lives in memory. The protocol
// is described in MessengerWire.kt.
//
// It cannot reach Firebase either: a reply to a user who has registered tokens is queued as one
// push per token in [DixaStubServer.pushes] (data-only, the data the messenger's
// processNewMessage takes), and handed to [DixaStubServer.onPush] when one is set.
//
// Test hooks: conversation(email), postAgentReply(email, text), tokens, pushes, onPush, reset().
package com.belretec.messenger

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonPrimitive
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DixaStubServer {
    /** Port used when none is given: property `evleno.dixaPort`, else 8766. */
    val defaultPort: Int get() = Integer.getInteger("evleno.dixaPort", 8766)

    /** One push the server would have sent through Firebase. */
    data class Push(val token: String, val data: Map<String, String>)

    private class Conversation(val key: String) {
        var name: String = ""
        val messages = ArrayList<MessengerMessage>()
    }

    private class HttpError(val status: Int, message: String) : RuntimeException(message)

    private val lock = Any()
    private val conversations = LinkedHashMap<String, Conversation>()
    private val tokenOwners = LinkedHashMap<String, String?>()
    private val outbox = ArrayList<Push>()

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Called with each push as it is queued (on the thread that posted the reply). */
    @Volatile
    var onPush: ((Push) -> Unit)? = null

    /** Starts the server on 127.0.0.1:[port] (0 = any free port) unless it runs already; returns its base URL. */
    @Synchronized
    fun start(port: Int = defaultPort): String {
        server?.let { return baseUrl(it) }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50)
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "dixa-stub-http").apply { isDaemon = true } }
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

    /** Base URL of the running server (e.g. http://127.0.0.1:8766), or null. */
    val baseUrl: String? @Synchronized get() = server?.let { baseUrl(it) }

    private fun baseUrl(s: HttpServer) = "http://127.0.0.1:${s.address.port}"

    /** Forgets every conversation, token and queued push. */
    fun reset() = synchronized(lock) {
        conversations.clear()
        tokenOwners.clear()
        outbox.clear()
    }

    /** The conversation of the user with this e-mail address, oldest first (empty if none). */
    fun conversation(email: String): List<MessengerMessage> = synchronized(lock) {
        conversations[conversationKey(email)]?.messages?.toList() ?: emptyList()
    }

    /**
     * Posts [text] as a reply of the agent [agentName] to the user with this e-mail address, as
     * POST .../replies does, and queues a push for each of the user's tokens.
     */
    fun postAgentReply(email: String, text: String, agentName: String = "Support"): MessengerMessage {
        val pushes: List<Push>
        val message = synchronized(lock) {
            val m = add(email, MessengerMessage.AUTHOR_AGENT, agentName.ifBlank { "Support" }, text)
            pushes = tokenOwners.filterValues { it == m.conversationId }.keys.map { token ->
                Push(token, mapOf(
                    MessengerPush.DESTINATION to MessengerPush.DESTINATION_MESSENGER,
                    MessengerPush.CONVERSATION_ID to m.conversationId,
                    MessengerPush.MESSAGE_ID to m.id,
                    MessengerPush.AUTHOR_NAME to m.name,
                    MessengerPush.TEXT to m.text,
                ))
            }
            outbox.addAll(pushes)
            m
        }
        onPush?.let { deliver -> pushes.forEach(deliver) }
        return message
    }

    /** Registered push tokens, each with the user (lower-case e-mail) it was last registered for, or null. */
    val tokens: Map<String, String?> get() = synchronized(lock) { LinkedHashMap(tokenOwners) }

    /** Pushes queued so far, oldest first. */
    val pushes: List<Push> get() = synchronized(lock) { outbox.toList() }

    /** Runs the server from the command line: `DixaStubServer [port]`. */
    @JvmStatic
    fun main(args: Array<String>) {
        println("chat stand-in server at " + start(args.firstOrNull()?.toIntOrNull() ?: defaultPort))
        Thread.currentThread().join()
    }

    // ---- state changes (hold lock) ----

    private fun add(email: String, author: String, name: String, text: String): MessengerMessage {
        val key = conversationKey(email)
        if (key.isEmpty()) throw HttpError(400, "no user")
        if (text.isBlank()) throw HttpError(400, "empty message")
        val conversation = conversations.getOrPut(key) { Conversation(key) }
        if (author == MessengerMessage.AUTHOR_USER && name.isNotBlank()) conversation.name = name
        val now = Instant.now().truncatedTo(ChronoUnit.MILLIS)
        val message = MessengerMessage(
            id = UUID.randomUUID().toString(),
            conversationId = key,
            author = author,
            name = name,
            text = text.trim(),
            timestamp = DateTimeFormatter.ISO_INSTANT.format(now),
            time = now.toEpochMilli(),
        )
        conversation.messages.add(message)
        return message
    }

    // ---- request handling ----

    private fun serve(exchange: HttpExchange) {
        try {
            val (status, body) = try {
                route(exchange)
            } catch (e: HttpError) {
                e.status to """{"status":${e.status},"message":${JsonPrimitive(e.message ?: "")}}"""
            } catch (e: Exception) {
                500 to """{"status":500,"message":${JsonPrimitive(e.toString())}}"""
            }
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            if (body == null) {
                exchange.sendResponseHeaders(status, -1)
            } else {
                val bytes = body.toByteArray(Charsets.UTF_8)
                exchange.sendResponseHeaders(status, bytes.size.toLong())
                exchange.responseBody.write(bytes)
            }
        } catch (_: Exception) {
            // the client went away
        } finally {
            exchange.close()
        }
    }

    private fun route(exchange: HttpExchange): Pair<Int, String?> {
        val segments = exchange.requestURI.rawPath.split('/').filter { it.isNotEmpty() }
            .map { URLDecoder.decode(it.replace("+", "%2B"), Charsets.UTF_8) }
        val method = exchange.requestMethod.uppercase()
        if (segments.firstOrNull() != "messenger") throw HttpError(404, "no such page")
        val rest = segments.drop(1)
        val raw = String(exchange.requestBody.readBytes(), Charsets.UTF_8)
        return when {
            rest.size == 2 && rest[0] == "conversations" && method == "GET" -> synchronized(lock) {
                val key = conversationKey(rest[1])
                val c = conversations[key]
                200 to messengerJson.encodeToString(
                    MessengerConversation.serializer(),
                    MessengerConversation(key, c?.name ?: "", c?.messages?.toList() ?: emptyList()),
                )
            }
            rest.size == 3 && rest[0] == "conversations" && rest[2] == "messages" && method == "POST" -> {
                val req = parse(raw, SendMessageRequest.serializer())
                val m = synchronized(lock) { add(rest[1], MessengerMessage.AUTHOR_USER, req.name, req.text) }
                201 to messengerJson.encodeToString(MessengerMessage.serializer(), m)
            }
            rest.size == 3 && rest[0] == "conversations" && rest[2] == "replies" && method == "POST" -> {
                val req = parse(raw, AgentReplyRequest.serializer())
                if (req.text.isBlank()) throw HttpError(400, "empty message")
                201 to messengerJson.encodeToString(MessengerMessage.serializer(), postAgentReply(rest[1], req.text, req.agent))
            }
            rest.size == 1 && rest[0] == "tokens" && method == "POST" -> {
                val req = parse(raw, TokenRequest.serializer())
                if (req.token.isBlank()) throw HttpError(400, "no token")
                synchronized(lock) { tokenOwners[req.token] = req.user?.let(::conversationKey)?.ifEmpty { null } }
                204 to null
            }
            else -> throw HttpError(404, "no such page")
        }
    }

    private fun <T> parse(raw: String, serializer: KSerializer<T>): T = try {
        messengerJson.decodeFromString(serializer, raw.ifBlank { "{}" })
    } catch (e: Exception) {
        throw HttpError(400, "request body is not the expected JSON")
    }
}
