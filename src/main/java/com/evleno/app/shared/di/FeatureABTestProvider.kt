/*
 * Returns the FeatureABTest held in GlobalInjector.featureABTest. If that field is still null when
 * this binding resolves, requireNotNull throws IllegalArgumentException.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.utils.features.FeatureABTest
import org.kodein.di.bindings.NoArgBindingDI

internal object FeatureABTestProvider : (NoArgBindingDI<Any>) -> FeatureABTest {
    override fun invoke(binding: NoArgBindingDI<Any>): FeatureABTest {

       return requireNotNull(GlobalInjector.featureABTest).get()
    }
}
