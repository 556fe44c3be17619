/*
 * Declares a single check of whether the network is available.
 */
package com.evleno.app.shared.utils

interface Network {
    fun isAvailable(): Boolean
}
