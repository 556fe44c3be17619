/*
 * Top-level settings for the shared module, mostly read from EnvironmentConfig when this file's
 * values are first initialised. The legal page URLs are built by appending fixed paths to the web
 * app base URL.
 */
package com.evleno.app.shared.utils

import com.evleno.app.shared.EnvironmentConfig

val BASE_WEB_APP_URL = EnvironmentConfig.BASE_WEB_APP_URL
val SELF_PAID_TERMS_AND_CONDITIONS_URL = "$BASE_WEB_APP_URL/agbs-selfpaid"
val TERMS_AND_CONDITIONS_URL = "$BASE_WEB_APP_URL/terms-of-use"
val PRIVACY_URL = "$BASE_WEB_APP_URL/privacy"
val FEEDBACK_CONTACT_EMAIL = "feedback@app.example"
val FEEDBACK_CONTACT_ROUNDTABLES = "roundtables@app.example"
val FEEDBACK_CONTACT_ROUNDTABLES_SUBJECT = "User feedback"
val VERSION = EnvironmentConfig.VERSION
/**
 * The file name embeds VERSION, so each version string gives a different database file, for
 * example "2.3" gives "app-2.3.db".
 */
val DATABASE_FILENAME = "app-$VERSION.db"
val AMPLIFY_CONFIG_FILE = EnvironmentConfig.AMPLIFY_CONFIG_FILE
val AMPLITUDE_API_KEY = EnvironmentConfig.AMPLITUDE_API_KEY
val DIXA_API_KEY = EnvironmentConfig.DIXA_API_KEY
val GROWTH_BOOK_API_KEY_ANDROID = EnvironmentConfig.GROWTH_BOOK_API_KEY_ANDROID
val GROWTH_BOOK_API_KEY_IOS = EnvironmentConfig.GROWTH_BOOK_API_KEY_IOS
val GROWTH_BOOK_HOST_URL = EnvironmentConfig.GROWTH_BOOK_HOST_URL
val ENVIRONMENT = EnvironmentConfig.ENVIRONMENT
val ENV_DEMO = EnvironmentConfig.ENV_DEMO
val ENV_PROD = EnvironmentConfig.ENV_PROD
