/*
 * Creates UserApi on the container's JsonAuthClient, so user requests use the same authenticated
 * client as the other API bindings.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.UserApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object UserApiProvider : (NoArgBindingDI<Any>) -> UserApi {
    override fun invoke(binding: NoArgBindingDI<Any>): UserApi {
        return UserApi(binding.instance<JsonAuthClient>())
    }
}
