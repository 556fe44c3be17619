/*
 * Captures PreferencesRepository as the generic supertype that UserRepositoryProvider reads for
 * one lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.PreferencesRepository

import org.kodein.type.TypeReference

class UserRepositoryPreferencesRepositoryRef : TypeReference<PreferencesRepository>()
