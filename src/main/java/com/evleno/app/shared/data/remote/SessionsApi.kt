/*
 * Wraps JsonAuthClient calls to the backend for questionnaire matching, expert lookup, session
 * proposals, session listing, scheduling and cancellation. Each method joins a companion endpoint
 * constant with an optional id path segment and passes along either a request object or a small
 * map. The class holds no state beyond the client, so calls need no particular order.
 */
package com.evleno.app.shared.data.remote

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteExpert
import com.evleno.app.shared.data.remote.model.RemoteNewSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNextSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNoMatchSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteQuestionnaire
import com.evleno.app.shared.data.remote.model.RemoteSession
import com.evleno.app.shared.networking.JsonAuthClient

class SessionsApi(
    private val client: JsonAuthClient
) {
    // region postQuestionnaire
    suspend fun postQuestionnaire(
        questionnaire: RemoteQuestionnaire
    ): List<RemoteExpert> {
        return client.post(QUESTIONNAIRE_ENDPOINT, questionnaire)
    }
    // endregion

    // region getFullExpert
    suspend fun getFullExpert(
        expertUuid: String
    ): RemoteExpert {
        // The expert uuid is appended as a raw path segment, so it is not encoded here.
        return client.get("$EXPERTS_ENDPOINT/$expertUuid")
    }
    // endregion

    // region createNewSession
    suspend fun createNewSession(
        newSessionRequest: RemoteNewSessionRequest
    ): Unit {
        // New, next and no-match proposals all post to the same endpoint, so only the request body
        // type tells them apart.
        return client.post(SESSION_PROPOSAL_ENDPOINT, newSessionRequest)
    }
    // endregion

    // region createNextSession
    suspend fun createNextSession(
        nextSessionRequest: RemoteNextSessionRequest
    ): Unit {
        return client.post(SESSION_PROPOSAL_ENDPOINT, nextSessionRequest)
    }
    // endregion

    // region createNoMatchSession
    suspend fun createNoMatchSession(
        noMatchSessionRequest: RemoteNoMatchSessionRequest
    ): Unit {
        return client.post(SESSION_PROPOSAL_ENDPOINT, noMatchSessionRequest)
    }
    // endregion

    // region getUpcomingSessions
    suspend fun getUpcomingSessions(
        startingFrom: String,
    ): List<RemoteSession> {
        // The starting point goes in a parameter map rather than the path.
        return client.get(SESSIONS_ENDPOINT, mapOf("startingFrom" to startingFrom))
    }
    // endregion

    // region getSession
    suspend fun getSession(
        sessionId: String,
    ): RemoteSession {
        return client.get("$SESSIONS_ENDPOINT/$sessionId")
    }
    // endregion

    // region patchSessionSchedule
    suspend fun patchSessionSchedule(
        sessionId: String,
        timeSlotPicked: String
    ): Unit {
        // The chosen slot is sent under the key timeSlotUser, not the parameter's own name.
        return client.patch(
            "$SESSION_SCHEDULING_ENDPOINT/$sessionId",
            mapOf("timeSlotUser" to timeSlotPicked)
        )
    }
    // endregion

    // region rejectProposedSessionTimes
    suspend fun rejectProposedSessionTimes(
        sessionId: String
    ): Unit {
        // Shares the cancel endpoint with cancelOrPostponeSession, and the fixed user_rejected
        // reason is the only difference.
        return client.post(
            "$SESSION_CANCEL_ENDPOINT/$sessionId",
            mapOf("cancelReason" to "user_rejected")
        )
    }
    // endregion

    // region cancelOrPostponeSession
    suspend fun cancelOrPostponeSession(
        sessionId: String,
        cancellationReason: String? = null
    ): Unit {
        // A null reason falls back to postponed, so calling with only a session id reports a
        // postponement.
        return client.post(
            "$SESSION_CANCEL_ENDPOINT/$sessionId",
            mapOf("cancelReason" to (cancellationReason ?: "postponed"))
        )
    }
    // endregion

    companion object {
        /**
         * Every endpoint is built from the base URL once, when the companion object is first
         * initialized.
         */
        private val QUESTIONNAIRE_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/questionnaire"
        private val EXPERTS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/experts"
        private val SESSION_PROPOSAL_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/form"
        private val SESSIONS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/sessions"
        private val SESSION_SCHEDULING_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/scheduling"
        private val SESSION_CANCEL_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/cancel-session"
    }
}
