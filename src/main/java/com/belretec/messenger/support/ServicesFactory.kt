/*
 * Koin factory that builds an ArticleRepository from seven dependencies, each resolved from the
 * scope by the type of the constructor parameter in that position.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ServicesFactory : Function2<Scope, ParametersHolder, ArticleRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ArticleRepository {
        return ArticleRepository(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
