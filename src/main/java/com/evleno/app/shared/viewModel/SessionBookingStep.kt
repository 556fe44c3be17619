/*
 * Models each screen of a session booking flow as a sealed set of immutable states. Every state
 * carries its position (currentPage of totalPages) and a flag saying whether entering it should
 * play as a backward animation. Steps that need data to render hold it directly, such as the
 * expert, selectable days or a severity question. The companion's toBackAnimatedStep turns an
 * existing state into its backward-animated copy, so going back can reuse an earlier state instead
 * of rebuilding it. Because the class is sealed, the when in that function must cover every
 * subclass, so adding a step forces a new branch there.
 */
package com.evleno.app.shared.viewModel

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.data.model.SeverityScoreQuestion
import com.evleno.app.shared.data.model.User

sealed class SessionBookingStep {

    /**
     * Nothing in this class checks currentPage against totalPages; whoever builds a step chooses
     * both values.
     */
    abstract val currentPage: Int
    abstract val totalPages: Int
    /**
     * Every data subclass defaults this to false, so a step animates forward unless it is built
     * with true or passed through toBackAnimatedStep.
     */
    abstract val animateBack: Boolean

    /**
     * A singleton with zero pages. As an object it has no copy function, which is why
     * toBackAnimatedStep can only hand it back as it is.
     */
    object UnInitialized : SessionBookingStep() {
        override val currentPage: Int = 0
        override val totalPages: Int = 0
        override val animateBack: Boolean = false
    }

    data class Info(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class ExpertChangeReason(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int,
        val selectedReason: SessionExpertChangeReason? = null
    ) : SessionBookingStep()

    /**
     * The end date is held as a plain String here and is not parsed or validated by this class.
     */
    data class SelfPaidInfo(
        val numberOfSessionsInCurrentPeriod: Int,
        val endDateOfCurrentPeriod: String,
        val expert: Expert,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class Identity(
        val gender: Gender?,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class Language(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class Birthday(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int,
        val birthDate: String = ""
    ) : SessionBookingStep()


    data class SessionFocus(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    /**
     * The field names the model type with its full package because this nested class has the same
     * simple name, which would otherwise shadow it.
     */
    data class SessionSubFocus(
        val sessionSubFocuses: List<com.evleno.app.shared.data.model.SessionSubFocus>,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class SessionGoal(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int,
    ) : SessionBookingStep()

    /**
     * selectedOption has no default, so callers must pass it explicitly, even when it is null.
     */
    data class SeverityScore(
        val question: SeverityScoreQuestion,
        val selectedOption: String?,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class TherapyBackground(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class AdditionalCriteria(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    /**
     * Holds the same List<SelectionDay> type that FinalTimePick and Summary use for their days.
     */
    data class TimeSlots(
        val selectionCalendar: List<SelectionDay>,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    /**
     * expertMessage and user default to null, so the step can be built from the expert and slots
     * alone.
     */
    data class FinalTimePick(
        val timeSlots: List<SelectionDay>,
        val expert: Expert,
        val expertMessage: String? = null,
        val user: User? = null,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int,
    ) : SessionBookingStep()

    data class ContactInfo(
        val healthDataConsentOn: String, val phoneNumber: String,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class MatchedExperts(
        val matchedExperts: List<Expert>,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class NoGoodMatch(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    /**
     * enableExpertEdit defaults to true and is only turned off when a caller passes false.
     */
    data class Summary(
        val selectedExpert: Expert,
        val selectedDaysAndTimeIntervals: List<SelectionDay>,
        val enableExpertEdit: Boolean = true,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()

    data class Final(
        val selectedExpert: Expert,
        val type: Type,
        val showNotificationPermissionPopup: Boolean = false,
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep() {
        // Lets a single Final step cover four kinds of completion instead of needing one subclass
        // per kind.
        enum class Type {
            FirstTime, Recurring, TimeSlotPick, ExpertChange
        }
    }

    /**
     * Unlike UnInitialized this is a data class with a copy function, yet toBackAnimatedStep still
     * returns it untouched, so it never gets animateBack set to true by that path.
     */
    data class Done(
        override val animateBack: Boolean = false,
        override val currentPage: Int,
        override val totalPages: Int
    ) : SessionBookingStep()


    /**
     * Each data-class branch copies only animateBack and keeps every other field. For example,
     * Identity(gender = null, currentPage = 3, totalPages = 10) becomes Identity(gender = null,
     * animateBack = true, currentPage = 3, totalPages = 10). Calling the function again on that
     * result gives an equal value, since the flag is already true.
     */
    companion object {
        // Done and UnInitialized are returned unchanged
        fun toBackAnimatedStep(step: SessionBookingStep): SessionBookingStep = when (step) {
            is Info -> step.copy(animateBack = true)
            is ExpertChangeReason -> step.copy(animateBack = true)
            is SelfPaidInfo -> step.copy(animateBack = true)
            is Identity -> step.copy(animateBack = true)
            is Language -> step.copy(animateBack = true)
            is Birthday -> step.copy(animateBack = true)
            is SessionFocus -> step.copy(animateBack = true)
            is SessionSubFocus -> step.copy(animateBack = true)
            is SessionGoal -> step.copy(animateBack = true)
            is SeverityScore -> step.copy(animateBack = true)
            is TherapyBackground -> step.copy(animateBack = true)
            is AdditionalCriteria -> step.copy(animateBack = true)
            is TimeSlots -> step.copy(animateBack = true)
            is FinalTimePick -> step.copy(animateBack = true)
            is ContactInfo -> step.copy(animateBack = true)
            is MatchedExperts -> step.copy(animateBack = true)
            is NoGoodMatch -> step.copy(animateBack = true)
            is Summary -> step.copy(animateBack = true)
            is Final -> step.copy(animateBack = true)
            is Done -> step
            is UnInitialized -> step
        }
    }
}
