@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.usecase.moodJournal.MoodPromptsUseCase

import org.kodein.type.TypeReference

// Helper classes for Kodein DI framework
class MoodPromptsUseCaseTypeRef : TypeReference<MoodPromptsUseCase>()
