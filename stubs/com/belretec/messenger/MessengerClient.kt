// Part of the stand-in for the Dixa Messenger SDK (com.belretec.messenger): the messenger's side of
// the loopback HTTP protocol in MessengerWire.kt, spoken with the stand-in chat server
// (DixaStubServer). Calls block; the messenger runs them on its own worker thread.
package com.belretec.messenger

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal class MessengerClient(private val baseUrl: String, private val apiKey: String) {

    /** The user's conversation, oldest message first. */
    fun conversation(email: String): MessengerConversation =
        messengerJson.decodeFromString(MessengerConversation.serializer(), request("GET", "conversations/${enc(email)}", null))

    /** Sends [text] as the user's message; returns it as the server stored it. */
    fun send(email: String, name: String, text: String): MessengerMessage {
        val body = messengerJson.encodeToString(SendMessageRequest.serializer(), SendMessageRequest(name, text))
        return messengerJson.decodeFromString(MessengerMessage.serializer(), request("POST", "conversations/${enc(email)}/messages", body))
    }

    /** Registers this device's push [token], for [email] when one is known. */
    fun registerToken(token: String, email: String?) {
        val body = messengerJson.encodeToString(TokenRequest.serializer(), TokenRequest(token, email?.takeIf { it.isNotBlank() }))
        request("POST", "tokens", body)
    }

    private fun enc(s: String) = URLEncoder.encode(conversationKey(s), "UTF-8").replace("+", "%20")

    private fun request(method: String, path: String, body: String?): String {
        val connection = URL("${baseUrl.trimEnd('/')}/messenger/$path").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 5000
            connection.readTimeout = 10000
            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("X-Api-Key", apiKey)
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.use { String(it.readBytes(), Charsets.UTF_8) } ?: ""
            if (status !in 200..299) throw IOException("chat server answered $status to $method /messenger/$path: $text")
            return text
        } finally {
            connection.disconnect()
        }
    }
}
