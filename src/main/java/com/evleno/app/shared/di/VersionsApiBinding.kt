/*
 * Builds a VersionsApi from two clients taken from the Kodein container: first the untagged
 * JsonNonAuthClient, then the untagged JsonAuthClient. Each lookup uses its own TypeReference
 * subclass, so the two distinct types resolve separately and neither can stand in for the other.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.VersionsApi
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.networking.JsonNonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object VersionsApiBinding : (NoArgBindingDI<*>) -> VersionsApi {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): VersionsApi {
        // The value is discarded. It only makes the JVM initialize VersionsApi before the lookups.
        VersionsApi.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        // The non-auth client is resolved first. If it is missing, the call throws here and the
        // auth lookup never runs.
        val token = typeToken(VersionsApiNonAuthClientTypeReference().superType)
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonNonAuthClient>, JsonNonAuthClient::class.java),
            null
        )
        
        val clientNoAuth = (instance1 as com.evleno.app.shared.networking.JsonNonAuthClient)
        // This is the same container as di, fetched again for the second lookup.
        val di2 = ((noArgBindingDI) as DirectDIAware).directDI
        val token2 = typeToken(VersionsApiAuthClientTypeReference().superType)
        val instance2: Any = di2.`Instance`(
            GenericJVMTypeTokenDelegate(token2 as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        val clientAuth = (instance2 as com.evleno.app.shared.networking.JsonAuthClient)
        // Argument order matters: the non-auth client goes first and the auth client second,
        // matching the constructor's parameter order.
        val versionsApi = VersionsApi( clientNoAuth,clientAuth)
        return versionsApi
    }
}
