/*
 * Builds a JsonNonAuthClient from the container's HttpClient and Network bindings. Unlike
 * JsonAuthClientProvider, it takes no AuthenticatorInterface, and none of the API providers in
 * this package resolve it.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.networking.JsonNonAuthClient
import com.evleno.app.shared.utils.Network
import io.ktor.client.HttpClient
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object JsonNonAuthClientProvider : (NoArgBindingDI<Any>) -> JsonNonAuthClient {
    override fun invoke(binding: NoArgBindingDI<Any>): JsonNonAuthClient {
        return JsonNonAuthClient(
            binding.instance<HttpClient>(),
            binding.instance<Network>()
        )
    }
}
