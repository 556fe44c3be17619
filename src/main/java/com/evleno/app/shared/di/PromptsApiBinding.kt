/*
 * Builds a PromptsApi for a no-argument Kodein binding. It fetches the untagged JsonAuthClient via
 * a PromptsApiClientTypeReference token and passes it into the PromptsApi constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.PromptsApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object PromptsApiBinding : (NoArgBindingDI<*>) -> PromptsApi {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): PromptsApi {
        // The value is discarded. The reference only makes the JVM initialize PromptsApi first.
        PromptsApi.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        val token = typeToken(PromptsApiClientTypeReference().superType)
        // With a null tag, only the JsonAuthClient bound without a tag is returned.
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        val client = (instance1 as com.evleno.app.shared.networking.JsonAuthClient)
        val promptsApi = PromptsApi( client)
        return promptsApi
    }
}
