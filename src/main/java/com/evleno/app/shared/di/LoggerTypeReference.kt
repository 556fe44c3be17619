@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.Logger
import org.kodein.type.TypeReference

/**
 * A type reference for the Logger dependency.
 */
class LoggerTypeReference : TypeReference<Logger>()
