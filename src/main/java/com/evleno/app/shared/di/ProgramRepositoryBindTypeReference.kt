/*
 * Declares a Kodein TypeReference fixed to ProgramRepository, kept separate from the instance
 * reference used by the providers.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.ProgramRepository

import org.kodein.type.TypeReference

class ProgramRepositoryBindTypeReference : TypeReference<ProgramRepository>()
