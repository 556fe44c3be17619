/*
 * Builds an ExerciseApi for the DI container on the JsonAuthClient binding, so exercise requests
 * go through the authenticated client.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.ExerciseApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ExerciseApiProvider : (NoArgBindingDI<Any>) -> ExerciseApi {
    override fun invoke(binding: NoArgBindingDI<Any>): ExerciseApi {
        return ExerciseApi(binding.instance<JsonAuthClient>())
    }

}
