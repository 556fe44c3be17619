/*
 * Android side of the shared Network check, asking the system connectivity service about the
 * active network on each call.
 */
package com.evleno.app.androidApp.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.evleno.app.shared.di.AppModule
import com.evleno.app.shared.utils.Network

class AndroidNetwork : Network {
    /**
     * True while the active network has internet capability.
     */
    override fun isAvailable(): Boolean {
        val connectivityManager = AppModule.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or no capabilities reported for it, gives false.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        // This capability is declared by the network; it does not prove that traffic currently
        // gets through.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
