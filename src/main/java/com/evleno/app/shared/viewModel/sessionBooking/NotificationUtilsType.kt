/*
 * Gives Kodein a TypeReference carrying the NotificationUtils type for binding and lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel.sessionBooking

import com.evleno.app.shared.utils.NotificationUtils

import org.kodein.type.TypeReference

class NotificationUtilsType : TypeReference<NotificationUtils>()
