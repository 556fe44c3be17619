// Stand-in for Amplify's entry point (com.amplifyframework.core.Amplify, Amplify Android), written
// from the app's AuthenticatorClient: addPlugin, configure, Auth, Hub. No AWS service is reached:
// Auth works on the in-memory user pool of com.amplifyframework.auth.cognito.InMemoryUserPool.
//
// Differences from a real Amplify, on purpose: adding the plugin again or configuring again in the
// same process is accepted (a test run builds several AuthenticatorClients in one JVM), and
// reset() (stand-in only, for tests) forgets plugins, configuration, Hub subscribers and the pool.
package com.amplifyframework.core

import android.content.Context
import com.amplifyframework.auth.AuthCategory
import com.amplifyframework.auth.cognito.AWSCognitoAuthPlugin
import com.amplifyframework.auth.cognito.InMemoryUserPool
import com.amplifyframework.hub.HubCategory
import com.amplifyframework.hub.HubChannel
import com.amplifyframework.hub.HubEvent

object Amplify {
    @JvmField
    val Auth: AuthCategory = AuthCategory()

    @JvmField
    val Hub: HubCategory = HubCategory()

    @Volatile
    private var authPlugin: AWSCognitoAuthPlugin? = null

    @Volatile
    private var configuration: AmplifyConfiguration? = null

    /** Adds the Cognito auth plugin; Auth works once a plugin is added and configure has run. */
    @JvmStatic
    fun addPlugin(plugin: AWSCognitoAuthPlugin) {
        authPlugin = plugin
    }

    /**
     * Configures the added plugins. Publishes InitializationStatus.SUCCEEDED on the AUTH channel
     * when an auth plugin was added, else FAILED (and Auth calls keep failing).
     */
    @JvmStatic
    fun configure(configuration: AmplifyConfiguration, context: Context) {
        this.configuration = configuration
        val status = if (authPlugin != null) InitializationStatus.SUCCEEDED else InitializationStatus.FAILED
        Hub.publish(HubChannel.AUTH, HubEvent(status.toString()))
    }

    /** True once configure has run with the auth plugin added. */
    internal val isAuthReady: Boolean
        get() = authPlugin != null && configuration != null

    /** Stand-in only, for tests: back to a fresh process (no plugin, not configured, no users). */
    @JvmStatic
    fun reset() {
        authPlugin = null
        configuration = null
        Hub.clearSubscribers()
        InMemoryUserPool.reset()
    }
}
