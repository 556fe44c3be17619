/*
 * Models a session's state as a closed set of cases, so a `when` over SessionStatus can be
 * exhaustive without an else branch. Every case supplies sessionsLeft and expirationDate, and each
 * adds only the data its state needs, such as an Expert or a Session with a token.
 */
package com.evleno.app.shared.data.model

sealed class SessionStatus {

    data class Requested(
            override val sessionsLeft: Int,
            override val expirationDate: String): SessionStatus()

    /**
     * expertMessage defaults to null, so callers may omit it.
     */
    data class PickTimeSlot(
            val expertMessage: String? = null,
            override val sessionsLeft: Int,
            override val expirationDate: String): SessionStatus()

    data class FirstBooking(
        override val sessionsLeft: Int,
        override val expirationDate: String): SessionStatus()

    /**
     * Shares expert and newTimeSlotsRequired with SelfPaidBooking; only this case carries
     * firstCanceled.
     */
    data class RecurringBooking(
            override val sessionsLeft: Int,
            override val expirationDate: String,
            val expert: Expert,
            val newTimeSlotsRequired: Boolean,
            val firstCanceled: Boolean): SessionStatus()

    data class SelfPaidBooking(
        val expert: Expert,
        val newTimeSlotsRequired: Boolean,
        override val sessionsLeft: Int,
        override val expirationDate: String): SessionStatus()

    data class Scheduled(
        override val sessionsLeft: Int,
        override val expirationDate: String,
        val session: Session,
        val showPrepareSession: Boolean,
        val isToday: Boolean,
        val readyToStart: Boolean,
        val token: String): SessionStatus()

    /**
     * Mirrors Scheduled but holds numberOfDaysUntil instead of the isToday flag.
     */
    data class ScheduledCollapsed(
        override val sessionsLeft: Int,
        override val expirationDate: String,
        val session: Session,
        val showPrepareSession: Boolean,
        val numberOfDaysUntil: Int,
        val readyToStart: Boolean,
        val token: String): SessionStatus()

    /**
     * As singletons, Error and Unknown carry fixed values, with sessionsLeft set to 0.
     */
    object Error: SessionStatus() {
        override val sessionsLeft: Int = 0
        override val expirationDate: String = ""
    }

    object Unknown: SessionStatus() {
        override val sessionsLeft: Int = 0
        override val expirationDate: String = ""
    }

    /**
     * Abstract here, so every case must supply both values; the data classes do so through
     * override constructor parameters.
     */
    abstract val sessionsLeft: Int
    abstract val expirationDate: String
}
