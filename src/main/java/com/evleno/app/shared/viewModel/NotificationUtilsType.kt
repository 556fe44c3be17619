/*
 * Captures NotificationUtils as a Kodein type token through the generic superclass of an empty
 * subclass.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.utils.NotificationUtils
import org.kodein.type.TypeReference

class NotificationUtilsType : TypeReference<NotificationUtils>()
