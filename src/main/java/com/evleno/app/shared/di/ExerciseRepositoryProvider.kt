/*
 * Builds an ExerciseRepository for a no-argument binding by resolving five dependencies from the
 * binding's direct container and passing them by position. Each lookup takes a type token from its
 * own TypeReference subclass and pairs it with the raw class. Construction succeeds only if the
 * container can supply an instance for every one of the five types.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.ExerciseDatabase
import com.evleno.app.shared.data.remote.api.ExerciseApi
import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.data.remote.repositories.ExerciseRepository
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository

import org.kodein.di.DirectDI
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * A stateless singleton of function type, so it can be passed wherever a binding lambda over
 * NoArgBindingDI is expected.
 */
@Suppress("UNCHECKED_CAST")
internal object ExerciseRepositoryProvider : (NoArgBindingDI<*>) -> ExerciseRepository {
    // Each dependency is looked up by its full generic type, taken from a TypeReference subclass.
    override fun invoke(it: NoArgBindingDI<*>): ExerciseRepository {
        // Throws ClassCastException if the context is not DirectDIAware, before any dependency is
        // resolved.
        val di: DirectDI = (it as DirectDIAware).directDI
        // Arguments are resolved left to right in the constructor's parameter order. If one lookup
        // throws, the later ones never run and no repository is built.
        return ExerciseRepository(
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(ExerciseRepositoryExerciseDatabaseRef().superType) as JVMTypeToken<ExerciseDatabase>,
                ExerciseDatabase::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(ExerciseRepositoryExerciseApiRef().superType) as JVMTypeToken<ExerciseApi>,
                ExerciseApi::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(ExerciseRepositoryVersionsApiRef().superType) as JVMTypeToken<VersionsApi>,
                VersionsApi::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(ExerciseRepositoryPreferencesRepositoryRef().superType) as JVMTypeToken<PreferencesRepository>,
                PreferencesRepository::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(ExerciseRepositoryUserRepositoryRef().superType) as JVMTypeToken<UserRepository>,
                UserRepository::class.java)),
        )
    }

}
