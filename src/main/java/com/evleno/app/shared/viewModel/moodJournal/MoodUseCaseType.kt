/*
 * Private Kodein TypeReference subclass that captures MoodUseCase as a type token.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.usecase.MoodUseCase

import org.kodein.type.TypeReference

private class MoodUseCaseType : TypeReference<MoodUseCase>()
