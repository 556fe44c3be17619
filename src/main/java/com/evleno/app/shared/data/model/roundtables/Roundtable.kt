/*
 * Turns a RemoteRoundtable into the Roundtable model by flattening its language flags, its two
 * fixed speaker slots, its nested events and its focus entries into lists. Type and format are
 * resolved through their own fromValue converters. Each event is mapped together with its parent
 * remote record.
 */
package com.evleno.app.shared.data.model.roundtables

import com.evleno.app.shared.data.remote.model.roundtables.RemoteRoundtable

data class Roundtable(
    val id: String,
    val type: RoundtableType,
    val format: RoundtableFormat,
    val title: String,
    val speakers: List<RoundtableSpeaker>,
    val duration: String,
    val languages: List<String>,
    val events: List<RoundtableEvent>,
    val content: String? = "",
    val focuses: List<String>
) {
    companion object {
        fun fromRemote(remoteRoundtable: RemoteRoundtable): Roundtable {
            // Codes are added in a fixed order, "en" before "de". When both flags are false, the
            // list stays empty.
            val languages = mutableListOf<String>()
            if (remoteRoundtable.en) languages.add("en")
            if (remoteRoundtable.de) languages.add("de")

            // The speakers list always has exactly two entries, even when the second speaker's
            // fields are empty, and MyRoundtable.fromRemote matches against these entries by name.
            // A null duration becomes "0". Content is passed through as it is, so it can still be
            // null despite the "" default.
            return Roundtable(
                id = remoteRoundtable.id,
                type = RoundtableType.fromValue(remoteRoundtable.eventType),
                format = RoundtableFormat.fromValue(value = remoteRoundtable.format),
                title = remoteRoundtable.title,
                speakers = listOf(
                    RoundtableSpeaker(
                        name = remoteRoundtable.speaker1,
                        picture = remoteRoundtable.speaker1Picture,
                        qualifications = remoteRoundtable.speaker1Qualifications
                    ),
                    RoundtableSpeaker(
                        name = remoteRoundtable.speaker2,
                        picture = remoteRoundtable.speaker2Picture,
                        qualifications = remoteRoundtable.speaker2Qualifications
                    )
                ),
                duration = remoteRoundtable.duration ?: "0",
                languages = languages,
                events = remoteRoundtable.events.map { RoundtableEvent.fromRemote(it, remoteRoundtable) },
                content = remoteRoundtable.content,
                focuses = remoteRoundtable.focuses.map { it.focus }
            )
        }
    }
}
