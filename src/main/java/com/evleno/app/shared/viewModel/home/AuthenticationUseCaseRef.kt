/*
 * Names AuthenticationUseCase as a Kodein TypeReference; subclassing keeps the type argument
 * readable at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.usecase.AuthenticationUseCase

import org.kodein.type.TypeReference

class AuthenticationUseCaseRef : TypeReference<AuthenticationUseCase>()
