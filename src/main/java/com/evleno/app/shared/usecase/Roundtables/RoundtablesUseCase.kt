/*
 * Declares the roundtable operations that callers use. Flow-returning getters let callers observe
 * events, roundtables and a single roundtable. Suspend methods load roundtables and registrations,
 * and register for or unregister from an event.
 */
package com.evleno.app.shared.usecase.Roundtables

import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import kotlinx.coroutines.flow.Flow

interface RoundtablesUseCase {

    /**
     * Returns a Flow of lists, so callers collect it to receive updated lists rather than reading
     * a single snapshot.
     */
    fun getLatestEvents(count: Int): Flow<List<RoundtableEvent>>

    fun getRoundtables(): Flow<List<Roundtable>>

    fun getRoundtables(focusTopic: String): Flow<List<Roundtable>>

    /**
     * The element type is nullable, so collectors must handle a null emission for this id.
     */
    fun getRoundtableFlow(roundtableId: String): Flow<Roundtable?>

    suspend fun fetchRoundtables()

    /**
     * Registering takes the whole event and returns its nested Registration type. Unregistering
     * takes only a uuid string.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun register(roundtableEvent: RoundtableEvent): RoundtableEvent.Registration

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun unregister(uuid: String)

    suspend fun fetchRegistrations()
}
