/*
 * Builds the OkHttp client that Koin provides. One application interceptor asks BuildInfoProvider
 * to load, then rewrites each outgoing request to carry fixed Origin and User-Agent headers. The
 * client also pings its connections every three seconds.
 */
package com.belretec.messenger.support

import android.os.Build
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HttpClientDefinition : Function2<Scope, ParametersHolder, OkHttpClient> {

    /**
     * header() replaces any existing value with the same name, so these two headers win over
     * anything a caller set. For example, User-Agent becomes "Android 14" on that release.
     */
    private fun Interceptor.Chain.addSdkHeaders(buildInfoProvider: BuildInfoProvider): Response {
        buildInfoProvider.ensureLoaded()

        val userAgent = "Android ${Build.VERSION.RELEASE}"
        val origin = "Dixa Messenger SDK Android/1.6.1"
        val requestWithSdkHeaders = request().newBuilder()
            .header("Origin", origin)
            .header("User-Agent", userAgent)
            .build()
        return proceed(requestWithSdkHeaders)
    }

    override fun invoke(scope: Scope, parameters: ParametersHolder): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        val buildInfoProvider = scope.get<BuildInfoProvider>()
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS)
        val builder = OkHttpClient.Builder()
        builder.addInterceptor { chain -> chain.addSdkHeaders(buildInfoProvider) }
        // The ping interval applies to HTTP/2 and web socket connections; plain HTTP/1 calls are
        // unaffected.
        return builder.pingInterval(3, TimeUnit.SECONDS).build()
    }
}
