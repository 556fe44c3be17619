/*
 * Captures UserRepository as a generic supertype, read through superType by
 * ExerciseRepositoryProvider.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.UserRepository

import org.kodein.type.TypeReference

class ExerciseRepositoryUserRepositoryRef : TypeReference<UserRepository>()
