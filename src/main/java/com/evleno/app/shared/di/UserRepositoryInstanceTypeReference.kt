/*
 * Supplies the UserRepository type that both interactor providers convert into a JVM type token
 * before calling DirectDI.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.repositories.UserRepository

import org.kodein.type.TypeReference

class UserRepositoryInstanceTypeReference : TypeReference<UserRepository>()
