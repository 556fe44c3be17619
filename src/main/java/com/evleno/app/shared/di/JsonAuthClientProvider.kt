/*
 * Builds the authenticated JSON client from three container bindings: HttpClient,
 * AuthenticatorInterface and Network.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.Network
import io.ktor.client.HttpClient
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object JsonAuthClientProvider : (NoArgBindingDI<Any>) -> JsonAuthClient {
    override fun invoke(binding: NoArgBindingDI<Any>): JsonAuthClient {
        // Every API provider in this package resolves this client, so each of those APIs needs all
        // three bindings registered.
        return JsonAuthClient(
            binding.instance<HttpClient>(),
            binding.instance<AuthenticatorInterface>(),
            binding.instance<Network>()
        )
    }
}
