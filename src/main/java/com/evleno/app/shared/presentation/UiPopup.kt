/*
 * Defines a fixed set of popup contents, each a singleton that fills a title, an optional subtitle
 * and two button labels with localized text looked up through Platform().getString from SharedRes
 * string resources. Because each case is an object, its strings are resolved once, when that
 * object is first initialized, and are then kept for its lifetime.
 */
package com.evleno.app.shared.presentation

import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes

/**
 * Being sealed, the set of popups is closed, so a when over UiPopup can cover every kind without
 * an else branch.
 */
sealed class UiPopup(
    val title: String,
    val subtitle: String = "",
    val primaryActionButton: String,
    val secondaryActionButton: String,
) {

    object MoodJournalAIOptIn:
        UiPopup(
            title = Platform().getString(SharedRes.strings.mood_journal_ai_opt_in_popup_title),
            subtitle = Platform().getString(SharedRes.strings.mood_journal_ai_opt_in_popup_subtitle),
            primaryActionButton = Platform().getString(SharedRes.strings.mood_journal_ai_opt_in_popup_primary_button),
            secondaryActionButton = Platform().getString(SharedRes.strings.mood_journal_ai_opt_in_popup_secondary_button),
        )

    object RoundtableRegister:
        UiPopup(
            title = Platform().getString(SharedRes.strings.roundtables_events_thank_you_register),
            subtitle = Platform().getString(SharedRes.strings.roundtables_events_confirmation_registration),
            primaryActionButton = Platform().getString(SharedRes.strings.roundtables_events_add_to_calendar),
            secondaryActionButton = Platform().getString(SharedRes.strings.roundtables_events_user_cancels_unregistration),
        )

    /**
     * Omits subtitle, so it takes the constructor default, and unlike the other two popups it
     * shows only a title above its buttons.
     */
    object RoundtableUnRegister:
        UiPopup(
            title = Platform().getString(SharedRes.strings.roundtables_events_ask_user_unregister),
            primaryActionButton = Platform().getString(SharedRes.strings.roundtables_events_user_cancels_unregistration),
            secondaryActionButton = Platform().getString(SharedRes.strings.roundtables_events_user_confirms_unregistration),
        )

}
