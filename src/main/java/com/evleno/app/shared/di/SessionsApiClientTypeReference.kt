/*
 * Subclasses TypeReference so that superType returns JsonAuthClient at runtime rather than an
 * erased type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.networking.JsonAuthClient
import org.kodein.type.TypeReference

class SessionsApiClientTypeReference : TypeReference<JsonAuthClient>()
