/*
 * Private subclass of Kodein's TypeReference that captures PreferencesUseCase as a type token.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.usecase.PreferencesUseCase

import org.kodein.type.TypeReference

private class PreferencesUseCaseType: TypeReference<PreferencesUseCase>()
