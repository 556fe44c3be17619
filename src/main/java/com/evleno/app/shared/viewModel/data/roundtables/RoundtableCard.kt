/*
 * Turns a Roundtable model into display-ready strings for a roundtable card. convert branches on
 * the roundtable type. Default roundtables show their first speaker and a pick-date button. Other
 * types show an event count and a pick-topic button, and MindfulMondays or LunchAndLearn also get
 * a localized subtitle. Localized text is resolved through Platform at conversion time, so a card
 * keeps whatever language was active when it was built.
 */
package com.evleno.app.shared.viewModel.data.roundtables

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.data.model.Language
import com.evleno.app.shared.data.model.roundtables.Roundtable
import com.evleno.app.shared.data.model.roundtables.RoundtableType

/**
 * Nullable fields hold null when the roundtable type does not use them. The card keeps no
 * reference back to its Roundtable.
 */
data class RoundtableCard(
    val id: String,
    val format: String,
    val speakerName: String?,
    val speakerImageUrl: String?,
    val title: String,
    val subtitle: String?,
    val duration: String,
    val date: String?,
    val languages: String,
    val numberOfEvents: String?,
    val buttonText: String,
    val registered: Boolean?,
    val showTag: Boolean = false
) {
    companion object {
        /**
         * showTag is passed through unchanged, so the caller decides it. languages joins each
         * translated language name with " / ", so two languages give "first / second".
         * numberOfEvents puts the event count into its template, so three events insert "3".
         */
        fun convert(roundTable: Roundtable, showTag: Boolean = false): RoundtableCard {
            // A Default roundtable with no speakers gets empty strings for speakerName and
            // speakerImageUrl, not null. Null in those fields only means the type is not Default.
            return RoundtableCard(
                id = roundTable.id,
                format = roundTable.format.getLocalizedName().uppercase(),
                speakerName = if (roundTable.type == RoundtableType.Default) roundTable.speakers.firstOrNull()?.name.orEmpty() else null,
                speakerImageUrl = if (roundTable.type == RoundtableType.Default) roundTable.speakers.firstOrNull()?.picture.orEmpty() else null,
                title = roundTable.title,
                subtitle = when (roundTable.type) {
                    // Any other type, Default included, gets a null subtitle.
                    RoundtableType.MindfulMondays -> Platform().getString(SharedRes.strings.roundtables_mindful_monday)
                    RoundtableType.LunchAndLearn -> Platform().getString(SharedRes.strings.roundtables_lunch_and_learn)
                    else -> null
                },
                duration = roundTable.duration,
                date = "Thu, March 23rd, 2023 | 9:00 AM",
                languages = roundTable.languages.joinToString(" / ") { Language.fromValue(it).expertLanguageTranslation },
                numberOfEvents = if (roundTable.type == RoundtableType.Default) null else Platform().getString(SharedRes.strings.roundtables_topic_available, listOf(roundTable.events.count().toString())),
                buttonText = if (roundTable.type == RoundtableType.Default)
                    Platform().getString(SharedRes.strings.roundtables_pick_date)
                else Platform().getString(SharedRes.strings.roundtables_pick_topic),
                registered = true,
                showTag = showTag
            )
        }
    }
}
