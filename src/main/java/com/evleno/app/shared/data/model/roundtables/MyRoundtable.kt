/*
 * Builds the app's MyRoundtable model from a RemoteMyRoundtable record and a Roundtable that the
 * caller has already converted. The parent Roundtable must be mapped first, because the title
 * fallback and the speaker lookup both read from it, and it is stored whole in the result.
 */
package com.evleno.app.shared.data.model.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.remote.model.roundtables.RemoteMyRoundtable

data class MyRoundtable(
    val id: String,
    val uuid: String,
    val eventId: String,
    val title: String,
    val language: String,
    val roundtable: Roundtable,
    val startTime: String,
    val endTime: String,
    val speaker: RoundtableSpeaker,
    val calendarEventLink: String,
    val isLessThan5Minutes: Boolean = false
) {
    companion object {
        fun fromRemote(remoteMyRoundtable: RemoteMyRoundtable, roundtable: Roundtable): MyRoundtable {
            // Only startTime is reformatted through Platform, while endTime is copied as received.
            // isLessThan5Minutes is computed once here, so it does not change later. A null
            // sessionTitle falls back to roundtable.title. The speaker lookup throws
            // NoSuchElementException when no entry in roundtable.speakers has a name equal to
            // speakerName.
            return MyRoundtable(
                id = remoteMyRoundtable.roundtableId,
                uuid = remoteMyRoundtable.uuid,
                eventId = remoteMyRoundtable.startTime,
                title = remoteMyRoundtable.sessionTitle ?: roundtable.title,
                language = remoteMyRoundtable.language,
                roundtable = roundtable,
                startTime = Platform().getDateForRoundtableEventCard(remoteMyRoundtable.startTime),
                endTime = remoteMyRoundtable.endTime,
                speaker = roundtable.speakers.first { it.name == remoteMyRoundtable.speakerName },
                calendarEventLink = remoteMyRoundtable.calendarEventLink,
                isLessThan5Minutes = Platform().isWithinMinutes(remoteMyRoundtable.startTime, 5)
            )
        }
    }
}
