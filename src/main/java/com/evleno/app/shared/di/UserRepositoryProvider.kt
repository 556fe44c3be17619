/*
 * Builds a UserRepository for a no-argument binding by resolving four dependencies from the
 * binding's direct container: the user database, user API, preferences repository and event
 * tracker. It passes them to the constructor by position. Each type token comes from the superType
 * of a per-dependency TypeReference subclass.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.UserDatabase
import com.evleno.app.shared.data.remote.api.UserApi
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.di.DirectDI
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * A stateless singleton of function type, usable as a binding lambda over NoArgBindingDI.
 */
@Suppress("UNCHECKED_CAST")
internal object UserRepositoryProvider : (NoArgBindingDI<*>) -> UserRepository {
    // Each dependency is looked up by its full generic type, taken from a TypeReference subclass.
    override fun invoke(it: NoArgBindingDI<*>): UserRepository {
        // Throws ClassCastException if the context is not DirectDIAware, before any dependency is
        // resolved.
        val di: DirectDI = (it as DirectDIAware).directDI
        // The four lookups run left to right in constructor parameter order. If any binding cannot
        // be resolved, the exception aborts construction.
        return UserRepository(
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(UserRepositoryUserDatabaseRef().superType) as JVMTypeToken<UserDatabase>,
                UserDatabase::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(UserRepositoryUserApiRef().superType) as JVMTypeToken<UserApi>,
                UserApi::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(UserRepositoryPreferencesRepositoryRef().superType) as JVMTypeToken<PreferencesRepository>,
                PreferencesRepository::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(UserRepositoryEventTrackerInterfaceRef().superType) as JVMTypeToken<EventTrackerInterface>,
                EventTrackerInterface::class.java)),
        )
    }

}
