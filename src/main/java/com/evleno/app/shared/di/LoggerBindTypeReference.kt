/*
 * Subclasses Kodein's TypeReference with Logger, preserving the type argument through the generic
 * superclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

class LoggerBindTypeReference : TypeReference<Logger>()
