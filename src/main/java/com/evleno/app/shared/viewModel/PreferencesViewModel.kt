/*
 * Forwards the preferences screen's actions to the authentication and preferences use cases, both
 * taken from the global Kodein container.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.usecase.PreferencesUseCase
import com.evleno.app.shared.utils.launchSilent
import dev.icerock.moko.mvvm.viewmodel.ViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.kodein.di.instance

class PreferencesViewModel : ViewModel() {
    private val authenticationUseCase: AuthenticationUseCase
            by GlobalInjector.container.di.instance()
    private val preferencesUseCase: PreferencesUseCase
            by GlobalInjector.container.di.instance()

    /**
     * Sign-out and environment switching run as launched coroutines on the main dispatcher, and
     * nothing about their outcome is returned or posted to the caller.
     */
    fun logOut() {
        launchSilent(Dispatchers.Main, job = Job()) {
            authenticationUseCase.signOut()
        }
    }

    fun switchEnvironment() {
        launchSilent(Dispatchers.Main, job = Job()) {
            preferencesUseCase.switchEnvironment()
        }
    }

    /**
     * These two read directly and synchronously from the use case.
     */
    fun shouldShowEnvironment() = preferencesUseCase.shouldShowEnvironment()
    fun getEnvironmentDescription() = preferencesUseCase.getEnvironmentDescription()
}
