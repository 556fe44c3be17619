/*
 * Closed set of two submission states, Pending and Done, as singletons.
 */
package com.belretec.messenger.support

internal sealed class SubmitState {

    object Pending : SubmitState()
    object Done : SubmitState()
}
