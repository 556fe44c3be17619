/*
 * Builds an ExerciseDatabase from the container's AppDatabaseWrapper binding. Each call to invoke
 * constructs a new instance, so whether it is shared depends on the binding that calls it.
 */
package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.AppDatabaseWrapper
import com.evleno.app.shared.data.local.ExerciseDatabase
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

internal object ExerciseDatabaseProvider : (NoArgBindingDI<Any>) -> ExerciseDatabase {
    override fun invoke(singleton: NoArgBindingDI<Any>): ExerciseDatabase {
        return ExerciseDatabase(singleton.instance<AppDatabaseWrapper>())
    }
}
