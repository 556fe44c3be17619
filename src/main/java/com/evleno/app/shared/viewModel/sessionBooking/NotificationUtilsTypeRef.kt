/*
 * Holds NotificationUtils as a Kodein type token by subclassing TypeReference with it as the
 * argument.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.utils.NotificationUtils

import org.kodein.type.TypeReference

class NotificationUtilsTypeRef: TypeReference<NotificationUtils>()
