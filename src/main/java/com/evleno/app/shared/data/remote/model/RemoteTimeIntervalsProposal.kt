/*
 * Wraps a list of remote time intervals as one serializable proposal.
 */
package com.evleno.app.shared.data.remote.model

import kotlinx.serialization.Serializable

/**
 * Compiles only if RemoteTimeInterval is serializable too.
 */
@Serializable
data class RemoteTimeIntervalsProposal(
    val timeIntervals: List<RemoteTimeInterval>,
)
