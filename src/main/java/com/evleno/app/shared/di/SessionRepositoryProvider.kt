/*
 * Builds a SessionRepository that pairs local UserDatabase storage with the remote SessionsApi.
 * Both are resolved from the Kodein container when invoke runs, not when the object is loaded.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.UserDatabase
import com.evleno.app.shared.data.remote.api.SessionsApi
import com.evleno.app.shared.data.remote.repositories.SessionRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object SessionRepositoryProvider : (NoArgBindingDI<Any>) -> SessionRepository {
    override fun invoke(singleton: NoArgBindingDI<Any>): SessionRepository {
        return SessionRepository(singleton.instance<UserDatabase>(), singleton.instance<SessionsApi>())
    }
}
