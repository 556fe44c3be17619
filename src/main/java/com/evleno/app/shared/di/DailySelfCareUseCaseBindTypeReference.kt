/*
 * Records DailySelfCareUseCase as the type argument of a Kodein TypeReference, readable at runtime
 * through superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.DailySelfCareUseCase

import org.kodein.type.TypeReference

class DailySelfCareUseCaseBindTypeReference : TypeReference<DailySelfCareUseCase>()
