/*
 * Error type for shared authentication failures, keeping an optional message and an underlying
 * cause.
 */
package com.evleno.app.shared.utils.errors

class SharedAuthError(message: String?, cause: Throwable?): Error(message, cause)
