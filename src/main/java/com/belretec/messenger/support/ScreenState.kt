package com.belretec.messenger.support

/**
 * A closed set of screen states. Only Error carries data, which is a message string.
 */
sealed class ScreenState {
    object Loading : ScreenState()

    object Hidden : ScreenState()

    data class Error(val message: String) : ScreenState()

    object Content : ScreenState()

    object Empty : ScreenState()
}
