/*
 * Captures Logger as a Kodein TypeReference subclass, giving dependency lookups a concrete type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

class LoggerType : TypeReference<Logger>()
