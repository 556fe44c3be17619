/*
 * Captures ProgramDatabase as a generic supertype whose superType supplies a reflected lookup
 * type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.ProgramDatabase

import org.kodein.type.TypeReference

class ProgramRepositoryProgramDatabaseRef : TypeReference<ProgramDatabase>()
