/*
 * Captures ModuleRepository in a Kodein TypeReference; its superType exposes the type despite JVM
 * generic erasure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.ModuleRepository

import org.kodein.type.TypeReference

class ModuleRepositoryBindTypeReference : TypeReference<ModuleRepository>()
