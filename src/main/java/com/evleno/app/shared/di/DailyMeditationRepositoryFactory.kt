/*
 * Builds a DailyMeditationRepository for the dependency container from the meditation database,
 * exercise database and meditation API bound there.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.DailyMeditationDatabase
import com.evleno.app.shared.data.local.ExerciseDatabase
import com.evleno.app.shared.data.remote.api.DailyMeditationApi
import com.evleno.app.shared.data.remote.repositories.DailyMeditationRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Singleton creator that builds a [DailyMeditationRepository] from the bound databases and API.
 */
internal object DailyMeditationRepositoryFactory : (NoArgBindingDI<Any>) -> DailyMeditationRepository {

    /**
     * Each call to binding.instance looks up one type in the container, so all three types must
     * already be bound when this runs.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): DailyMeditationRepository {
        // Arguments are positional, and each lookup names its type explicitly, so their order must
        // match the repository constructor.
        return DailyMeditationRepository(
            binding.instance<DailyMeditationDatabase>(),
            binding.instance<ExerciseDatabase>(),
            binding.instance<DailyMeditationApi>()
        )
    }
}
