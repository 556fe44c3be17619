/*
 * Captures AuthenticatorInterface as a Kodein TypeReference, whose generic superclass carries the
 * full type for container binding.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.networking.AuthenticatorInterface

import org.kodein.type.TypeReference

class AuthenticatorInterfaceBindTypeReference : TypeReference<AuthenticatorInterface>()
