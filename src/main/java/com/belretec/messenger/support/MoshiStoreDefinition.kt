/*
 * Koin definition that builds a MoshiStore from the scope's Context and Moshi instances, ignoring
 * any parameters.
 */
package com.belretec.messenger.support

import android.content.Context
import com.squareup.moshi.Moshi
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MoshiStoreDefinition: (Scope, ParametersHolder) -> MoshiStore{
    override fun invoke(p1: Scope, p2: ParametersHolder): MoshiStore = MoshiStore(p1.get<Context>(), p1.get<Moshi>())
}
