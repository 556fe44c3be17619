// Stand-in for the GrowthBook Kotlin SDK's default network client
// (com.sdk.growthbook.Network.DefaultGBNetworkClient), written from the app's AndroidFeatureABTest,
// which constructs it with no arguments. A plain java.net.HttpURLConnection GET, run on a daemon
// background thread.
package com.sdk.growthbook.Network

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DefaultGBNetworkClient : NetworkDispatcher {

    override fun get(url: String, onSuccess: (String) -> Unit, onError: (Throwable) -> Unit) {
        executor.execute {
            val body = try {
                fetch(url)
            } catch (e: Exception) {
                onError(e)
                return@execute
            }
            onSuccess(body)
        }
    }

    private fun fetch(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "GET"
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            val status = connection.responseCode
            if (status !in 200..299) throw java.io.IOException("GET $url: HTTP $status")
            return connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 10_000

        val executor: ExecutorService = Executors.newCachedThreadPool { task ->
            Thread(task, "growthbook-network").apply { isDaemon = true }
        }
    }
}
