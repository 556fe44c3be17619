package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.NoteRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Singleton creator that builds a [NoteRepository] from the bound notes API.
 */

internal object NoteRepositoryFactory : (NoArgBindingDI<Any>) -> NoteRepository {

    /**
     * Kodein picks the instance by the constructor's parameter type and throws if none is bound.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): NoteRepository {
        return NoteRepository(
            binding.instance()
        )
    }
}
