/*
 * Resolves every binding key of the Kodein container by type and tag, so any binding that fails to
 * build throws and fails the test.
 */
package com.evleno.app.shared.di

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.type.TypeToken
import org.robolectric.RobolectricTestRunner

/** After NiloApp.onCreate, every binding of the container resolves to an instance. */
@RunWith(RobolectricTestRunner::class)
class GlobalInjectorTest {
    @Test
    fun everyBindingResolves() {
        val di = GlobalInjector.container
        val keys = di.container.tree.bindings.keys
        // The size floor catches an empty container, for which the loop alone would pass.
        assertTrue(keys.size > 50)
        @Suppress("UNCHECKED_CAST")
        for (key in keys) di.direct.Instance(key.type as TypeToken<Any>, key.tag)
    }
}
