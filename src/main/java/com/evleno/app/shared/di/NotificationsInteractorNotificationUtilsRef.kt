/*
 * Captures NotificationUtils as a generic supertype, read by NotificationsInteractorProvider for
 * one lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.NotificationUtils

import org.kodein.type.TypeReference

class NotificationsInteractorNotificationUtilsRef : TypeReference<NotificationUtils>()
