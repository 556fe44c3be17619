/*
 * Produces a MoodsApi for a no-argument Kodein binding. It resolves the container's untagged
 * JsonAuthClient and wraps it in a new MoodsApi.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.MoodsApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object MoodsApiBinding : (NoArgBindingDI<*>) -> MoodsApi {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): MoodsApi {
        // The value is ignored. Touching the companion triggers JVM initialization of MoodsApi if
        // still pending.
        MoodsApi.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        val token = typeToken(MoodsApiClientTypeReference().superType)
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        // The cast throws ClassCastException if the resolved instance is not a JsonAuthClient.
        val client = (instance1 as com.evleno.app.shared.networking.JsonAuthClient)
        val moodsApi = MoodsApi( client)
        return moodsApi
    }
}
