/*
 * Serializable unregister payload whose status is UNREGISTERED unless another value is supplied.
 */
package com.evleno.app.shared.data.remote.model.roundtables

import kotlinx.serialization.Serializable

@Serializable
data class UnregisterRoundtableEvent(
    val status: String = "UNREGISTERED",
)
