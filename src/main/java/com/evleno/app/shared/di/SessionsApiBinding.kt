/*
 * Produces a SessionsApi for a no-argument Kodein binding. It looks up the untagged JsonAuthClient
 * through a SessionsApiClientTypeReference token and constructs SessionsApi with it.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.SessionsApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object SessionsApiBinding : (NoArgBindingDI<*>) -> SessionsApi {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): SessionsApi {
        // The result is dropped. Reading it only triggers JVM initialization of SessionsApi.
        SessionsApi.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        val token = typeToken(SessionsApiClientTypeReference().superType)
        // The null tag selects the untagged JsonAuthClient, and Kodein throws when no such binding
        // exists.
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        val client = (instance1 as com.evleno.app.shared.networking.JsonAuthClient)
        val sessionsApi = SessionsApi( client)
        return sessionsApi
    }
}
