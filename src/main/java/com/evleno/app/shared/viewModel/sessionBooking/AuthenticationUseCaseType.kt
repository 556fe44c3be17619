/*
 * Gives Kodein a TypeReference that carries the full AuthenticationUseCase type, for type-based
 * binding and lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.usecase.AuthenticationUseCase

import org.kodein.type.TypeReference

class AuthenticationUseCaseType : TypeReference<AuthenticationUseCase>()
