/*
 * Exposes the Koin instance held by KoinContext's koinApp.
 */
package com.belretec.messenger.support

import org.koin.core.Koin

object KoinAccess {

    /**
     * Reads koinApp on each call.
     */
    fun getKoin(): Koin = KoinContext.koinApp.koin
}
