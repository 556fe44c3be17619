/*
 * Captures EventTrackerInterface in a Kodein TypeReference subclass, letting its superType
 * describe that interface type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.type.TypeReference

class EventTrackerInterfaceBindTypeReference : TypeReference<EventTrackerInterface>()
