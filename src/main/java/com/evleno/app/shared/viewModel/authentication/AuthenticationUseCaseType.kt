/*
 * Captures AuthenticationUseCase as a Kodein TypeReference subclass, giving dependency lookups a
 * concrete generic type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.usecase.AuthenticationUseCase

import org.kodein.type.TypeReference

class AuthenticationUseCaseType : TypeReference<AuthenticationUseCase>()
