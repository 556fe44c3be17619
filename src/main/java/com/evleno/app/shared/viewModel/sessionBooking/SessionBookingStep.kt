/*
 * Models each stage of a session-booking flow as one subclass of a sealed type, so the compiler
 * can check a when over a step for completeness. Object subclasses are stages that carry no data.
 * Data classes carry what their stage shows or has collected, such as matched experts, picked time
 * slots or the chosen expert. Default parameters let most steps be built with only their required
 * fields.
 */
package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.data.model.Expert
import com.evleno.app.shared.data.model.Gender
import com.evleno.app.shared.data.model.SelectionDay
import com.evleno.app.shared.data.model.SessionExpertChangeReason
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.model.sessionBooking.SeverityScoreQuestion

sealed class SessionBookingStep {

    object UnInitialized : SessionBookingStep()
    data class SelfPaidInfo(
        val numberOfSessionsInCurrentPeriod: Int,
        val endDateOfCurrentPeriod: String,
        val expert: Expert
    ) : SessionBookingStep()

    /**
     * The model type is written with its full package because, inside this sealed class, the plain
     * name SessionSubFocus resolves to this nested step itself.
     */
    data class SessionSubFocus(val sessionSubFocuses: List<com.evleno.app.shared.data.model.sessionBooking.SessionSubFocus>) : SessionBookingStep()
    data class ContactInfo(
        val healthDataConsentOn: String,
        val phoneNumber: String,
        val isDirectBookingEmptySession: Boolean = false
    ) : SessionBookingStep()
    object TherapyBackground : SessionBookingStep()
    object AdditionalCriteria : SessionBookingStep()
    object Done : SessionBookingStep()
    data class SeverityScore(val question: SeverityScoreQuestion, val selectedOption: String?) : SessionBookingStep()
    object Language : SessionBookingStep()
    object Info : SessionBookingStep()
    object SessionGoal : SessionBookingStep()
    object SessionFocus : SessionBookingStep()
    data class MatchedExperts(val matchedExperts: List<Expert>) : SessionBookingStep()
    object NoGoodMatch : SessionBookingStep()
    data class Birthday(val birthDate: String = "") : SessionBookingStep()
    data class Identity(val gender: Gender?) : SessionBookingStep()
    data class TimeSlots(val selectionCalendar: List<SelectionDay>) : SessionBookingStep()
    data class AvailableTimeSlots(
        val selectionCalendar: List<SelectionDay>,
        val availableTimeSlots: Int,
        val minimumSelectedSlots: Int
    ) : SessionBookingStep()
    /**
     * enableExpertEdit defaults to true, so a caller must pass false explicitly to mark the
     * selected expert as not editable.
     */
    data class Summary(
        val selectedExpert: Expert,
        val selectedDaysAndTimeIntervals: List<SelectionDay>,
        val enableExpertEdit: Boolean = true
    ) : SessionBookingStep()

    /**
     * Type records which of four booking outcomes this final step belongs to, and the notification
     * popup flag stays false unless a caller sets it.
     */
    data class Final(
        val selectedExpert: Expert,
        val type: Type,
        val showNotificationPermissionPopup: Boolean = false
    ) : SessionBookingStep() {
        enum class Type {
            FirstTime, Recurring, TimeSlotPick, ExpertChange
        }
    }

    data class FinalTimePick(
        val timeSlots: List<SelectionDay>,
        val expert: Expert,
        val expertMessage: String? = null,
        val user: User? = null
    ) : SessionBookingStep()

    /**
     * showChangeExpert is true unless a caller passes false, and ExpertNoAvailability below uses
     * the same default.
     */
    data class ExpertOnHolidays(
        val returnDate: String,
        val showChangeExpert: Boolean = true
    ) : SessionBookingStep()

    data class ExpertNoAvailability(
        val showChangeExpert: Boolean = true
    ) : SessionBookingStep()

    object StartExpertChangeFlow : SessionBookingStep()

    /**
     * selectedReason is null until a caller builds the step with a reason.
     */
    data class ExpertChangeReason(val selectedReason: SessionExpertChangeReason? = null) : SessionBookingStep()
}
