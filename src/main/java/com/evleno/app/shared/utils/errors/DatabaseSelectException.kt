/*
 * Exception with no message, signalling a failed database select.
 */
package com.evleno.app.shared.utils.errors

class DatabaseSelectException : Exception()
