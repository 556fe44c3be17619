/*
 * Fixes RoundtablesUseCase as the type argument of a Kodein TypeReference, preserved in its
 * generic superclass at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.Roundtables.RoundtablesUseCase

import org.kodein.type.TypeReference

class RoundtablesUseCaseBindTypeReference : TypeReference<RoundtablesUseCase>()
