/*
 * Forwards session scheduling work to SessionsApi. This covers posting a questionnaire to get
 * experts, reading expert details and availability, and creating first, next or no-match session
 * requests. It also reads upcoming, single and last sessions and picks, rejects, cancels or
 * postpones a session's schedule. Each method passes its arguments to one api call and returns the
 * result unchanged. Only some methods carry @Throws with the three client exceptions; the rest
 * declare none.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.local.UserDatabase
import com.evleno.app.shared.data.remote.api.SessionsApi
import com.evleno.app.shared.data.remote.model.RemoteExpert
import com.evleno.app.shared.data.remote.model.RemoteExpertAvailability
import com.evleno.app.shared.data.remote.model.RemoteNewSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNextSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNoMatchSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteQuestionnaire
import com.evleno.app.shared.data.remote.model.RemoteSession
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class SessionRepository(private val db: UserDatabase, private val api: SessionsApi) {

    // API calls
    suspend fun saveQuestionnaire(remoteQuestionnaire: RemoteQuestionnaire): List<RemoteExpert> {
        return this.api.postQuestionnaire(remoteQuestionnaire)
    }

    suspend fun getFullExpert(expertUuid: String): RemoteExpert {
        return this.api.getFullExpert(expertUuid)
    }

    /**
     * The return type is inferred from createNewSession, as with the other expression-bodied
     * methods.
     */
    suspend fun scheduleFirstSession(newSessionRequest: RemoteNewSessionRequest) = this.api.createNewSession(newSessionRequest)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun scheduleNextSession(nextSessionRequest: RemoteNextSessionRequest) = this.api.createNextSession(nextSessionRequest)

    suspend fun sendNoMatchExpertRequest(nextSessionRequest: RemoteNoMatchSessionRequest) = this.api.createNoMatchSession(nextSessionRequest)

    suspend fun getUpcomingSessionsFromNow(): List<RemoteSession> {
        // The current time is formatted as an ISO string on every call, so the list starts at the
        // moment of the request.
        return this.api.getUpcomingSessions(Platform().getISOStringDateForNow())
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getSession(sessionId: String): RemoteSession {
        return this.api.getSession(sessionId)
    }

    /**
     * A null result from the API is passed through to the caller unchanged.
     */
    suspend fun getLastSession(): RemoteSession? {
        return this.api.getLastSession()
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun pickTimeSlot(sessionId: String, timeSlotPicked: String) = this.api.patchSessionSchedule(sessionId, timeSlotPicked)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun rejectProposedSessionTimes(sessionId: String) = this.api.rejectProposedSessionTimes(sessionId)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun cancel(sessionId: String, reason: String) = this.api.cancelOrPostponeSession(sessionId, reason)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun postpone(sessionId: String) = this.api.cancelOrPostponeSession(sessionId)

    suspend fun getExpertAvailability(expertUuid: String): RemoteExpertAvailability {
        // Fetched per call for the given expert; nothing is cached in this repository.
        return this.api.getExpertAvailability(expertUuid)
    }

}
