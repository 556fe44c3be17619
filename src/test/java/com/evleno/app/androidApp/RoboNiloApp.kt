/*
 * Replaces the test application so that each Robolectric run begins with empty StubServer and
 * InMemoryUserPool state, an online network, and the manifest's providers attached before
 * NiloApp's own startup.
 */
package com.evleno.app.androidApp

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.amplifyframework.auth.cognito.InMemoryUserPool
import com.evleno.stub.StubServer

/**
 * NiloApp started the way Android starts it: the manifest's content providers (Firebase's and
 * androidx.startup's initialisers) run before Application.onCreate, which Robolectric leaves out;
 * the device is online, and the stand-ins (stubs/) are up and empty before the app starts.
 */
class RoboNiloApp : NiloApp() {
    override fun onCreate() {
        StubServer.start()
        // reset after start clears accounts and data that an earlier test left in this JVM.
        StubServer.reset()
        InMemoryUserPool.reset()
        val connectivity = getSystemService(ConnectivityManager::class.java)
        // Gives the active network the INTERNET capability, so code that reads NetworkCapabilities
        // treats the device as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Providers are run in descending initOrder, the order Android uses, and attachInfo calls
        // each provider's onCreate. All of this happens before super.onCreate so that NiloApp
        // starts with them already initialised.
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
            .sortedByDescending { it.initOrder }
            .forEach { (Class.forName(it.name).getDeclaredConstructor().newInstance() as ContentProvider).attachInfo(this, it) }
        super.onCreate()
    }
}
