/*
 * Captures SessionsUseCase as a Kodein TypeReference through an anonymous subclass, visible only
 * within this file.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.usecase.SessionsUseCase

import org.kodein.type.TypeReference

private val sessionsUseCaseRef = object : TypeReference<SessionsUseCase>() {}
