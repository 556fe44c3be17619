package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.AppDatabaseWrapper
import com.evleno.app.shared.data.local.ModuleDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Singleton creator that builds a [ModuleDatabase] on top of the bound [AppDatabaseWrapper].
 */
internal object ModuleDatabaseFactory : (NoArgBindingDI<Any>) -> ModuleDatabase {

    /**
     * ModuleDatabase receives whatever AppDatabaseWrapper the container supplies, and that
     * binding's scope decides whether it is shared.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): ModuleDatabase {
        val appDatabaseWrapper = binding.instance<AppDatabaseWrapper>()
        return ModuleDatabase(appDatabaseWrapper)
    }
}
