/*
 * True only while the user's AI prompts opt-in is null and the tooltip has not been dismissed.
 */
package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.model.User

fun shouldShowMoodJournalAITooltip(user: User, dismissed: Boolean): Boolean =
    user.aIPromptsOptedIn == null && dismissed.not()
