/*
 * Registers one Koin singleton LocalChatStore, built from the injected Context and Moshi.
 */
package com.belretec.messenger.support

import android.content.Context
import com.squareup.moshi.Moshi
import org.koin.dsl.module

val chatStoreModule = module {
    single {
        LocalChatStore(get<Context>(), get<Moshi>())
    }
}
