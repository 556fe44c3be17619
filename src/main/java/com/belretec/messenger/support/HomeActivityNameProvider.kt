/*
 * Ignores the Koin scope and parameters and always returns the fully qualified class name of the
 * home activity.
 */
package com.belretec.messenger.support

import com.belretec.messenger.ui.home.DixaMessengerHomeActivity
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HomeActivityNameProvider : (Scope, ParametersHolder) -> String {
    override fun invoke(scope: Scope, parameters: ParametersHolder): String {
        return DixaMessengerHomeActivity::class.java.name
    }
}
