/*
 * Kodein TypeReference subclass that captures the generic type EventTrackerInterface so it can be
 * looked up at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import org.kodein.type.TypeReference

class EventTrackerInterfaceTypeReference : TypeReference<EventTrackerInterface>()
