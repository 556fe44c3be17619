/*
 * Outcome of a verify attempt: pending, failed, or succeeded with the verified token.
 */
package com.belretec.messenger.support

internal sealed class VerifyResult {
    object Pending : com.belretec.messenger.support.VerifyResult()

    data class Success(val identification: Identification.Verified) : com.belretec.messenger.support.VerifyResult()

    object Failure : com.belretec.messenger.support.VerifyResult()
}
