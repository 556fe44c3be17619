/*
 * Declares debug and error logging, and tagging a nilo user id.
 */
package com.evleno.app.shared.utils

interface Logger {
    fun debug(message: String)
    fun error(exceptionName: String, throwable: Throwable)
    fun setUserIdForNilo(niloUserId: String)
}
