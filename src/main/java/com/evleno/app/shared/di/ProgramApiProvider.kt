/*
 * Supplies ProgramApi built on the JsonAuthClient binding. If JsonAuthClient cannot be resolved
 * from the container, resolving ProgramApi fails too.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.ProgramApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ProgramApiProvider : (NoArgBindingDI<Any>) -> ProgramApi {
    override fun invoke(binding: NoArgBindingDI<Any>): ProgramApi {
        return ProgramApi(binding.instance<JsonAuthClient>())
    }
}
