/*
 * Declares a subclass of Kodein's TypeReference fixed to AppDatabaseWrapper, so its superType
 * keeps that type at runtime.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.AppDatabaseWrapper

import org.kodein.type.TypeReference

class AppDatabaseWrapperBindTypeReference : TypeReference<AppDatabaseWrapper>()
