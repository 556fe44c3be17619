/*
 * Plain exception that carries only a caller-given message.
 */
package com.evleno.app.shared.utils.errors

class TryAgainException(message: String) : Exception(message)
