package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.Roundtables.RoundtablesInteractor
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Provides a singleton instance of RoundtablesInteractor.
 */
val RoundtablesInteractorProvider = { overridingProvider: NoArgBindingDI<Any> ->
    RoundtablesInteractor(
        overridingProvider.directDI.instance()
    )
}
