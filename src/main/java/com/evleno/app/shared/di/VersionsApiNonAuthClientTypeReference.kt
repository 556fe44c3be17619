/*
 * Extends TypeReference so that superType exposes JsonNonAuthClient at runtime despite erasure.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.networking.JsonNonAuthClient
import org.kodein.type.TypeReference

class VersionsApiNonAuthClientTypeReference : TypeReference<JsonNonAuthClient>()
