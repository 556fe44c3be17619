/*
 * Builds a ConversationsViewModel for Koin, resolving both arguments from the scope and ignoring
 * passed parameters.
 */
package com.belretec.messenger.support

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ViewModelFactory : (Scope, ParametersHolder) -> ConversationsViewModel {
    override fun invoke(s: Scope, p: ParametersHolder) = ConversationsViewModel(s.get(), s.get())
}
