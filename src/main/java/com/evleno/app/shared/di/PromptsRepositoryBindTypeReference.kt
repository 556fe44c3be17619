/*
 * Captures PromptsRepository in a Kodein TypeReference so the generic superclass records the
 * repository type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.moodJournal.PromptsRepository

import org.kodein.type.TypeReference

class PromptsRepositoryBindTypeReference : TypeReference<PromptsRepository>()
