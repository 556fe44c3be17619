/*
 * Captures ExerciseRepository as a Kodein TypeReference, kept apart from the instance reference
 * that both interactor providers use.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.ExerciseRepository

import org.kodein.type.TypeReference

class ExerciseRepositoryBindTypeReference : TypeReference<ExerciseRepository>()
