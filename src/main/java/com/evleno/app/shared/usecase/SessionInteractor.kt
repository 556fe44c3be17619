/*
 * Implements the session use cases as thin adapters over SessionRepository. Each method converts
 * domain models such as SessionNew, SessionNext or SessionNoMatch into a Remote request, calls one
 * repository method, and maps any remote result back with fromRemote or from. The class holds no
 * state of its own apart from the repository and a logger, so calls can come in any order;
 * saveQuestionnaire is the one method that chains several repository calls.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.ExpertAvailability
import com.evleno.app.shared.data.model.Questionnaire
import com.evleno.app.shared.data.model.Session
import com.evleno.app.shared.data.model.SessionNew
import com.evleno.app.shared.data.model.SessionNext
import com.evleno.app.shared.data.model.SessionNoMatch
import com.evleno.app.shared.data.model.SessionTimeSlotPick
import com.evleno.app.shared.data.remote.model.RemoteNewSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNextSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteNoMatchSessionRequest
import com.evleno.app.shared.data.remote.model.RemoteQuestionnaire
import com.evleno.app.shared.data.remote.model.RemoteTimeInterval
import com.evleno.app.shared.data.remote.repositories.SessionRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import org.kodein.di.instance

class SessionInteractor(private val sessionRepository: SessionRepository) : SessionsUseCase {

    private val logger: Logger by GlobalInjector.container.di.instance()


    /**
     * The match list is fetched first, then getFullExpert runs once per kept match, one after
     * another, so three matches cost four requests in all. Two matches give two experts, and an
     * empty list gives an empty result with no profile calls.
     */
    override suspend fun saveQuestionnaire(questionnaire: Questionnaire): List<Expert> {
        // Only the first three matches are loaded with their full profiles
        return sessionRepository.saveQuestionnaire(RemoteQuestionnaire.from(questionnaire)).take(3).map {
            Expert.fromRemote(sessionRepository.getFullExpert(it.id))
        }
    }

    override suspend fun requestFirstSession(sessionNew: SessionNew) {
        // Throws IllegalStateException when no expert was selected, before any request is built or
        // sent.
        val selectedExpert = checkNotNull(sessionNew.selectedExpert)
        sessionRepository.scheduleFirstSession(
            RemoteNewSessionRequest(
                timeIntervals = sessionNew.timeIntervals.map { RemoteTimeInterval.from(it) },
                selectedExpertUuid = selectedExpert.id
            )
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun requestNextSession(sessionNext: SessionNext) {
        // Only each interval's start time is sent, as a UTC string, so end times are dropped here.
        // A new Platform is created for every interval.
        sessionRepository.scheduleNextSession(
            RemoteNextSessionRequest(
                selectedSlots = sessionNext.timeIntervals.map { Platform().toUTCString(it.startTime) },
                phoneNumber = sessionNext.phoneNumber,
                timeSlotsComments = sessionNext.additionalTimeSelectionComment,
                sessionType = RemoteNextSessionRequest.Companion.SessionType.NEXT_SESSION.value
            )
        )
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun requestEmptySession(sessionNext: SessionNext) {
        // Uses the same endpoint as requestNextSession, but sends no slots and the EMPTY_SESSION
        // type. The phone number and comment are still passed on.
        sessionRepository.scheduleNextSession(
            RemoteNextSessionRequest(
                selectedSlots = emptyList(),
                phoneNumber = sessionNext.phoneNumber,
                timeSlotsComments = sessionNext.additionalTimeSelectionComment,
                sessionType = RemoteNextSessionRequest.Companion.SessionType.EMPTY_SESSION.value
            )
        )
    }

    /**
     * Unlike requestNextSession, whole intervals are sent as RemoteTimeInterval values, not start
     * strings. specialDetails becomes the reason for the missing match.
     */
    override suspend fun requestNoMatchedExpertSession(sessionNoMatch: SessionNoMatch) {
        sessionRepository.sendNoMatchExpertRequest(
            RemoteNoMatchSessionRequest(
                timeIntervals = sessionNoMatch.timeIntervals.map { RemoteTimeInterval.from(it) },
                phoneNumber = sessionNoMatch.phoneNumber,
                timeSlotsComments = sessionNoMatch.additionalTimeSelectionComment,
                reasonForNoMatch = sessionNoMatch.specialDetails
            )
        )
    }

    /**
     * Which sessions count as upcoming is left to the repository. Each one is mapped to a domain
     * Session in the order returned.
     */
    override suspend fun getUpcomingSessions(): List<Session> =
        sessionRepository.getUpcomingSessionsFromNow().map { Session.fromRemote(it) }

    override suspend fun getFullExpertProfile(expertUuid: String): Expert =
        Expert.fromRemote(sessionRepository.getFullExpert(expertUuid))

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun getSession(sessionId: String): Session =
        Session.fromRemote(sessionRepository.getSession(sessionId))

    /**
     * Returns null when the repository has no last session, with no mapping done.
     */
    override suspend fun getLastSession(): Session? =
        sessionRepository.getLastSession()?.let { Session.fromRemote(it) }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun pickTimeSlot(sessionTimeSlotPick: SessionTimeSlotPick) {
        // Sends only the session id and the picked slot. Any checks on whether the slot was
        // offered are left to the repository.
        sessionRepository.pickTimeSlot(sessionTimeSlotPick.sessionId, sessionTimeSlotPick.timeSlotPicked)
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun rejectSession(sessionId: String) {
        sessionRepository.rejectProposedSessionTimes(sessionId)
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun cancelSession(sessionId: String, reason: String) {
        sessionRepository.cancel(sessionId, reason)
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun postponeSession(sessionId: String) {
        sessionRepository.postpone(sessionId)
    }

    /**
     * The repository's availability data is converted as a whole by ExpertAvailability.from.
     */
    override suspend fun getExpertAvailability(expertUuid: String): ExpertAvailability =
        ExpertAvailability.from(sessionRepository.getExpertAvailability(expertUuid))

}
