package com.belretec.messenger.support

/**
 * The three identity states: unidentified, claimed with a name and email, or verified by a token.
 */
internal sealed class Identification {
    object Unidentified : com.belretec.messenger.support.Identification()

    data class Claimed(val name: String, val email: String) : com.belretec.messenger.support.Identification()

    data class Verified(val token: String) : com.belretec.messenger.support.Identification()
}
