/*
 * Captures EventTrackerInterface as a Kodein TypeReference subclass, giving dependency lookups a
 * concrete generic type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.authentication

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.type.TypeReference

class EventTrackerType : TypeReference<EventTrackerInterface>()
