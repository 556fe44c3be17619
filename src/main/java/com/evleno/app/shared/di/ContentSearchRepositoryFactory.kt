package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.ContentSearchRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Singleton creator that builds a [ContentSearchRepository] from the bound content search API.
 */

internal object ContentSearchRepositoryFactory : (NoArgBindingDI<Any>) -> ContentSearchRepository {

    /**
     * The lookup happens only when this creator is invoked, so the API binding may be declared
     * later.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): ContentSearchRepository {
        return ContentSearchRepository(
            binding.instance()
        )
    }
}
