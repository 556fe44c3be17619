/*
 * Builds the SettingsRepository for Koin from three dependencies resolved from the scope and a
 * fixed language list.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Factory for the settings repository singleton with its dependencies.
 */
private object SettingsServiceFactory : (Scope, ParametersHolder) -> SettingsRepository {

    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SettingsRepository {
        // Duplicates in Languages.AVAILABLE_LANGUAGES are dropped by distinct, which keeps the
        // order of first occurrences, so each language is offered once.
        return SettingsRepository(
            settingsService = scope.get(),
            languageRepository = scope.get(),
            availableLanguages = Languages.AVAILABLE_LANGUAGES.toList().distinct(),
            appRepository = scope.get()
        )
    }
}
