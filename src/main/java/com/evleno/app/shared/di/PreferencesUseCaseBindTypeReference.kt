/*
 * Subclasses Kodein's TypeReference with PreferencesUseCase, preserving the type argument in the
 * generic superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.PreferencesUseCase

import org.kodein.type.TypeReference

class PreferencesUseCaseBindTypeReference : TypeReference<PreferencesUseCase>()
