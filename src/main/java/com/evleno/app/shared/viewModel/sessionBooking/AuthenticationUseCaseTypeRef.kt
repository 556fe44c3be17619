/*
 * Captures the AuthenticationUseCase type as a Kodein type token by subclassing TypeReference with
 * it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.usecase.AuthenticationUseCase

import org.kodein.type.TypeReference

class AuthenticationUseCaseTypeRef: TypeReference<AuthenticationUseCase>()
