/*
 * Gives Kodein a runtime type token for EventTrackerInterface through this subclass's type
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.type.TypeReference

class EventTrackerInterfaceType : TypeReference<EventTrackerInterface>()
