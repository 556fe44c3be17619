/*
 * Contract for passing the user's name and email to the support messenger.
 */
package com.evleno.app.shared.utils

interface DixaMessengerInitialiser {
    fun setUserDetails(name: String, email: String)
}
