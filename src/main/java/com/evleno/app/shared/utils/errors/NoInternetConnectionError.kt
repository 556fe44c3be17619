/*
 * Error type whose message is always the fixed text "No internet connection".
 */
package com.evleno.app.shared.utils.errors

class NoInternetConnectionError: Error("No internet connection")
