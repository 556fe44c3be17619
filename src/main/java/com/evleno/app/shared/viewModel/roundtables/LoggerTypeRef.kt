/*
 * Captures Logger as a Kodein TypeReference for lookups keyed by type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.utils.Logger
import org.kodein.type.TypeReference

class LoggerTypeRef : TypeReference<Logger>()
