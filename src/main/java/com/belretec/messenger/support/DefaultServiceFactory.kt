/*
 * Koin module keeping one shared instance made by ChatDefaults.create().
 */
package com.belretec.messenger.support

import org.koin.dsl.module

val configurationModule = module {

    single {
        ChatDefaults.create()
    }
}
