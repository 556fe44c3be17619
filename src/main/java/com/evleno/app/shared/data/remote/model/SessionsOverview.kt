/*
 * Serializable summary of the session count and latest session, read-only outside the class.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

@Serializable
class SessionsOverview {
    var numberOfSessions: Int = 0
        private set
    var lastSession: RemoteSession? = null
        private set
}
