/*
 * Declares a Kodein TypeReference fixed to FeedbackUseCase so its superType carries that type at
 * runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.FeedbackUseCase

import org.kodein.type.TypeReference

class FeedbackUseCaseBindTypeReference : TypeReference<FeedbackUseCase>()
