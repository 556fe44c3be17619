/*
 * Koin module building one FormsService from the injected Retrofit, which must also be bound.
 */
package com.belretec.messenger.support

import com.belretec.messenger.form.without.conversation.data.network.FormsService
import org.koin.dsl.module
import retrofit2.Retrofit

internal val conversationlessModule = module {

    single {
        get<Retrofit>().create(FormsService::class.java)
    }
}
