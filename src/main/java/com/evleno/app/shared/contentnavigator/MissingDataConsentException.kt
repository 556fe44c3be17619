/*
 * Exception subtype holding only a message, with no consent data or other state.
 */
package com.evleno.app.shared.contentnavigator

class MissingDataConsentException(message: String) : Exception(message)
