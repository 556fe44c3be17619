/*
 * Subclasses Kodein's TypeReference so that the EventTrackerInterface generic argument is kept as
 * a type token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.type.TypeReference

class EventTrackerInterfaceTypeRef: TypeReference<EventTrackerInterface>()
