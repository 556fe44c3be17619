/*
 * Captures Logger as a Kodein TypeReference through an anonymous subclass, private to this file.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

private val loggerRef = object : TypeReference<Logger>() {}
