/*
 * Builds a NotificationsInteractor for a no-argument binding from six dependencies resolved out of
 * the binding's direct container. Each lookup creates a fresh TypeReference subclass instance,
 * turns its superType into a JVMTypeToken and wraps it with the raw class. The results are passed
 * to the constructor by position. The six types are the notifications API, notification utilities,
 * user repository, logger, preferences repository and authenticator. All of them must be bound in
 * the container for construction to succeed.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.NotificationsApi
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.usecase.NotificationsInteractor
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.NotificationUtils

import org.kodein.di.DirectDI
import org.kodein.di.DirectDIAware
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.type.GenericJVMTypeTokenDelegate
import org.kodein.type.JVMTypeToken
import org.kodein.type.typeToken

/**
 * A stateless singleton of function type that any binding taking a NoArgBindingDI lambda can use.
 * It holds no state, so repeated invocations share nothing but the container.
 */
@Suppress("UNCHECKED_CAST")
internal object NotificationsInteractorProvider : (NoArgBindingDI<*>) -> NotificationsInteractor {
    // Each dependency is looked up by its full generic type, taken from a TypeReference subclass.
    override fun invoke(it: NoArgBindingDI<*>): NotificationsInteractor {
        // Throws ClassCastException if the context is not DirectDIAware; this happens before any
        // of the six lookups.
        val di: DirectDI = (it as DirectDIAware).directDI
        // Each argument is resolved in the order written, which must match the constructor's
        // parameters. For example, swapping the Logger and PreferencesRepository lines would fail
        // to compile, not misroute. A failing lookup stops the remaining lookups and construction.
        return NotificationsInteractor(
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(NotificationsInteractorNotificationsApiRef().superType) as JVMTypeToken<NotificationsApi>,
                NotificationsApi::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(NotificationsInteractorNotificationUtilsRef().superType) as JVMTypeToken<NotificationUtils>,
                NotificationUtils::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(NotificationsInteractorUserRepositoryRef().superType) as JVMTypeToken<UserRepository>,
                UserRepository::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(NotificationsInteractorLoggerRef().superType) as JVMTypeToken<Logger>,
                Logger::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(NotificationsInteractorPreferencesRepositoryRef().superType) as JVMTypeToken<PreferencesRepository>,
                PreferencesRepository::class.java)),
            di.Instance(GenericJVMTypeTokenDelegate(
                typeToken(NotificationsInteractorAuthenticatorInterfaceRef().superType) as JVMTypeToken<AuthenticatorInterface>,
                AuthenticatorInterface::class.java)),
        )
    }

}
