/*
 * Gives Kodein a TypeReference that carries the full EventTrackerInterface type, so instances can
 * be bound and retrieved by it.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.type.TypeReference

class EventTrackerInterfaceType : TypeReference<EventTrackerInterface>()
