/*
 * Outcome of an identify attempt: idle, pending, failed, or succeeded with the claimed name and
 * email.
 */
package com.belretec.messenger.support

internal sealed class IdentifyResult {
    object Idle : com.belretec.messenger.support.IdentifyResult()

    object Pending : com.belretec.messenger.support.IdentifyResult()

    data class Success(val identification: Identification.Claimed) : com.belretec.messenger.support.IdentifyResult()

    object Failure : com.belretec.messenger.support.IdentifyResult()
}
