/*
 * Koin definition that builds a FormRepository from the scope's unqualified FormsService and
 * ignores the passed parameters. If no FormsService definition exists, Koin throws.
 */
package com.belretec.messenger.support

import com.belretec.messenger.form.without.conversation.data.network.FormsService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FormsServiceDefinition : Function2<Scope, ParametersHolder, FormRepository> {
    override fun invoke(scope: Scope, holder: ParametersHolder): FormRepository {
        return FormRepository(
            scope.get<FormsService>(
                FormsService::class,
                null,
                null
            )
        )
    }
}
