/*
 * Builds a ContentSearchApi for a no-argument Kodein binding. It fetches the untagged
 * JsonAuthClient from the surrounding container and passes it to the constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.ContentSearchApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object ContentSearchApiBinding : (NoArgBindingDI<*>) -> ContentSearchApi {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): ContentSearchApi {
        // The value is discarded. Reading it only makes the JVM initialize ContentSearchApi if
        // that has not happened yet.
        ContentSearchApi.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        // The token comes from a TypeReference subclass, so the JsonAuthClient type survives
        // generic erasure at runtime.
        val token = typeToken(ContentSearchApiClientTypeReference().superType)
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        val client = (instance1 as com.evleno.app.shared.networking.JsonAuthClient)
        val contentSearchApi = ContentSearchApi( client)
        return contentSearchApi
    }
}
