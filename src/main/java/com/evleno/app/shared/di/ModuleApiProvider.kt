/*
 * Creates the ModuleApi binding on the container's JsonAuthClient. Resolving it fails if no
 * JsonAuthClient binding is registered.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.ModuleApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ModuleApiProvider : (NoArgBindingDI<Any>) -> ModuleApi {
    override fun invoke(binding: NoArgBindingDI<Any>): ModuleApi {
        return ModuleApi(binding.instance<JsonAuthClient>())
    }
}
