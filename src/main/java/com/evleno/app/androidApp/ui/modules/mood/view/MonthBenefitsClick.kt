/*
 * Click callback that forwards a benefits tap to the journal view model.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

class MonthBenefitsClick(private val mjActivity: MoodJournalActivity) : () -> Unit {

    override fun invoke() {
        mjActivity.viewModel.onMoodJournalBenefitsClicked()
    }
}
