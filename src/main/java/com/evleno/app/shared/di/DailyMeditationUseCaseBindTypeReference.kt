/*
 * Subclasses Kodein's TypeReference with DailyMeditationUseCase so the generic argument survives
 * erasure via the superclass signature.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.DailyMeditationUseCase

import org.kodein.type.TypeReference

class DailyMeditationUseCaseBindTypeReference : TypeReference<DailyMeditationUseCase>()
