/*
 * Holds the shared state and step navigation for a multi-step session booking flow, and leaves the
 * individual steps' actions to subclasses. Subclasses set the current step through _step, and
 * record the steps passed through via addStepToHistory. stepBack later reads that history to
 * decide which step to show again. Progress is derived from the history length and _totalSteps.
 * Loading, error and back-animation flags are exposed as read-only flows for the UI.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.data.model.TimeSlotInterval
import com.evleno.app.shared.data.model.sessionBooking.SessionFocus
import com.evleno.app.shared.data.model.sessionBooking.SessionSubFocus
import com.evleno.app.shared.data.model.sessionBooking.SeverityScoreQuestion
import com.evleno.app.shared.viewModel.home.emitSubsequent
import com.evleno.app.shared.viewModel.home.emitSubsequentLong

import dev.icerock.moko.mvvm.flow.cMutableStateFlow
import dev.icerock.moko.mvvm.flow.cStateFlow
import dev.icerock.moko.mvvm.viewmodel.ViewModel

import kotlin.math.min

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

abstract class SessionBookingViewModel : ViewModel() {
    /**
     * Internal rather than protected, so code outside subclasses in the same module can also set
     * the current step; it starts as UnInitialized.
     */
    internal val _step = MutableStateFlow<SessionBookingStep>(SessionBookingStep.UnInitialized)
    val step = _step.cStateFlow()

    protected val _isLoading = MutableStateFlow(true)
    val showLoading = _isLoading.cStateFlow()

    protected val _animateBack = MutableStateFlow(false)
    val animateBack = _animateBack.cStateFlow()

    /**
     * Starts at 0, and showErrorShort and showErrorLong pass 0 as the second argument when
     * emitting a code.
     */
    protected val _errorCode = MutableStateFlow(0)
    val errorCode = _errorCode.cStateFlow()

    protected val _totalSteps = MutableStateFlow(1)
    private val _stepHistory = MutableStateFlow<List<SessionBookingStep>>(emptyList())
    /**
     * The history length is capped at the total, so a history of 5 with 4 total steps gives
     * BookingProgress(4, 4). Eager sharing in viewModelScope keeps the value current even before
     * anything collects it.
     */
    val progress = combine(_stepHistory, _totalSteps) { history, total ->
        BookingProgress(min(history.size, total), total)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, BookingProgress(0, 1)).cStateFlow()

    abstract fun startSessionBooking()
    abstract fun cancelSessionBooking()
    abstract fun saveTimeslots()
    /**
     * Open no-op defaults let a subclass override only the steps its flow supports, while the
     * abstract members must always be implemented.
     */
    open fun saveAdditionalCriteria(criteriaValues: List<String>) {}
    open fun saveBirthday(dateString: String) {}
    open fun saveTherapyBackground(hasExperience: Boolean?, yesText: String?) {}
    open fun saveGender(gender: Gender?) {}
    open fun saveLanguage(language: Language) {}
    open fun saveSessionFocuses(sessionFocuses: List<SessionFocus>) {}
    open fun saveSessionSubFocus(sessionSubFocus: SessionSubFocus?) {}
    open fun saveExpertChangeReason(selectedExpertChangeReasons: List<SessionExpertChangeReason>) {
    }

    open fun saveSessionGoal(goal: String) {}

    open fun saveSeverityScoreQuestion(question: SeverityScoreQuestion, selectedOption: String) {}
    open fun rejectSession() {}
    open fun changeExpert() {}
    open fun pickExpert(expert: Expert) {}
    open fun onOpenExpertProfile(expert: Expert) {}
    open fun noGoodMatch() {}
    open fun showContactInfo() {}
    abstract fun saveContactInfo(phoneNumber: String, additionalInfo: String)
    open fun saveContactInfoAndRequestEmptySession(
        phoneNumber: String,
        additionalInfo: String
    ) {
    }

    open fun requestSessionWithoutPickedExpert(details: String) {}
    abstract fun bookNewSession()
    abstract fun finishSessionBooking()
    abstract fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>)
    open fun selectFinalTimeSlot(selectedTimeSlot: String) {}

    /**
     * Any earlier entry with the same dayDate is dropped first, so each day has at most one
     * SelectionDay. The new one always ends up last in the list.
     */
    fun selectTimeSlots(selectedTimeIntervalsForDay: SelectionDay) {
        viewModelScope.launch {
            selectedTimeIntervals.update { oldList ->
                oldList.toMutableList().apply {
                    // Remove existing selection for the same day
                    removeAll { it.dayDate == selectedTimeIntervalsForDay.dayDate }
                }
            }
            selectedTimeIntervals.update { oldList ->
                oldList.toMutableList().apply {
                    // Add the new selection for the day
                    add(selectedTimeIntervalsForDay)
                }
            }
        }
    }

    /**
     * Declared after selectTimeSlots, but it is still initialised at construction, before that
     * method can run.
     */
    val selectedTimeIntervals = MutableStateFlow(emptyList<SelectionDay>()).cMutableStateFlow()

    fun showErrorShort(errorCode: Int) {
        viewModelScope.launch {
            // Loading is switched off before the error code is emitted.
            _isLoading.emit(false)
            _errorCode.emitSubsequent(errorCode, 0)
        }
    }

    fun showErrorLong(errorCode: Int) {
        viewModelScope.launch {
            _isLoading.emit(false)
            _errorCode.emitSubsequentLong(errorCode, 0)
        }
    }

    /**
     * This only appends to the history and does not change _step, so the caller sets the shown
     * step separately. The same step may be appended more than once.
     */
    fun addStepToHistory(nextStep: SessionBookingStep) {
        viewModelScope.launch {
            _animateBack.value = false
            _stepHistory.update {
                it + nextStep
            }
        }
    }

    fun stepBack() {
        viewModelScope.launch {
            _animateBack.value = true
            // From Final, going back ends the flow with Done and leaves the history untouched.
            if (_step.value is SessionBookingStep.Final) {
                _step.emit(SessionBookingStep.Done)
            } else {
                // The step shown is the last one of the history before its removal
                val previousHistory = _stepHistory.getAndUpdate {
                    it.toMutableList().apply { removeLastOrNull() }.toList()
                }
                _step.emit(previousHistory.lastOrNull() ?: SessionBookingStep.Done)
            }
        }

    }

    /**
     * Resets progress to 0 of the current total, but leaves the shown step as it is.
     */
    fun clearHistory(){
        viewModelScope.launch {
            _stepHistory.value = emptyList()
        }
    }
}
