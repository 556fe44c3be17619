/*
 * Captures UserApi as a generic supertype, read through superType by UserRepositoryProvider.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.remote.api.UserApi

import org.kodein.type.TypeReference

class UserRepositoryUserApiRef : TypeReference<UserApi>()
