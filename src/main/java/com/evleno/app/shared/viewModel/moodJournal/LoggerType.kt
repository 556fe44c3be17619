/*
 * Private Kodein TypeReference subclass capturing Logger as a type token.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

private class LoggerType : TypeReference<Logger>()
