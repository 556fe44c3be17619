/*
 * Kodein TypeReference subclass that captures the type SessionsUseCase for runtime lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.usecase.SessionsUseCase
import org.kodein.type.TypeReference

class SessionsUseCaseTypeReference : TypeReference<SessionsUseCase>()
