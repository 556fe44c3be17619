package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.moodJournal.PromptsRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Singleton creator that builds a [PromptsRepository] from the bound prompts API.
 */
internal object PromptsRepositoryFactory : (NoArgBindingDI<Any>) -> PromptsRepository {

    /**
     * The instance type is inferred from the constructor parameter, and a missing binding throws
     * when this runs.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): PromptsRepository {
        return PromptsRepository(
            binding.instance()
        )
    }
}
