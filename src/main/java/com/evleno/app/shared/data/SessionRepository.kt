/*
 * Forwards questionnaire, expert and session requests to SessionsApi and returns its results
 * unchanged, each method being a single suspending API call. Only the upcoming-sessions query adds
 * input of its own, the current time as an ISO string from Platform.
 */
package com.evleno.app.shared.data

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.local.Database
import com.evleno.app.shared.data.remote.SessionsApi
import com.evleno.app.shared.data.remote.model.RemoteExpert
import com.evleno.app.shared.data.remote.model.RemoteNewSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNextSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNoMatchSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteQuestionnaire
import com.evleno.app.shared.data.remote.model.RemoteSession

class SessionRepository(
    private val db: Database,
    private val api: SessionsApi
) {
    /**
     * Posting the questionnaire yields the list of experts the API returns for it.
     */
    suspend fun saveQuestionnaire(remoteQuestionnaire: RemoteQuestionnaire): List<RemoteExpert> =
        api.postQuestionnaire(remoteQuestionnaire)

    /**
     * The nullable result passes through from the API as is.
     */
    suspend fun getFullExpert(expertUuid: String): RemoteExpert? =
        api.getFullExpert(expertUuid)

    suspend fun scheduleFirstSession(newSessionRequest: RemoteNewSessionRequest) {
        api.createNewSession(newSessionRequest)
    }

    suspend fun scheduleNextSession(nextSessionRequest: RemoteNextSessionRequest) {
        api.createNextSession(nextSessionRequest)
    }

    suspend fun sendNoMatchExpertRequest(nextSessionRequest: RemoteNoMatchSessionRequest) {
        api.createNoMatchSession(nextSessionRequest)
    }

    /**
     * The current time is read on every call, so each call asks for sessions from that moment on.
     */
    suspend fun getUpcomingSessionsFromNow(): List<RemoteSession> =
        api.getUpcomingSessions(Platform().getISOStringDateForNow())

    suspend fun getSession(sessionId: String): RemoteSession =
        api.getSession(sessionId)

    suspend fun pickTimeSlot(sessionId: String, timeSlotPicked: String) {
        api.patchSessionSchedule(sessionId, timeSlotPicked)
    }

    suspend fun rejectProposedSessionTimes(sessionId: String) {
        api.rejectProposedSessionTimes(sessionId)
    }

    /**
     * Cancel and postpone share one API call: cancel sends a reason, postpone sends none.
     */
    suspend fun cancel(sessionId: String, reason: String) {
        api.cancelOrPostponeSession(sessionId, reason)
    }

    suspend fun postpone(sessionId: String) {
        api.cancelOrPostponeSession(sessionId)
    }

}
