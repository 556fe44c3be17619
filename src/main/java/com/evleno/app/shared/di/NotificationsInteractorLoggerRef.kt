/*
 * Captures Logger as a generic supertype, read through superType by
 * NotificationsInteractorProvider.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.Logger

import org.kodein.type.TypeReference

class NotificationsInteractorLoggerRef : TypeReference<Logger>()
