/*
 * Pairs a title and a subtitle string; equality compares both.
 */
package com.belretec.messenger.support

internal data class GreetingMessages(val title: String, val subtitle: String)
