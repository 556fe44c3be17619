/*
 * Lists the outcomes an authentication call reports as the next step.
 */
package com.evleno.app.shared.networking

enum class AuthNextStep {
    Unconfirmed, PasswordReset, Done, Unhandled, InvalidCredentials
}
