/*
 * Koin definition that creates FrontpageRepository from the article service and SDK coroutine
 * scope, resolved by the constructor's parameter types; parameters are unused.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class FrontpageRepositoryDefinition : Function2<Scope, ParametersHolder, FrontpageRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = FrontpageRepository(
        articleService = scope.get(),
        sdkScope = scope.get()
    )

}
