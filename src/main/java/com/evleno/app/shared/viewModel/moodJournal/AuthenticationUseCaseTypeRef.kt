@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.usecase.AuthenticationUseCase

import org.kodein.type.TypeReference

// Helper classes for Kodein DI framework
class AuthenticationUseCaseTypeRef : TypeReference<AuthenticationUseCase>()
