/*
 * Sets a system property as the server's minimum version, resolves AuthenticationUseCase from the
 * injector and asks whether the app is supported. The After hook clears the property.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.di.GlobalInjector
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner

/** The app (version 1.0.0) against the lowest version the server supports. */
@RunWith(RobolectricTestRunner::class)
class AuthenticationInteractorTest {
    @After
    fun clear() {
        System.clearProperty("evleno.stub.minVersion")
    }

    private fun supportedWhenServerNeeds(version: String): Boolean {
        System.setProperty("evleno.stub.minVersion", version)
        val auth: AuthenticationUseCase = GlobalInjector.container.direct.instance()
        return runBlocking { auth.isCurrentVersionSupported() }
    }

    @Test
    fun olderRequiredVersionIsSupportedAndNewerIsNot() {
        assertEquals(true, supportedWhenServerNeeds("0.10.0"))
        assertEquals(false, supportedWhenServerNeeds("1.0.1"))
    }

    @Test
    fun otherPartCountIsSupportedAndANonNumberIsNot() {
        // 2.0 is required, yet the app passes, so a minimum with a different part count counts as
        // supported.
        assertEquals(true, supportedWhenServerNeeds("2.0"))
        // A non-numeric part makes the check answer false rather than throw.
        assertEquals(false, supportedWhenServerNeeds("1.x.0"))
    }
}
