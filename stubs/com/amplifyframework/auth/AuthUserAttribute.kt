// Stand-in for Amplify's user attributes (com.amplifyframework.auth.AuthUserAttribute and
// AuthUserAttributeKey), written from the app's AuthenticatorClient: name(), email() and
// custom("custom:...") keys with string values, sent with sign-up.
package com.amplifyframework.auth

/** An attribute key; keyString is the attribute's name in the user pool ("email", "custom:x"). */
class AuthUserAttributeKey private constructor(val keyString: String) {
    override fun equals(other: Any?): Boolean = other is AuthUserAttributeKey && other.keyString == keyString
    override fun hashCode(): Int = keyString.hashCode()
    override fun toString(): String = keyString

    /**
     * Only name, email and custom exist here, while Amplify's key also has factories for the other
     * standard attributes, such as phoneNumber.
     */
    companion object {
        @JvmStatic
        fun name(): AuthUserAttributeKey = AuthUserAttributeKey("name")

        @JvmStatic
        fun email(): AuthUserAttributeKey = AuthUserAttributeKey("email")

        /** A custom attribute; the "custom:" prefix is added when the key lacks it. */
        @JvmStatic
        fun custom(key: String): AuthUserAttributeKey =
            AuthUserAttributeKey(if (key.startsWith("custom:")) key else "custom:$key")
    }
}

data class AuthUserAttribute(val key: AuthUserAttributeKey, val value: String)
