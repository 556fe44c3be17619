/*
 * Exception subtype with only a message, holding no coordinator state or setup details.
 */
package com.evleno.app.shared.contentnavigator

class NavigatorCoordinatorSetupException(message: String) : Exception(message)
