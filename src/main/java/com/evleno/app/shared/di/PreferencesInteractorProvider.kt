package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.PreferencesInteractor
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Provides a singleton instance of PreferencesInteractor.
 */
val PreferencesInteractorProvider = { overridingProvider: NoArgBindingDI<Any> ->
    PreferencesInteractor(
        overridingProvider.directDI.instance(),
        overridingProvider.directDI.instance(),
        overridingProvider.directDI.instance(),
    )
}
