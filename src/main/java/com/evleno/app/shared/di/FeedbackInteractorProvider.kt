package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.FeedbackInteractor
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Provides a singleton instance of FeedbackInteractor.
 */
val FeedbackInteractorProvider = { overridingProvider: NoArgBindingDI<Any> ->
    FeedbackInteractor(
        overridingProvider.directDI.instance(),
        overridingProvider.directDI.instance(),
        overridingProvider.directDI.instance()
    )
}
