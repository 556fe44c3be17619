/*
 * Creates a RoundtablesAPI when a no-argument Kodein binding is invoked. It resolves the untagged
 * JsonAuthClient from the direct container and supplies it as the sole constructor argument.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.RoundtablesAPI
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object RoundtablesApiBinding : (NoArgBindingDI<*>) -> RoundtablesAPI {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): RoundtablesAPI {
        // The value is unused. Accessing the companion only causes JVM initialization of
        // RoundtablesAPI.
        RoundtablesAPI.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        val token = typeToken(RoundtablesApiClientTypeReference().superType)
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        // The cast fails with ClassCastException if the binding returns anything other than
        // JsonAuthClient.
        val client = (instance1 as com.evleno.app.shared.networking.JsonAuthClient)
        val roundtablesApi = RoundtablesAPI( client)
        return roundtablesApi
    }
}
