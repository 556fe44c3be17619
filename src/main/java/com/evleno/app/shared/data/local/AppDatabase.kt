package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.evleno.app.shared.data.local.shared.newInstance
import com.evleno.app.shared.data.local.shared.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Schema and invoke both resolve through the schema and newInstance extensions on
 * AppDatabase::class, so callers never name the implementation class.
 */
interface AppDatabase :
    Transacter {
    /**
     * The generated queries of this database.
     */
    val appDatabaseQueries: AppDatabaseQueries

    companion object {
      /**
       * The database schema.
       */
      val Schema: SqlDriver.Schema
        get() = AppDatabase::class.schema

      /**
       * Creates a new database instance on the given driver.
       */
      operator fun invoke(driver: SqlDriver): AppDatabase =
          AppDatabase::class.newInstance(driver)
    }
}
