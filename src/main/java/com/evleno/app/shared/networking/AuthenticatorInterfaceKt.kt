/*
 * Runs a suspend block only when isSignedIn reports a signed-in user.
 */
@file:JvmName("AuthenticatorInterfaceKt")

package com.evleno.app.shared.networking

suspend fun AuthenticatorInterface.executeIfSignedIn(
    function: (suspend () -> Unit)
) {
    if (!isSignedIn()) return
    function()
}
