/*
 * Serializable summary of a session count and the last session, defaulting to 0 and null, with
 * setters private to the class.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
class RemoteSessionsOverview {
    var numberOfSessions: Int = 0
        private set
    var lastSession: RemoteSession? = null
        private set
}
