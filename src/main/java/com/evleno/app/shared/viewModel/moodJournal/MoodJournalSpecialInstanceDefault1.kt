@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.usecase.MoodUseCase

import org.kodein.type.TypeReference

// Type token used by Kodein to resolve MoodUseCase.
class MoodJournalSpecialInstanceDefault1 : TypeReference<MoodUseCase>()
