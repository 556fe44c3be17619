/*
 * Gives Kodein a TypeReference carrying the SessionsUseCase type for binding and lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.usecase.SessionsUseCase

import org.kodein.type.TypeReference

class SessionsUseCaseType : TypeReference<SessionsUseCase>()
