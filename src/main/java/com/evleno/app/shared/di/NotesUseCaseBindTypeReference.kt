/*
 * Captures NotesUseCase in a Kodein TypeReference, keeping the type argument readable through
 * superType.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.usecase.NotesUseCase

import org.kodein.type.TypeReference

class NotesUseCaseBindTypeReference : TypeReference<NotesUseCase>()
