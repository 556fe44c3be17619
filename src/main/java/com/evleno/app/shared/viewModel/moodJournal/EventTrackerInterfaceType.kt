/*
 * Private subclass of Kodein's TypeReference that captures the EventTrackerInterface type as a
 * type token.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.moodJournal

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.type.TypeReference

private class EventTrackerInterfaceType: TypeReference<EventTrackerInterface>()
