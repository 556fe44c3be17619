/*
 * Plain exception carrying only a message, for unrecognised content types.
 */
package com.evleno.app.shared.contentnavigator

class UnknownContentTypeException(message:String):Exception(message)
