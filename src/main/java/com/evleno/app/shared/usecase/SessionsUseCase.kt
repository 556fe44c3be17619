/*
 * Declares the session and expert operations, all as suspend calls. They read the last and
 * upcoming sessions and turn a saved questionnaire into a list of experts. They request first,
 * next, empty or no-match sessions, act on an existing session by id, and load an expert's profile
 * and availability. Only the id-based actions, next and empty requests, and time-slot picking
 * carry @Throws with the auth, connectivity and retry error types. The other methods declare none.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.ExpertAvailability
import com.evleno.app.shared.data.model.Questionnaire
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.data.model.SessionNew
import com.evleno.app.shared.data.model.SessionNext
import com.evleno.app.shared.data.model.SessionNoMatch
import com.evleno.app.shared.data.model.SessionTimeSlotPick
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

interface SessionsUseCase {

    /**
     * The result is nullable, so callers must handle null here. getSession, by contrast, returns a
     * non-null Session for a given id.
     */
    suspend fun getLastSession(): Session?

    suspend fun saveQuestionnaire(questionnaire: Questionnaire): List<Expert>

    /**
     * Returns a plain list, not a Flow, so each call is a one-time read.
     */
    suspend fun getUpcomingSessions(): List<Session>

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getSession(sessionId: String): Session

    /**
     * Takes a free-form reason string alongside the id. The reject and postpone calls take only
     * the id.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun cancelSession(sessionId: String, reason: String)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun rejectSession(sessionId: String)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun postponeSession(sessionId: String)

    /**
     * Takes SessionNew and declares no exceptions. The next and empty requests below take
     * SessionNext and declare all three error types.
     */
    suspend fun requestFirstSession(sessionNew: SessionNew)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun requestNextSession(sessionNext: SessionNext)

    /**
     * Shares the SessionNext parameter type with requestNextSession.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun requestEmptySession(sessionNext: SessionNext)

    suspend fun requestNoMatchedExpertSession(sessionNoMatch: SessionNoMatch)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun pickTimeSlot(sessionTimeSlotPick: SessionTimeSlotPick)

    /**
     * Both expert lookups are keyed by the expert's uuid string and declare no exceptions.
     */
    suspend fun getFullExpertProfile(expertUuid: String): Expert

    suspend fun getExpertAvailability(expertUuid: String): ExpertAvailability

}
