/*
 * Runs a multi-step onboarding flow for the UI. Each save method launches a coroutine that raises
 * the loading flag, clears the error code, calls the authentication use case and logs a tracking
 * event, then resets loading in a finally block. Navigation is separate: stepNext and stepBack
 * compute the neighbouring step from the private current step, store it, and push it through the
 * actions channel that the UI collects. The user cached by saveCareer supplies the gender,
 * session, end-date and name values that some steps carry. finishOnBoarding and cancelOnboarding
 * send MovePreviousStep(Done) but leave the stored current step unchanged.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Career
import com.evleno.app.shared.data.model.Focus
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.OnboardingFrequency
import com.evleno.app.shared.data.model.OnboardingGoal
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.AuthenticationUseCase
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.launchSilent
import com.evleno.app.shared.utils.logging.amplify.Event
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import dev.icerock.moko.mvvm.flow.CFlow
import dev.icerock.moko.mvvm.flow.CStateFlow
import dev.icerock.moko.mvvm.flow.cFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.kodein.di.instance

class OnBoardingViewModel : ViewModel() {
    /**
     * Resolved from the global Kodein container through a property delegate, so each dependency is
     * looked up on first use rather than at construction.
     */
    private val authenticationUseCase: AuthenticationUseCase by GlobalInjector.container.di.instance()
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val eventTracker: EventTrackerInterface by GlobalInjector.container.di.instance()

    // 1 = generic error, 2 = no internet connection
    private val _error = MutableStateFlow<Int?>(null)
    /**
     * Each save resets the value to null before it starts. Because this is a StateFlow, setting the
     * same code again emits nothing new.
     */
    val error: CStateFlow<Int?> = _error.cStateFlow()

    /**
     * Set true at the start of every save and back to false in finally, so it clears whether the
     * call succeeds or throws.
     */
    private val _isLoading = MutableStateFlow(false)
    val showLoading: CStateFlow<Boolean> = _isLoading.cStateFlow()

    /**
     * A rendezvous channel, so send suspends until a collector takes the value. stateIn with
     * Eagerly collects at once in viewModelScope, so sends complete without a UI collector. New
     * collectors get the latest action, or NoAction before any. As a StateFlow it drops an action
     * equal to the previous one, such as a second MovePreviousStep(Done).
     */
    private val _actions = Channel<Action>()
    val actions: CFlow<Action> = _actions.receiveAsFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, Action.NoAction)
        .cFlow()

    /**
     * Null until saveCareer loads it, and never reloaded after that; until then the steps built
     * from it use their fallback values.
     */
    private var user: User? = null

    /**
     * Set before the save call, so the UI shows the selection even if saving fails.
     */
    private val _selectedFocusTopics = MutableStateFlow<List<String>>(emptyList())
    val selectedFocusTopics: CStateFlow<List<String>> = _selectedFocusTopics.cStateFlow()

    /**
     * Changed only by stepBack and stepNext.
     */
    private val _currentStep = MutableStateFlow<Step>(Step.LetsBegin)


    /**
     * Only logs the begin event; it does not change the step, loading or error state.
     */
    fun startOnBoarding() {
        launchSilent(Dispatchers.Main, job = Job()) {
          eventTracker.logEvent(Event.OnboardingBeginCompleted)
        }
    }

    /**
     * A null gender skips the save but still logs the identity event with a null value. Offline
     * failures give code 2; any other failure gives code 1 and is logged.
     */
    fun saveIdentity(gender: Gender?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                if(gender != null)
                authenticationUseCase.saveUserIdentity(gender.value)
                eventTracker.logEvent(Event.OnboardingIdentityCompleted(gender?.value))
            } catch (e: NoInternetConnectionException) {
                _error.value = 2
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on saving identity", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * The date string goes to the use case unchanged; no parsing or validation happens here.
     */
    fun saveBirthday(dateString: String) {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                authenticationUseCase.saveBirthday(dateString)
                eventTracker.logEvent(Event.OnboardingBirthdayCompleted)
            } catch (e: NoInternetConnectionException) {
                _error.value = 2
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on saving birthday", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * With a null career nothing is saved or logged, but the user is still loaded if not cached.
     * Loading refreshes the current user and then takes only the first value from its flow.
     */
    fun saveCareer(career: Career?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                if(career != null) {
                    authenticationUseCase.saveUserCareer(career.value)
                    eventTracker.logEvent(Event.OnboardingCareerCompleted(career.value))
                }
                if (user == null){
                    authenticationUseCase.refreshCurrentUser()
                    user = authenticationUseCase.getCurrentUser().first()
                }
            } catch (e: NoInternetConnectionException) {
                _error.value = 2
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on saving career", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread, with no coroutine or loading state.
     */
    fun trackFocus() {
        eventTracker.logEvent(Event.OnboardingContentCompleted)
    }

    /**
     * Has no offline branch, so a NoInternetConnectionException also ends up as code 1.
     */
    fun saveFocuses(focuses: List<Focus>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                val focusesString = focuses.map { it.value }
                _selectedFocusTopics.value = focusesString
                authenticationUseCase.saveUserFocuses(focusesString)
                eventTracker.logEvent(Event.OnboardingFocusCompleted(focusesString))
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on completing onboarding while saving focuses", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun saveGoals(goals: List<OnboardingGoal>) {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                // Every goal value gets a "_selected" suffix, so a value "sleep" is saved and
                // logged as "sleep_selected"; the same mapping feeds the event.
                authenticationUseCase.saveUserGoals(goals.map { "${it.value}_selected" })
                eventTracker.logEvent(Event.OnboardingGoalsCompleted(goals.map { "${it.value}_selected" }))
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on completing onboarding while saving goals", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun saveFrequencies(frequency: OnboardingFrequency?) {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                // A null frequency is still saved, as an empty string, unlike saveIdentity, which
                // skips the save for a null gender.
                authenticationUseCase.saveUserFrequency(frequency?.value ?: "")
                eventTracker.logEvent(Event.OnboardingFrequencyCompleted(frequency?.value ?: ""))
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on completing onboarding while saving goals", e)
            } finally {
                _isLoading.value = false
            }
        }
    }



    /**
     * The action is sent only after completeOnboarding returns, so a failure leaves the UI on its
     * current screen with an error code. The event is logged after the send.
     */
    fun finishOnBoarding() {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                authenticationUseCase.completeOnboarding()
                _actions.send(Action.MovePreviousStep(Step.Done))
                eventTracker.logEvent(Event.OnboardingWelcomeCompleted)
            } catch (e: NoInternetConnectionException) {
                _error.value = 2
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on completing onboarding", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Same flow as finishOnBoarding but hides onboarding instead of completing it, and logs no
     * event.
     */
    fun cancelOnboarding() {
        launchSilent(Dispatchers.Main, job = Job()) {
            try {
                _isLoading.value = true
                _error.value = null
                authenticationUseCase.hideOnboarding()
                _actions.send(Action.MovePreviousStep(Step.Done))
            } catch (e: NoInternetConnectionException) {
                _error.value = 2
            } catch (e: Throwable) {
                _error.value = 1
                logger.error("Error on cancelling onboarding", e)
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * Walks the reverse of the stepNext order. Going back from LetsBegin gives Done, and Done
     * stays Done.
     */
    fun stepBack() {
        viewModelScope.launch {
            // The when covers every Step subtype with no else branch, so adding a step fails to
            // compile until both navigation methods handle it.
            val step: Step = when (_currentStep.value) {
                Step.LetsBegin -> {
                    Step.Done
                }

                is Step.Identity -> {
                    Step.LetsBegin
                }

                Step.Birthday -> {
                    // The Identity step is rebuilt from the cached user's gender rather than
                    // reusing the earlier instance.
                    Step.Identity.fromString(user?.gender)
                }

                Step.Career -> {
                    Step.Birthday
                }

                is Step.Focus -> {
                    // With no cached user this becomes WhatsIncluded("0", "").
                    Step.WhatsIncluded(
                        availableSessions = user?.companyIncludedSessions ?: "0",
                        availableUntil = user?.endDateCurrentPeriod ?: "",
                    )
                }

                is Step.Goals -> {
                    Step.Focus
                }

                Step.Frequency -> {
                    Step.Goals
                }

                is Step.Explore -> {
                    Step.Frequency
                }

                Step.Done -> {
                    Step.Done
                }

                is Step.WhatsIncluded -> {
                    Step.Career
                }
            }

            // Stored before send suspends, so a navigation call launched meanwhile reads the new
            // step.
            _currentStep.value = step
            _actions.send(Action.MovePreviousStep(step))
        }
    }

    /**
     * Forward order is LetsBegin, Identity, Birthday, Career, WhatsIncluded, Focus, Goals,
     * Frequency, Explore, then Done, which repeats itself.
     */
    fun stepNext() {
        viewModelScope.launch {
            val step: Step = when (_currentStep.value) {
                Step.LetsBegin -> {
                    Step.Identity.fromString(user?.gender)
                }

                is Step.Identity -> {
                    Step.Birthday
                }

                Step.Birthday -> {
                    Step.Career
                }

                Step.Career -> {
                    // Session count and end date come from the user cached by saveCareer; if that
                    // load hasn't finished, "0" and an empty string are used.
                    Step.WhatsIncluded(
                        availableSessions = user?.companyIncludedSessions ?: "0",
                        availableUntil = user?.endDateCurrentPeriod ?: "",
                    )
                }

                is Step.Focus -> {
                    Step.Goals
                }

                is Step.Goals -> {
                    Step.Frequency
                }

                is Step.Explore -> {
                    Step.Done
                }

                Step.Done -> {
                    Step.Done
                }

                is Step.Frequency -> Step.Explore(user?.name ?: "")
                is Step.WhatsIncluded -> Step.Focus
            }

            _currentStep.value = step
            _actions.send(Action.MoveNextStep(step))
        }
    }

    /**
     * currentPage runs from 0 for LetsBegin to 9 for Done, and every step reports the same
     * totalPages, so Done reads as page 9 of 9.
     */
    sealed class Step(val currentPage: Int, val totalPages: Int) {
        object LetsBegin : Step(0, MAX_STEPS)

        /**
         * Holds the gender to preselect; fromString passes the stored gender string through
         * Gender.fromValue.
         */
        data class Identity(val gender: Gender?): Step(1, MAX_STEPS) {
            companion object {
                fun fromString(genderValue : String?) = Identity(Gender.fromValue(genderValue))
            }
        }
        object Birthday: Step(2, MAX_STEPS)
        object Career: Step(3, MAX_STEPS)
        data class WhatsIncluded(val availableSessions: String, val availableUntil: String): Step(4, MAX_STEPS)
        object Focus: Step(5, MAX_STEPS)
        object Goals: Step(6, MAX_STEPS)
        object Frequency: Step(7, MAX_STEPS)
        data class Explore(val name: String): Step(8, MAX_STEPS)
        object Done: Step(9, MAX_STEPS)

    }

    /**
     * NoAction is only the initial value of the actions flow; the navigation and finish methods
     * send the two move actions.
     */
    sealed interface Action {
        object NoAction : Action
        data class MoveNextStep(val step: Step) : Action
        data class MovePreviousStep(val step: Step) : Action
    }

    companion object {
        /**
         * Equal to the page index of Done, the last step.
         */
        private const val MAX_STEPS = 9
    }
}
