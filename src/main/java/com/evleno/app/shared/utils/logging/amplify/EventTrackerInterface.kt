/*
 * Declares analytics operations: logging an event and setting user id and properties.
 */
package com.evleno.app.shared.utils.logging.amplify

import com.evleno.app.shared.data.model.User

interface EventTrackerInterface {
    fun logEvent(event: Event)
    fun setUserProperties(user: User)
    fun setUserId(userId: String)
}
