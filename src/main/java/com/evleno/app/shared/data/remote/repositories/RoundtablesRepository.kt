/*
 * Wraps the roundtables API and turns its remote records into Roundtable, MyRoundtable and
 * RoundtableEvent.Registration models. The user's registrations, from getMyRoundtables or
 * unregister, are paired with a full Roundtable by matching roundtableId against a freshly fetched
 * getRoundtables list. All five methods are suspend calls annotated with the same three client
 * exceptions.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.data.model.roundtables.MyRoundtable
import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import com.evleno.app.shared.data.remote.api.RoundtablesAPI
import com.evleno.app.shared.data.remote.model.roundtables.RegisterRemoteRoundtable
import com.evleno.app.shared.data.remote.model.roundtables.UnregisterRoundtableEvent
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class RoundtablesRepository(private val roundTableAPI: RoundtablesAPI) {

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getRoundtables(): List<Roundtable> {
        return roundTableAPI.getRoundtables().map { Roundtable.fromRemote(it) }
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getMyRoundtables(): List<MyRoundtable> {
        return roundTableAPI.getMyRoundtables().map {
            // getRoundtables runs inside map, so the full list is fetched once per registration;
            // three registrations make 1 + 3 API calls. first throws NoSuchElementException if no
            // roundtable has that id.
            val roundtable = getRoundtables().first { me -> me.id == it.roundtableId }
            MyRoundtable.fromRemote(it, roundtable)
        }
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getRoundtableRegistrations(): List<RoundtableEvent.Registration> {
        // Reads the same endpoint as getMyRoundtables but skips the roundtable lookup, so it makes
        // a single request.
        return roundTableAPI.getMyRoundtables().map { RoundtableEvent.Registration.fromRemote(it) }
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun register(registerRoundtable: RegisterRemoteRoundtable): RoundtableEvent.Registration {
        return RoundtableEvent.Registration.fromRemote(roundTableAPI.register(registerRoundtable))
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun unregister(uuid: String): MyRoundtable {
        // The request carries a default-constructed UnregisterRoundtableEvent.
        val remoteRegistration = roundTableAPI.unregister(uuid, UnregisterRoundtableEvent())
        // Same lookup as getMyRoundtables; first throws NoSuchElementException if the returned
        // roundtableId is not in the list.
        val roundtable = getRoundtables().first { it.id == remoteRegistration.roundtableId }
        return MyRoundtable.fromRemote(remoteRegistration, roundtable)
    }

}
