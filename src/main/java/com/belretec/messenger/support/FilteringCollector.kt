/*
 * Passes downstream only session errors whose reason is FormSubmissionFailed. Every value must be
 * a SessionError, or the cast throws ClassCastException.
 */
package com.belretec.messenger.support

import kotlinx.coroutines.flow.FlowCollector

internal class FilteringCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val reason = (value as ChatEvent.ErrorEvent.SessionError).reason
        when (reason) {
            is ChatEvent.ErrorEvent.SessionError.SessionErrorReason.FormSubmissionFailed -> downstream.emit(value)
            else -> Unit
        }
    }
}
