/*
 * Fixes MoodPromptsUseCase as the type argument of a Kodein TypeReference, readable at runtime
 * through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.moodJournal.MoodPromptsUseCase

import org.kodein.type.TypeReference

class MoodPromptsUseCaseBindTypeReference : TypeReference<MoodPromptsUseCase>()
