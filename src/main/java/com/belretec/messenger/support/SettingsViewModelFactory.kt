package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a SuggestedArticlesViewModel from Koin; the article API is resolved by explicit class, and
 * parameters go unused.
 */
object SettingsViewModelFactory : (Scope, ParametersHolder) -> SuggestedArticlesViewModel {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SuggestedArticlesViewModel {
        return SuggestedArticlesViewModel(
            repository = scope.get(),
            settings = scope.get(ArticleApi::class),
            navigationRouter = scope.get(),
        )
    }
}
