/*
 * Declares a Kodein TypeReference fixed to SessionsUseCase so the type argument survives generic
 * erasure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.SessionsUseCase

import org.kodein.type.TypeReference

class SessionsUseCaseBindTypeReference : TypeReference<SessionsUseCase>()
