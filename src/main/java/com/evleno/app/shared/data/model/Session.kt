/*
 * Holds one session and builds it from its network form, RemoteSession. fromRemote copies the
 * remote fields, converts the expert through Expert.fromRemote and the raw status text through
 * Status.from, and turns a missing start time into an empty string. Status is a closed set of
 * singleton objects, and each one carries the exact text it stands for.
 */
package com.evleno.app.shared.data.model

import com.evleno.app.shared.data.remote.model.RemoteSession
import kotlinx.serialization.Serializable

@Serializable
data class Session(
    val id: String,
    val expert: Expert?,
    val userUuid: String,
    val expertUuid: String?,
    val startTime: String,
    val status: Status,
    val schedule: List<String>,
    val expertMessage: String?,
    val roomUrl: String?,
) {
    @Serializable
    sealed class Status(val value: String) {
        @Serializable object Closed : Status("CLOSED")
        @Serializable object Canceled : Status("CANCELED")
        @Serializable object New : Status("NEW")
        @Serializable object Unscheduled : Status("UNSCHEDULED")
        @Serializable object NextSession : Status("NEXT_SESSION")
        @Serializable object UserRejected : Status("USER_REJECTED")
        @Serializable object Dash : Status("-")
        @Serializable object ExpertRejected : Status("EXPERT_REJECTED")
        @Serializable object ManualScheduling : Status("MANUAL_SCHEDULING")
        @Serializable object ExpertRequested : Status("EXPERT_REQUESTED")
        @Serializable object WaitingForExpertsAnswer : Status("WAITING_FOR_EXPERTS_ANSWER")
        @Serializable object ProposalToUser : Status("PROPOSAL_TO_USER")
        /**
         * Empty matches a blank string only, so from("") gives Empty while from(null) or
         * from("closed") gives Unknown, because matching is exact and case-sensitive.
         */
        @Serializable object Empty : Status("")
        @Serializable object Unknown : Status("UNKNOWN")

        companion object {
            // Unmatched or missing values map to Unknown
            fun from(value: String?): Status = when (value) {
                Closed.value -> Closed
                Canceled.value -> Canceled
                New.value -> New
                Unscheduled.value -> Unscheduled
                NextSession.value -> NextSession
                UserRejected.value -> UserRejected
                Dash.value -> Dash
                ExpertRejected.value -> ExpertRejected
                ManualScheduling.value -> ManualScheduling
                ExpertRequested.value -> ExpertRequested
                WaitingForExpertsAnswer.value -> WaitingForExpertsAnswer
                ProposalToUser.value -> ProposalToUser
                Empty.value -> Empty
                else -> Unknown
            }
        }
    }

    /**
     * Gives false when roomUrl is null, and otherwise runs a case-sensitive substring test
     * anywhere in the URL.
     */
    fun shouldOpenInBrowser() = roomUrl?.contains("sample-clinic.zoom") ?: false

    companion object {
        /**
         * Example: a remote session with status "NEW", no expert and a null start time becomes
         * Status.New, a null expert and a startTime of "".
         */
        fun fromRemote(remoteSession: RemoteSession): Session {
            return Session(
                id = remoteSession.id,
                expert = remoteSession.expert?.let { Expert.fromRemote(it) },
                userUuid = remoteSession.userUuid,
                expertUuid = remoteSession.expertUuid,
                startTime = remoteSession.startTime ?: "",
                status = Status.from(remoteSession.status),
                schedule = remoteSession.schedule,
                expertMessage = remoteSession.expertMessage,
                roomUrl = remoteSession.wherebyRoomUrl,
            )
        }
    }
}
