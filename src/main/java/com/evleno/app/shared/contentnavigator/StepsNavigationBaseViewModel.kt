/*
 * Base view model for a step-by-step content host. It subscribes to a step event stream from the
 * shared coordinator and forwards each event to subclass hooks. It also asks the coordinator to
 * start the content. Step moves are handed to the coordinator on viewModelScope. A separate
 * boolean flow, exposed to the UI, tracks whether the current user still lacks a health data
 * consent value, and it is cleared once one is saved.
 */
package com.evleno.app.shared.contentnavigator

import com.evleno.app.shared.Platform
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.utils.Logger

import dev.icerock.moko.mvvm.flow.CMutableStateFlow
import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import org.kodein.di.instance

/**
 *  the ViewModel of the Navigation host for steps
 *  that handles interactions with the [StepNavigationCoordinator]
 *
 *  responsible of retrieving navigation flows and observe navigation events
 */
abstract class StepsNavigationBaseViewModel:ViewModel(){

    /**
     * Resolved lazily from the global DI container on first access.
     */
    protected val stepsNavigationCoordinator: StepNavigationCoordinator by GlobalInjector.container.di.instance()
    protected val authenticationUseCase:AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger:Logger by GlobalInjector.container.di.instance()

    abstract val navigationType:NavigationType
    abstract val contentId:String

    /** Popup data consent mutable/immutable flow */
    private val _dataConsentMissing = MutableStateFlow(false)
    /**
     * Wraps the private flow so platform UI code can observe it; it stays false until
     * checkDataHealthConsent finds the consent missing.
     */
    val showDataConsentDialog: CMutableStateFlow<Boolean> = _dataConsentMissing.cMutableStateFlow()

    init {
        // The subscription is keyed by viewModelScope, navigationType and contentId; onCleared
        // removes it using the same scope.
        viewModelScope.launch {
            stepsNavigationCoordinator.registerStepsObserver(viewModelScope, navigationType,contentId)
                .collectLatest {
                    // collectLatest cancels a navigate call still suspended from an earlier event
                    // when a new event arrives, so only the newest step completes.
                    when(it){
                        is NavigationEvent.StepChanged -> navigate(it.step )
                        is NavigationEvent.NavigationError -> handleNavigationError(it)
                    }
                }
        }
        // Runs in its own coroutine, so starting the content does not wait on the observer loop.
        viewModelScope.launch {
            stepsNavigationCoordinator.startContentIfNotStarted(viewModelScope)
        }

        checkDataHealthConsent()
    }

    /**
     * handle navigation to the step
     */
    internal abstract suspend fun navigate(step:NavigationStep)

    /**
     * handle the error when can not navigate to the next step
     */
    internal abstract fun handleNavigationError(navigationError: NavigationEvent.NavigationError)

    /**
     * Call to move the step forward
     */
    abstract fun nextStep()

    /**
     * Overload for subclasses that passes the given progress to the coordinator along with the
     * forward move.
     */
    internal fun nextStep(contentToSave: ContentProgressModel) {
        viewModelScope.launch {
            stepsNavigationCoordinator.nextStep(contentToSave)
        }
    }

    fun previousStep() {
        viewModelScope.launch {
            stepsNavigationCoordinator.previousStep()
        }
    }

    fun isStandalone(scope: CoroutineScope) = stepsNavigationCoordinator.isStandalone(scope)
    val topHierarchyNavigationType: NavigationType get() = stepsNavigationCoordinator.topHierarchyNavigationType

    /**
     * If the user lookup throws, the flag keeps its current value; a null user or a null or empty
     * consent value sets it to true.
     */
    private fun checkDataHealthConsent() {
        viewModelScope.launch {
             val user = try {
                authenticationUseCase.getSingleCurrentUser()
            } catch (e: Throwable) {
                logger.error("Error on getSingleCurrentUser ", e)
                 return@launch
            }
            try {
                _dataConsentMissing.value = user?.healthDataConsentOn.isNullOrEmpty()
            } catch (e: Throwable) {
                logger.error("Error on getSingleCurrentUser ", e)
            }
        }
    }

    fun acceptDataHealthConsent() {
        viewModelScope.launch {
            try {
                // The current time is converted to a UTC string, and an empty result is treated as
                // a failure.
                val currentDate = Platform().getISOStringDateForNow()
                val healthDataConsentOn = Platform().toUTCString(currentDate)
                if (healthDataConsentOn.isNotEmpty()) {
                    authenticationUseCase.saveDataHealthConsent(healthDataConsentOn)
                } else {
                    throw Error("Unable to generate healthDataConsentOn date for now")
                }
            } catch (e: Throwable) {
                // Any failure, including the empty-date case, keeps the dialog shown by setting
                // the flag back to true.
                logger.error("Error on acceptDataHealthConsent ", e)
                _dataConsentMissing.value = true
                return@launch
            }
            try {
                // Reached only after the save call returns without throwing, which hides the
                // dialog.
                _dataConsentMissing.value = false
            } catch (e: Throwable) {
                logger.error("Error on acceptDataHealthConsent ", e)
                _dataConsentMissing.value = true
            }
        }
    }

    override fun onCleared() {
        // Unregistered with the same scope object passed at registration, before the base class
        // cleanup runs.
        stepsNavigationCoordinator.unregisterStepsObserver(viewModelScope)
        super.onCleared()
    }
}
