/*
 * Serializable pair of version strings, one for iOS and one for Android.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class RemoteSupportedVersion(
    val iOS: String,
    val android: String
)
