/*
 * Exception subtype that adds no fields or behavior beyond its message string.
 */
package com.evleno.app.shared.contentnavigator

class CompletionException(message: String) : Exception(message)
