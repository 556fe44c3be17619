/*
 * Error type for authentication client failures, carrying an optional message.
 */
package com.evleno.app.shared.utils.errors

class AuthClientError(message: String?): Error(message)
