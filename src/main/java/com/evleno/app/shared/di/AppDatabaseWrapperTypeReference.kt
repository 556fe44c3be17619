@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.AppDatabaseWrapper
import org.kodein.type.TypeReference

/**
 * A type reference for the AppDatabaseWrapper dependency.
 */
class AppDatabaseWrapperTypeReference : TypeReference<AppDatabaseWrapper>()
