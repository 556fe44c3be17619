package com.evleno.app.shared.utils.errors

/**
 * Exception to be thrown if there is no internet connection
 */
class NoInternetConnectionException : Exception("No internet connection")
