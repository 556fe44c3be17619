/*
 * Passes downstream only VerificationState values of type Status whose code is
 * VERIFICATION_FAILED, NOT_VERIFIED, VERIFICATION_DELAYED or VERIFICATION_SUCCEED. Other states
 * and other codes are dropped silently. Any value that is not a VerificationState makes the cast
 * throw ClassCastException.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.flow.FlowCollector

internal class StatusFilterCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val it: com.belretec.messenger.support.IdentifierVerifier.VerificationState = value as com.belretec.messenger.support.IdentifierVerifier.VerificationState
        if (it is com.belretec.messenger.support.IdentifierVerifier.VerificationState.Status) {
            val status: com.belretec.messenger.support.IdentifierVerifier.VerificationState.Status = it
            if (status.code == com.belretec.messenger.support.IdentifierVerifier.VerificationState.Status.Code.VERIFICATION_FAILED || status.code == com.belretec.messenger.support.IdentifierVerifier.VerificationState.Status.Code.NOT_VERIFIED || status.code == com.belretec.messenger.support.IdentifierVerifier.VerificationState.Status.Code.VERIFICATION_DELAYED || status.code == com.belretec.messenger.support.IdentifierVerifier.VerificationState.Status.Code.VERIFICATION_SUCCEED) {
                downstream.emit(value)
            }
        }
    }
}
