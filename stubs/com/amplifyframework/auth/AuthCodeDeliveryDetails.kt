// Stand-in for Amplify's AuthCodeDeliveryDetails (com.amplifyframework.auth), the success value of
// resendSignUpCode, which the app's AuthenticatorClient receives but does not read. The in-memory
// user pool "delivers" codes by logging them (see InMemoryUserPool.lastCode).
package com.amplifyframework.auth

/** Where a code went: the account's e-mail. */
data class AuthCodeDeliveryDetails(val destination: String)
