/*
 * Settings read once from JVM system properties, when the object is first used. Each value falls
 * back to its default if the property is unset, and later property changes are never seen.
 */
package com.evleno.app.shared

/**
 * The build's environment settings. The servers' addresses and keys are read from system
 * properties; by default they point at the stand-in server on this machine (stubs/), and no key
 * is set ("none" where a library needs some value to start; it names no project).
 */
object EnvironmentConfig {
    /**
     * ENVIRONMENT defaults to neither of these values.
     */
    const val ENV_DEMO = "demo"
    const val ENV_PROD = "prod"
    const val VERSION = "1.0.0"

    /** Base address of the servers, e.g. http://127.0.0.1:8765 (property `evleno.server`). */
    val SERVER_URL: String = System.getProperty("evleno.server", "http://127.0.0.1:8765")
    /**
     * Built from SERVER_URL, so a server value ending in / gives a doubled slash before api.
     */
    val API_BASE_URL = "$SERVER_URL/api"
    val BASE_WEB_APP_URL = "$SERVER_URL/web"
    val GROWTH_BOOK_HOST_URL = "$SERVER_URL/growthbook/"
    val ENVIRONMENT: String = System.getProperty("evleno.environment", "local")
    val API_KEY: String = System.getProperty("evleno.apiKey", "")
    val AMPLIFY_CONFIG_FILE: String = System.getProperty("evleno.amplifyConfig", "amplify_configuration_demo")
    val AMPLITUDE_API_KEY: String = System.getProperty("evleno.amplitudeApiKey", "none")
    val DIXA_API_KEY: String = System.getProperty("evleno.dixaApiKey", "")
    val GROWTH_BOOK_API_KEY_ANDROID: String = System.getProperty("evleno.growthBookApiKey", "")
    /**
     * Reads the same property as the Android key, so both keys always hold the same value.
     */
    val GROWTH_BOOK_API_KEY_IOS: String = System.getProperty("evleno.growthBookApiKey", "")
}
