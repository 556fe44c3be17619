/*
 * Auth exception wrapping a message and an optional underlying cause.
 */
package com.evleno.app.shared.utils.errors

class SharedAuthException(message: String,cause:Throwable?) : Exception(message,cause)
