/*
 * Builds an ItemLoader for Koin, resolving its four dependencies from the scope by parameter type;
 * the supplied parameters are not read.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ConversationViewModelFactory : (Scope, ParametersHolder) -> ItemLoader {
    override fun invoke(s: Scope, p: ParametersHolder) =
        ItemLoader(
            settingsService = s.get(),
            contactRepository = s.get(),
            navigationRouter = s.get(),
            conversationDao = s.get(),
        )
}
