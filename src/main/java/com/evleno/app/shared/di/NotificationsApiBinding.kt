/*
 * Returns a NotificationsApi for a no-argument Kodein binding. It obtains the untagged
 * JsonAuthClient through a type token built from NotificationsApiClientTypeReference and passes it
 * to the constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.NotificationsApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object NotificationsApiBinding : (NoArgBindingDI<*>) -> NotificationsApi {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): NotificationsApi {
        // Nothing is stored. Reading the companion only ensures NotificationsApi is initialized by
        // the JVM.
        NotificationsApi.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        val token = typeToken(NotificationsApiClientTypeReference().superType)
        // The null second argument means no tag, so only the untagged JsonAuthClient binding
        // matches.
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        val client = (instance1 as com.evleno.app.shared.networking.JsonAuthClient)
        val notificationsApi = NotificationsApi( client)
        return notificationsApi
    }
}
