@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.data.remote.repositories.PreferencesRepository

import org.kodein.type.TypeReference

// Type token used by Kodein to resolve PreferencesRepository.
class MoodJournalSpecialInstanceDefault4 : TypeReference<PreferencesRepository>()
