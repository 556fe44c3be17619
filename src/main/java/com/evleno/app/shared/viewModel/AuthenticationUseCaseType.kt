/*
 * Captures AuthenticationUseCase as a Kodein type token through the generic superclass of an empty
 * subclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.usecase.AuthenticationUseCase
import org.kodein.type.TypeReference

class AuthenticationUseCaseType : TypeReference<AuthenticationUseCase>()
