/*
 * Captures EventTrackerInterface as a generic supertype, read through superType by
 * UserRepositoryProvider.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface

import org.kodein.type.TypeReference

class UserRepositoryEventTrackerInterfaceRef : TypeReference<EventTrackerInterface>()
