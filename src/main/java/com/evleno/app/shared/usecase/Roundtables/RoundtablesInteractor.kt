/*
 * Keeps roundtables and the user's event registrations in two replayed shared flows, and exposes
 * views that join them. The fetch methods load each list from the repository and push it into its
 * flow. On failure they log the error and emit nothing, so the last value stays. register and
 * unregister call the repository first, then rebuild the registrations list from the replay cache
 * and re-emit it, which refreshes every joined view. Each view attaches to every event the
 * registration with a matching eventId and drops events for which shouldBeHidden() returns true.
 */
package com.evleno.app.shared.usecase.Roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.data.remote.model.roundtables.RegisterRemoteRoundtable
import com.evleno.app.shared.data.remote.repositories.RoundtablesRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

import org.kodein.di.instance

class RoundtablesInteractor(
    private val roundtablesRepository: RoundtablesRepository,
) : RoundtablesUseCase {

    /**
     * Resolved from the global container through a property delegate rather than passed in through
     * the constructor.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()

    /**
     * The latest list is replayed to new collectors; combine emits only after both
     * flows have produced a value.
     */
    private val _roundtablesFlow: MutableSharedFlow<List<Roundtable>> = MutableSharedFlow(replay = 1)
    private val _roundtableRegistrationsFlow: MutableSharedFlow<List<RoundtableEvent.Registration>> =
        MutableSharedFlow(replay = 1)
    
    /**
     * Shared by both getRoundtables overloads and getRoundtableFlow. A roundtable whose events are
     * all hidden stays in the list with an empty events list.
     */
    private val _fullRoundtablesFlow: Flow<List<Roundtable>> = _roundtablesFlow.combine(
        _roundtableRegistrationsFlow
    ) { roundtables, registrations ->
        roundtables.map { roundtable ->
            roundtable.copy(
                events = roundtable.events
                    .map {
                        // When several registrations share an eventId, only the first in list
                        // order is attached; no match sets registration to null.
                        it.copy(
                            registration = registrations.firstOrNull { registration ->
                                registration.eventId == it.eventId
                            },
                        )
                    }
                    .filter {
                        !it.shouldBeHidden()
                    }
            )
        }
    }

    /**
     * Worked example: count = 3 takes the 6 earliest events across all roundtables, attaches
     * registrations, removes hidden ones, then keeps at most 3. If four of those six are hidden,
     * only two are returned, even when later visible events exist.
     */
    override fun getLatestEvents(count: Int): Flow<List<RoundtableEvent>> =
        _roundtablesFlow.combine(
            _roundtableRegistrationsFlow
        ) { roundtables, registrations ->
            roundtables
                .flatMap { it.events }
                .sortedBy { it.startTime }
                .take(count * 2) // take double number to allow for filtered out events
                .map {
                    it.copy(
                        registration = registrations.firstOrNull { registration ->
                            registration.eventId == it.eventId
                        },
                    )
                }
                .filter { !it.shouldBeHidden() }
                .take(count)
        }

    override suspend fun fetchRoundtables() {
        try {
            val roundtables = roundtablesRepository.getRoundtables()
            // Replaces the whole list; with replay = 1, later collectors see only this latest
            // value.
            _roundtablesFlow.emit(roundtables)
        } catch (e: Exception) {
            logger.error("Error on fetching roundtables: ", e)
        }
    }

    override suspend fun fetchRegistrations() {
        try {
            val registrations = roundtablesRepository.getRoundtableRegistrations()
            _roundtableRegistrationsFlow.emit(registrations)
        } catch (e: Exception) {
            logger.error("Error on fetching roundtable registrations: ", e)
        }
    }

    /**
     * Repository exceptions propagate to the caller, and nothing is emitted when the call fails.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun register(roundtableEvent: RoundtableEvent): RoundtableEvent.Registration {
        val registration = roundtablesRepository.register(
            RegisterRemoteRoundtable(
                event = roundtableEvent.toRemote(),
                id = roundtableEvent.roundtableId,
                title = roundtableEvent.sessionTitle,
            )
        )

        // Until a registrations list has been emitted, the new registration starts from an
        // empty list.
        val updatedList = _roundtableRegistrationsFlow.replayCache.lastOrNull().orEmpty().plus(registration)
        _roundtableRegistrationsFlow.emit(updatedList)
        return registration
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun unregister(uuid: String) {
        roundtablesRepository.unregister(uuid)
        // Expects a registrations list to have been emitted by fetchRegistrations or register;
        // with an empty replay cache, last() throws. Every entry with this uuid is removed.
        val updatedList =
            _roundtableRegistrationsFlow.replayCache.last().filter { it.uuid != uuid }
        _roundtableRegistrationsFlow.emit(updatedList)
    }

    /**
     * Matching is exact membership of focusTopic in each roundtable's focuses.
     */
    override fun getRoundtables(focusTopic: String): Flow<List<Roundtable>> =
        _fullRoundtablesFlow.map { roundtables ->
            roundtables.filter { roundtable ->
                roundtable.focuses.contains(focusTopic)
            }
        }

    override fun getRoundtableFlow(roundtableId: String): Flow<Roundtable?> {
        return _fullRoundtablesFlow.map { roundtables ->
            // no roundtables loaded yet yields null
            if (roundtables.isEmpty()) null else roundtables.first { it.id == roundtableId }
        }
    }

    /**
     * The joined list with no filtering by focus or id.
     */
    override fun getRoundtables(): Flow<List<Roundtable>> = _fullRoundtablesFlow
}
