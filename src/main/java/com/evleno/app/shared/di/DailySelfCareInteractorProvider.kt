/*
 * Builds a DailySelfCareInteractor for a no-argument binding by resolving a PreferencesRepository
 * from the binding's direct container and passing it to the constructor.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.usecase.DailySelfCareInteractor

import org.kodein.di.DirectDI
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

@Suppress("UNCHECKED_CAST")
internal object DailySelfCareInteractorProvider : (NoArgBindingDI<*>) -> DailySelfCareInteractor {
    // The dependency is looked up by its full generic type, taken from a TypeReference subclass.
    override fun invoke(it: NoArgBindingDI<*>): DailySelfCareInteractor {
        // Throws ClassCastException if the binding context is not DirectDIAware, before the lookup
        // runs.
        val di: DirectDI = (it as DirectDIAware).directDI
        // A new reference object is made on each call, and the delegate pairs its generic type
        // with the raw class.
        return DailySelfCareInteractor(
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(DailySelfCareInteractorPreferencesRepositoryRef().superType) as JVMTypeToken<PreferencesRepository>,
                PreferencesRepository::class.java)))
    }

}
