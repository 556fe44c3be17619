@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import org.kodein.type.TypeReference

/**
 * A type reference for the PreferencesRepository dependency.
 */
class PreferencesRepositoryTypeReference : TypeReference<PreferencesRepository>()
