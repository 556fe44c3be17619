/*
 * Creates a ProgramDatabase from the untagged AppDatabaseWrapper held in the Kodein container.
 * Unlike the API bindings, it touches no companion and uses an inline type reference.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.AppDatabaseWrapper
import com.evleno.app.shared.data.local.ProgramDatabase
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.TypeReference
import org.kodein.type.typeToken

internal object ProgramDatabaseBinding : (NoArgBindingDI<*>) -> ProgramDatabase {
    override fun invoke(noArgBindingDI: NoArgBindingDI<*>): ProgramDatabase {
        val di = ((noArgBindingDI) as DirectDIAware).directDI
        // The anonymous TypeReference subclass records AppDatabaseWrapper as its generic
        // superclass at compile time. As a result, superType returns that type despite erasure and
        // no named reference class is needed.
        val token = typeToken((object : TypeReference<AppDatabaseWrapper>() {}).superType)
        // The null tag restricts the lookup to the untagged AppDatabaseWrapper binding, and the
        // lookup throws if none exists.
        val instance1: Any = di.`Instance`(
            GenericJVMTypeTokenDelegate(token as JVMTypeToken<AppDatabaseWrapper>, AppDatabaseWrapper::class.java),
            null
        )

        val appDatabaseWrapper = (instance1 as com.evleno.app.shared.data.local.AppDatabaseWrapper)
        val programDatabase = ProgramDatabase(appDatabaseWrapper)
        return programDatabase
    }
}
