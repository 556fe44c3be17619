// Stand-in for Amplify's AuthSignUpOptions (com.amplifyframework.auth.options), written from the
// app's AuthenticatorClient: builder().userAttributes(list).build().
package com.amplifyframework.auth.options

import com.amplifyframework.auth.AuthUserAttribute

class AuthSignUpOptions private constructor(val userAttributes: List<AuthUserAttribute>) {
    class Builder internal constructor() {
        private var userAttributes: List<AuthUserAttribute> = emptyList()

        fun userAttributes(attributes: List<AuthUserAttribute>): Builder =
            apply { userAttributes = attributes.toList() }

        fun build(): AuthSignUpOptions = AuthSignUpOptions(userAttributes)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
