/*
 * Turns each journal view-model action into navigation from the owning activity: a new entry
 * starts the mood flow, opening an entry launches the flow with that entry's intent, and the
 * benefits action opens the benefits screen.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import com.evleno.app.shared.viewModel.moodJournal.MoodJournalViewModel

class ActionsCollector(private val mjActivity: MoodJournalActivity) :
    suspend (MoodJournalViewModel.Action) -> Unit {

    override suspend fun invoke(action: MoodJournalViewModel.Action) {
        when (action) {
            MoodJournalViewModel.Action.NewMoodEntry -> {
                mjActivity.startMoodFlowActivity()
            }
            is MoodJournalViewModel.Action.OpenMoodEntry -> {
                mjActivity.startActivity(
                    MoodFlowActivity.getExistentEntryIntent(mjActivity, action.moodEntry)
                )
            }
            is MoodJournalViewModel.Action.OpenMoodJournalBenefits -> {
                mjActivity.startActivity(MoodJournalBenefitsActivity.getIntent(mjActivity))
            }
            else -> Unit
        }
    }
}
