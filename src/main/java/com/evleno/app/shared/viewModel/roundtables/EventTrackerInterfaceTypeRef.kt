/*
 * Declares a Kodein TypeReference subclass that captures EventTrackerInterface as a generic type
 * token.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.roundtables

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import org.kodein.type.TypeReference

class EventTrackerInterfaceTypeRef : TypeReference<EventTrackerInterface>()
