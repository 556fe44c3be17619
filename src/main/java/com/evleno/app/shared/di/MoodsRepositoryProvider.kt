/*
 * Creates a MoodsRepository whose only dependency, MoodsApi, is fetched from the Kodein container
 * when invoke runs, so that API must already be bound.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.MoodsApi
import com.evleno.app.shared.data.remote.repositories.moodJournal.MoodsRepository
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object MoodsRepositoryProvider : (NoArgBindingDI<Any>) -> MoodsRepository {
    override fun invoke(singleton: NoArgBindingDI<Any>): MoodsRepository {
        return MoodsRepository(singleton.instance<MoodsApi>())
    }
}
