/*
 * Lets callers obtain the schema and build a database from a driver through `AppDatabase::class`.
 */
@file:JvmName("AppDatabaseImplKt")

package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.data.local.AppDatabase
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

internal val KClass<AppDatabase>.schema: SqlDriver.Schema
  get() = AppDatabaseImpl.Schema

internal fun KClass<AppDatabase>.newInstance(driver: SqlDriver): AppDatabase =
    AppDatabaseImpl(driver)
