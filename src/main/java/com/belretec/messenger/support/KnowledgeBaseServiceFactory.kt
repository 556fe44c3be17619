/*
 * Koin definition that creates the knowledge base Retrofit service from the Retrofit instance
 * resolved in the given scope; the parameters are ignored.
 */
package com.belretec.messenger.support

import com.belretec.knowledgebase.data.network.KnowledgeBaseService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import retrofit2.Retrofit

internal object KnowledgeBaseServiceFactory : Function2<Scope, ParametersHolder, KnowledgeBaseService> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): KnowledgeBaseService {
        return scope.get<Retrofit>().create(KnowledgeBaseService::class.java)
    }
}
