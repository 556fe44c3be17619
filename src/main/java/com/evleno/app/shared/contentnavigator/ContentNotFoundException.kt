/*
 * Plain Exception subclass whose only data is the message passed to its constructor.
 */
package com.evleno.app.shared.contentnavigator

class ContentNotFoundException(message: String) : Exception(message)
