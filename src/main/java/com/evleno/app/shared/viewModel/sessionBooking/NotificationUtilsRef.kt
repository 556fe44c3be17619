/*
 * Captures NotificationUtils as a Kodein TypeReference through an anonymous subclass, private to
 * this file.
 */
@file:Suppress("INVISIBLE_REFERENCE")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.utils.NotificationUtils

import org.kodein.type.TypeReference

private val notificationUtilsRef = object : TypeReference<NotificationUtils>() {}
