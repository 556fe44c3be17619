package com.evleno.app.shared.di

import com.evleno.app.shared.utils.NotificationUtils
import org.kodein.di.bindings.NoArgBindingDI

/**
 * Singleton creator that returns the [NotificationUtils] held by [GlobalInjector].
 */
internal object NotificationUtilsProvider : (NoArgBindingDI<Any>) -> NotificationUtils {

    /**
     * The binding is unused, and the value is read from GlobalInjector on each invocation.
     */
    override fun invoke(binding: NoArgBindingDI<Any>): NotificationUtils {
        return requireNotNull(GlobalInjector.notificationUtils).get()
    }
}
