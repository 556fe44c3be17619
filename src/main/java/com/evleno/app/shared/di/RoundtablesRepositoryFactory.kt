package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.RoundtablesRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Singleton creator that builds a [RoundtablesRepository] from the bound roundtables API.
 */
internal object RoundtablesRepositoryFactory : (NoArgBindingDI<Any>) -> RoundtablesRepository {

    /**
     * Nothing is cached here, so how often a repository is built depends on how this creator is
     * bound.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): RoundtablesRepository {
        return RoundtablesRepository(
            binding.instance()
        )
    }
}
