/*
 * Maps stored gender strings to a sealed set of singleton objects, and back through each object's
 * value.
 */
package com.evleno.app.shared.data.model

sealed class Gender(val value: String) {

    object Female : Gender("woman")
    object Male : Gender("man")
    object NonBinary : Gender("non-binary")
    object Transgender : Gender("transgender")
    object PreferNotToShare : Gender("prefer-not-to-say")

    companion object {
        /**
         * A null or unrecognized string, including a differently cased one such as "Woman", yields
         * null rather than a default.
         */
        fun fromValue(identityValue: String?): Gender? =
            when (identityValue) {
                Female.value -> Female
                Male.value -> Male
                NonBinary.value -> NonBinary
                Transgender.value -> Transgender
                PreferNotToShare.value -> PreferNotToShare
                else -> null
            }
    }
}
