/*
 * Kodein TypeReference subclass that keeps Logger as its runtime type argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.home

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

class LoggerRef : TypeReference<Logger>()
