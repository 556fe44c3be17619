/*
 * Creates a DailyMeditationApi when a no-argument Kodein binding fires. It looks up the
 * JsonAuthClient registered without a tag and hands it to the constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.DailyMeditationApi
import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

internal object DailyMeditationApiBinding : (NoArgBindingDI<*>) -> DailyMeditationApi {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): DailyMeditationApi {
        // The result is unused. The access only forces class initialization of DailyMeditationApi
        // before construction.
        DailyMeditationApi.Companion
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        val token = typeToken(DailyMeditationApiClientTypeReference().superType)
        // A null tag selects the untagged binding, and Kodein throws if no JsonAuthClient is
        // bound.
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<JsonAuthClient>, JsonAuthClient::class.java),
            null
        )
        val client = (instance1 as com.evleno.app.shared.networking.JsonAuthClient)
        val dailyMeditationApi = DailyMeditationApi( client)
        return dailyMeditationApi
    }
}
