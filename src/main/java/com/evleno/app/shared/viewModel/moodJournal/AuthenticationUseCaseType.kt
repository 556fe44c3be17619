/*
 * Private subclass of Kodein's TypeReference that captures AuthenticationUseCase as a generic type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.usecase.AuthenticationUseCase

import org.kodein.type.TypeReference

private class AuthenticationUseCaseType : TypeReference<AuthenticationUseCase>()
