/*
 * Declares the operations a session-booking screen drives. It registers callbacks for the overall
 * SessionBookingState, the current SessionBookingStep and the selectable days with time intervals.
 * Each answer is then passed in through a save, select or pick call. Separate calls start, finish
 * and cancel the questionnaire.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.data.model.SessionFocus
import com.evleno.app.shared.data.model.SessionSubFocus
import com.evleno.app.shared.data.model.SeverityScoreQuestion
import com.evleno.app.shared.data.model.TimeSlotInterval

interface SessionBookingViewModel {
    fun addStateObserver(observer: (SessionBookingState) -> Unit)
    fun addStepsObserver(observer: (SessionBookingStep) -> Unit)
    fun bookNewSession()
    fun saveSessionSubFocus(sessionSubFocus: SessionSubFocus)
    fun saveAdditionalCriteria(criteriaValues: List<String>)
    fun saveSessionGoal(goal: String)
    fun saveGender(gender: Gender)
    fun saveExpertChangeReason(selectedExpertChangeReasons: List<SessionExpertChangeReason>)
    /**
     * Two saveTimeslots overloads exist: one receives the chosen intervals, and the other takes no
     * arguments.
     */
    fun saveTimeslots(allSelectedTimeIntervals: List<TimeSlotInterval>)
    fun saveLanguage(
        language: Language
    )

    fun rejectSession()
    fun saveTimeslots()
    fun pickExpert(expert: Expert)
    fun onOpenExpertProfile(expert: Expert)
    fun selectFinalTimeSlot(selectedTimeSlot: String)
    fun setTimeIntervalsObserver(observer: (List<SelectionDay>) -> Unit)
    fun selectTimeSlots(selectedTimeIntervalsForDay: SelectionDay)

    fun stepBack()

    /**
     * hasExperience is nullable, so a third value besides true and false can be passed along with
     * yesText.
     */
    fun saveTherapyBackground(
        hasExperience: Boolean?,
        yesText: String,
    )

    fun saveSessionFocuses(sessionFocuses: List<SessionFocus>)
    fun requestSessionWithoutPickedExpert(details: String)
    fun finishQuestionnaire()
    fun startQuestionnaire()
    fun cancelQuestionnaire()
    fun noGoodMatch()
    fun saveContactInfo(
        phoneNumber: String,
        additionalInfo: String
    )
    /**
     * The birthday arrives as a String, and this interface does not fix its format.
     */
    fun saveBirthday(
        dateString: String
    )
    fun saveSeverityScoreQuestion(
        question: SeverityScoreQuestion,
        selectedOption: String
    )
}
