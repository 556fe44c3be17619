/*
 * Kodein type token for RoundtablesUseCase, read from this subclass's supertype argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase

import org.kodein.type.TypeReference

class RoundtablesUseCaseType : TypeReference<RoundtablesUseCase>()
