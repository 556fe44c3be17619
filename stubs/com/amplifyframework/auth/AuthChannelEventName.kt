// Stand-in for Amplify's AuthChannelEventName (com.amplifyframework.auth), written from the app's
// AuthenticatorClient: the names of the events on HubChannel.AUTH that it handles. The in-memory
// user pool publishes SIGNED_IN / SIGNED_OUT on sign-in / sign-out, SESSION_EXPIRED from
// InMemoryUserPool.expireSession() and USER_DELETED from InMemoryUserPool.deleteUser().
package com.amplifyframework.auth

enum class AuthChannelEventName {
    SIGNED_IN,
    SIGNED_OUT,
    SESSION_EXPIRED,
    USER_DELETED
}
