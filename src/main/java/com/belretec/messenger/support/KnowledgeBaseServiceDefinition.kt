/*
 * Koin definition function that builds the knowledge base repository from three dependencies
 * resolved in the given scope.
 */
package com.belretec.messenger.support

import com.belretec.knowledgebase.data.network.KnowledgeBaseService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object KnowledgeBaseServiceDefinition: (Scope, ParametersHolder) -> KnowledgeBaseRepositoryImpl{
    /**
     * The parameters holder p2 goes unused; all three arguments come from p1.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): KnowledgeBaseRepositoryImpl = KnowledgeBaseRepositoryImpl(p1.get<KnowledgeBaseService>(), p1.get<AttachmentRepository>(), p1.get<ArticleApi>())
}
