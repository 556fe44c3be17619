/*
 * Exception for an auth client failure, carrying only a message.
 */
package com.evleno.app.shared.utils.errors

class AuthClientException(message: String) : Exception(message)
