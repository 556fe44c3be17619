@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.usecase.AuthenticationUseCase
import org.kodein.type.TypeReference

/**
 * Kodein type reference for [com.evleno.app.shared.usecase.AuthenticationUseCase] injection
 */
class AuthenticationUseCaseTypeReference : TypeReference<AuthenticationUseCase>()
