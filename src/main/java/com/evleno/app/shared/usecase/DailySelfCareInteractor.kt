/*
 * Keeps daily self-care state in preferences. Finishing a meditation or a mood entry stores the
 * key of a randomly chosen congratulation message, and getSelfCareMessage later turns the stored
 * key back into translated text. The remaining methods relay the mood-journal first-created and
 * first-seen flags.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.viewModel.data.dailySelfCare.CongratsMessage
import com.evleno.app.shared.viewModel.data.mood.Mood

class DailySelfCareInteractor(
    private val preferencesRepository: PreferencesRepository
) : DailySelfCareUseCase {

    /** todo: check if the message is the one from the most recent one? **/
    override fun markDailyMeditationAsDone() {
        // Only the key is stored, so the translation is looked up each time the message is read,
        // not fixed when it is written.
        preferencesRepository.setSelfCareMessage(CongratsMessage.getRandomDailyMeditationMessage().key)
    }

    override fun markMoodEntryAsDone(mood: Mood) {
        preferencesRepository.setSelfCareMessage(CongratsMessage.getRandomMoodJournalMessage(mood).key)

        // The flag is set only while it is still null, so only the first mood entry sets it and
        // later entries leave it alone.
        if (preferencesRepository.getMJShowFirstCreated() == null) {
            preferencesRepository.setMJShowFirstCreated()
        }
    }

    override fun getSelfCareMessage(): String {
        // An empty stored key gives an empty string. So does a null from fromKey or
        // getTranslation, since each step is null-safe and ends in the elvis fallback.
        return preferencesRepository.getSelfCareMessage().takeIf { it.isNotEmpty() }
            ?.let { CongratsMessage.fromKey(it) }?.getTranslation() ?: ""
    }

    override fun getMJShowFirstCreated() = preferencesRepository.getMJShowFirstCreated()

    override fun setMJShowFirstCreated() {
        preferencesRepository.setMJShowFirstCreated()
    }

    override fun setMJSeenFirstCreated() {
        preferencesRepository.setMJSeenFirstCreated()
    }
}
