/*
 * Kodein type token for Logger, taken from this subclass's supertype.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

class LoggerType : TypeReference<Logger>()
