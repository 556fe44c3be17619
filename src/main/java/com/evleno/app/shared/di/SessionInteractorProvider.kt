package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.SessionInteractor
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Provides a singleton instance of SessionInteractor.
 */
val SessionInteractorProvider = { overridingProvider: NoArgBindingDI<Any> ->
    SessionInteractor(
        overridingProvider.directDI.instance()
    )
}
