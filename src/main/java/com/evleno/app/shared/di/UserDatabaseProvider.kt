package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.UserDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Provides a singleton instance of UserDatabase.
 */
val UserDatabaseProvider = { overridingProvider: NoArgBindingDI<Any> ->
    UserDatabase(overridingProvider.directDI.instance())
}
