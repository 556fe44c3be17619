/*
 * Kodein TypeReference subclass whose type argument records PreferencesUseCase at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.usecase.PreferencesUseCase

import org.kodein.type.TypeReference

class PreferencesUseCaseRef : TypeReference<PreferencesUseCase>()
