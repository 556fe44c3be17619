/*
 * Creates NotesApi on the container's JsonAuthClient, so resolving it also needs that client's
 * HttpClient, AuthenticatorInterface and Network bindings.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.NotesApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object NotesApiProvider : (NoArgBindingDI<Any>) -> NotesApi {
    override fun invoke(binding: NoArgBindingDI<Any>): NotesApi {
        return NotesApi(binding.instance<JsonAuthClient>())
    }
}
