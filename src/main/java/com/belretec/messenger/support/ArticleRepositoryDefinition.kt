/*
 * Koin definition that builds ArticleRepository2 with its attachment repository resolved from the
 * scope; parameters are ignored.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ArticleRepositoryDefinition : Function2<Scope, ParametersHolder, ArticleRepository2> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) = ArticleRepository2(
        attachmentRepository = scope.get()
    )
}
