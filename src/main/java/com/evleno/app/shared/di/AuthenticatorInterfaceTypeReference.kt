@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.networking.AuthenticatorInterface
import org.kodein.type.TypeReference

/**
 * A type reference for the AuthenticatorInterface dependency.
 */
class AuthenticatorInterfaceTypeReference : TypeReference<AuthenticatorInterface>()
