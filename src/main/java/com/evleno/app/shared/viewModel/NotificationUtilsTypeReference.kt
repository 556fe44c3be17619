/*
 * Kodein TypeReference subclass that captures the type NotificationUtils for runtime lookup.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.viewModel

import com.evleno.app.shared.utils.NotificationUtils
import org.kodein.type.TypeReference

class NotificationUtilsTypeReference : TypeReference<NotificationUtils>()
