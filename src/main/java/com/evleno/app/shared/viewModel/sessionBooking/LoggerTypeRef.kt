/*
 * Kodein type token for Logger, captured by subclassing TypeReference with it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

class LoggerTypeRef: TypeReference<Logger>()
