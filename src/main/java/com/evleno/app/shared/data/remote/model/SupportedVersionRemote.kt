/*
 * Holds two version strings whose serialized keys are exactly "iOS" and "android", because no
 * field is renamed.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
data class SupportedVersionRemote(val iOS: String, val android: String,)
