/*
 * Subclasses Kodein's TypeReference with NoteRepository so the generic argument remains available
 * at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.NoteRepository

import org.kodein.type.TypeReference

class NoteRepositoryBindTypeReference : TypeReference<NoteRepository>()
