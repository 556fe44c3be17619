/*
 * Declares a Kodein TypeReference fixed to ExerciseDatabase, whose superType yields that type for
 * container use.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.ExerciseDatabase

import org.kodein.type.TypeReference

class ExerciseDatabaseBindTypeReference : TypeReference<ExerciseDatabase>()
