/*
 * Wraps the backend's questionnaire, expert, session and availability endpoints as suspend calls
 * over one shared JsonAuthClient. Each method builds an absolute URL from the companion constants,
 * sometimes adding an id as a path segment, and hands it to the client's get, post or patch. The
 * declared return type tells the client what to decode the response into, and Unit means the
 * response body is not used. The class holds no state besides the client and enforces no call
 * order.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteExpert
import com.evleno.app.shared.data.remote.model.RemoteExpertAvailability
import com.evleno.app.shared.data.remote.model.RemoteNewSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNextSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNoMatchSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteQuestionnaire
import com.evleno.app.shared.data.remote.model.RemoteSession
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

// Infrastructure: Remote API for sessions and questionnaires
// Handles all HTTP communication for expert matching and session management

// Relevant Endpoints for Endpoint functions
// POST /questionnaire
// GET /experts/{expertUuid}
// POST /sessions
// GET /sessions
// GET /sessions/{sessionId}
// GET /sessions/last
// PATCH /scheduling/{sessionId}
// POST /cancel-session/{sessionId}
// GET /expert-availability/{expertUuid}
class SessionsApi(private val client: JsonAuthClient) {

    /**
     * Posts the user's questionnaire answers and decodes the response as the list of matching
     * experts.
     */
    suspend fun postQuestionnaire(questionnaire: RemoteQuestionnaire): List<RemoteExpert> {
        return client.post(
            endpoint = QUESTIONNAIRE_ENDPOINT,
            body = questionnaire
        )
    }

    /**
     * The uuid becomes the last path segment, e.g. "abc" gives the experts URL followed by "/abc".
     */
    suspend fun getFullExpert(expertUuid: String): RemoteExpert {
        return client.get(
            endpoint = "$EXPERTS_ENDPOINT/$expertUuid"
        )
    }

    /**
     * The new, next and no-match creation methods all post to the same sessions URL and differ
     * only in the request type sent as the body.
     */
    suspend fun createNewSession(newSessionRequest: RemoteNewSessionRequest): Unit {
        return client.post(
            endpoint = SESSION_PROPOSAL_ENDPOINT,
            body = newSessionRequest
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun createNextSession(nextSessionRequest: RemoteNextSessionRequest): Unit {
        return client.post(
            endpoint = SESSION_PROPOSAL_ENDPOINT,
            body = nextSessionRequest
        )
    }

    suspend fun createNoMatchSession(noMatchSessionRequest: RemoteNoMatchSessionRequest): Unit {
        return client.post(
            endpoint = SESSION_PROPOSAL_ENDPOINT,
            body = noMatchSessionRequest
        )
    }

    /**
     * startingFrom is forwarded under that query key even when null, and how a null value is sent
     * depends on JsonAuthClient.
     */
    suspend fun getUpcomingSessions(startingFrom: String?): List<RemoteSession> {
        return client.get(
            endpoint = SESSIONS_ENDPOINT,
            attributeMap = mapOf("startingFrom" to startingFrom)
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getSession(sessionId: String): RemoteSession {
        return client.get(
            endpoint = "$SESSIONS_ENDPOINT/${sessionId}"
        )
    }

    // NOTE: NULLABLE - the response body may deserialize to null
    suspend fun getLastSession(): RemoteSession? {
        return client.get(
            endpoint = LAST_SESSION_ENDPOINT
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun patchSessionSchedule(sessionId: String, timeSlotPicked: String): Unit {
        // The body is a single-entry map, so picking "10:00" for session 7 sends
        // timeSlotUser=10:00 to the scheduling URL ending in "/7".
        return client.patch(
            endpoint = "$SESSION_SCHEDULING_ENDPOINT/$sessionId",
            body = mapOf("timeSlotUser" to timeSlotPicked)
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun rejectProposedSessionTimes(sessionId: String): Unit {
        // Rejecting proposed times reuses the cancel endpoint with the fixed reason
        // "user_rejected" rather than a separate route.
        return client.post(
            endpoint = "$SESSION_CANCEL_ENDPOINT/$sessionId",
            body = mapOf("cancelReason" to "user_rejected")
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun cancelOrPostponeSession(sessionId: String, cancellationReason: String? = null): Unit {
        // A null reason falls back to "postponed", so cancelOrPostponeSession("7") posts
        // cancelReason=postponed, while passing "illness" sends that string instead.
        return client.post(
            endpoint = "${SESSION_CANCEL_ENDPOINT}/$sessionId",
            body = mapOf("cancelReason" to (cancellationReason ?: "postponed"))
        )
    }

    suspend fun getExpertAvailability(expertUuid: String): RemoteExpertAvailability {
        return client.get(
            endpoint = "$EXPERT_AVAILABILITY_ENDPOINT/$expertUuid"
        )
    }

    /**
     * Every URL is built once, when the companion is first initialized, from
     * EnvironmentConfig.API_BASE_URL. SESSION_PROPOSAL_ENDPOINT and SESSIONS_ENDPOINT hold the
     * same string, and LAST_SESSION_ENDPOINT is that string plus "/last".
     */
    companion object {
        private val QUESTIONNAIRE_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/questionnaire"
        private val EXPERTS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/experts"
        private val EXPERT_AVAILABILITY_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/expert-availability"
        private val SESSION_PROPOSAL_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/sessions"
        private val SESSIONS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/sessions"
        private val SESSION_SCHEDULING_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/scheduling"
        private val SESSION_CANCEL_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/cancel-session"
        private val LAST_SESSION_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/sessions/last"
    }
}
