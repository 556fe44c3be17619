/*
 * Subclassing Kodein's TypeReference with Logger captures that generic type for Kodein type-token
 * lookups.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.usecase

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

class LoggerTypeReference : TypeReference<Logger>()
