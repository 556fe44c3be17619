package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.DailyMeditationInteractor
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Provides a singleton instance of DailyMeditationInteractor.
 */
val DailyMeditationInteractorProvider = { overridingProvider: NoArgBindingDI<Any> ->
    DailyMeditationInteractor(
        overridingProvider.directDI.instance()
    )
}
