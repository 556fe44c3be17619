@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.utils.Logger
import org.kodein.type.TypeReference

/**
 * Kodein type reference for Logger injection
 */
class LoggerTypeReference : TypeReference<Logger>()
