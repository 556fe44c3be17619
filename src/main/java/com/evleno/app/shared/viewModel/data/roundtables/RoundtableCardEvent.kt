/*
 * Turns a RoundtableEvent into a card model of ready-to-show strings and flags. The companion
 * factory uses Platform helpers to format the start date, translate the button labels and check
 * whether the event starts within five minutes, storing the results. showButton then decides
 * whether to show the button from the stored flags alone.
 */
package com.evleno.app.shared.viewModel.data.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.roundtables.RoundtableEvent
import java.util.Locale

/**
 * The factory fills eventId from the event's start time. The default empty strings for the
 * optional texts apply only when the class is built directly.
 */
data class RoundtableCardEvent(
    val roundtableId: String = "",
    val eventId: String,
    val format: String,
    val speakerImageUrl: String?,
    val speakerName: String?,
    val title: String,
    val startDate: String,
    val languages: String,
    val duration: String,
    val isRegistered: Boolean,
    val cancelled:Boolean,
    val lessThan5Minutes:Boolean = false,
    val textActionButton: String? = "",
    val textActionCarouselButton: String? = "",
    val calendarEventLink:String? = "",
    val zoomLink:String? = ""
) {

    fun showButton(): Boolean {
      // Shows the button whenever the event is not cancelled; a cancelled event shows it only to
      // registered users whose registration lessThan5Minutes flag is false, e.g. cancelled=true,
      // isRegistered=true, lessThan5Minutes=false gives true.
      return cancelled.not() || (isRegistered && lessThan5Minutes.not())
    }

    companion object {
        fun fromRoundtableEvent(roundtableEvent: RoundtableEvent): RoundtableCardEvent {
            // Computed from startTime, separately from the registration's lessThan5Minutes flag,
            // and used only to choose the carousel label.
            val isWithinMinutes =
                Platform().isWithinMinutes(roundtableEvent.startTime, 5)
            return RoundtableCardEvent(
                roundtableId = roundtableEvent.roundtableId,
                eventId = roundtableEvent.startTime,
                format = roundtableEvent.format.getLocalizedName().uppercase(Locale.ROOT),
                speakerImageUrl = roundtableEvent.speakerUrl,
                speakerName = roundtableEvent.speakerName,
                title = roundtableEvent.sessionTitle,
                startDate =
                Platform().getDateForRoundtableEventCard(roundtableEvent.startTime),
                languages =
                Language.fromValue(roundtableEvent.language).expertLanguageTranslation,
                duration = roundtableEvent.duration ?: "0",
                isRegistered = roundtableEvent.isRegistered,
                cancelled = roundtableEvent.cancelled,
                lessThan5Minutes = roundtableEvent.registration?.isLessThan5Minutes == true,
                textActionButton =
                Platform().getString(
                    if (roundtableEvent.isRegistered) {
                        // The label offers the opposite of the current state, so a registered user
                        // sees unregister.
                        SharedRes.strings.roundtables_events_unregister
                    } else {
                        SharedRes.strings.roundtables_events_register
                    }
                ),
                textActionCarouselButton =
                Platform().getString(
                    if (isWithinMinutes) SharedRes.strings.roundtables_events_join_now
                    else SharedRes.strings.roundtables_events_see_details
                ),
                calendarEventLink = roundtableEvent.registration?.calendarEventLink,
                zoomLink = roundtableEvent.zoomLink
            )
        }
    }
}
