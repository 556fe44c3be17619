/*
 * Captures RoundtablesUseCase as a Kodein TypeReference so its generic type survives erasure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase
import org.kodein.type.TypeReference

class RoundtablesUseCaseTypeRef : TypeReference<RoundtablesUseCase>()
