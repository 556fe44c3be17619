/*
 * Declares a Kodein TypeReference fixed to UserDatabase, whose generic superclass carries that
 * type.
 */
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.evleno.app.shared.di

import com.evleno.app.shared.data.local.UserDatabase

import org.kodein.type.TypeReference

class UserDatabaseBindTypeReference : TypeReference<UserDatabase>()
