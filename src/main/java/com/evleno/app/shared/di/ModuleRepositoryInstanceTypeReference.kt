/*
 * Supplies the ModuleRepository type that both interactor providers convert into a JVM type token
 * when resolving the module repository.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.ModuleRepository

import org.kodein.type.TypeReference

class ModuleRepositoryInstanceTypeReference : TypeReference<ModuleRepository>()
