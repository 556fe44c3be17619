@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.utils.NotificationUtils
import org.kodein.type.TypeReference

/**
 * A type reference for the NotificationUtils dependency.
 */
class NotificationUtilsTypeReference : TypeReference<NotificationUtils>()
