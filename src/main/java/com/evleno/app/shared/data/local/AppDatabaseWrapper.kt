package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.squareup.sqldelight.db.SqlDriver

/** Helper class to wrap driver-specific AppDatabase dependencies. */
class AppDatabaseWrapper(
    databaseDriver: SqlDriver,
) {
    private val database: AppDatabase =
        AppDatabase(
            databaseDriver.apply {
                // Enable foreign key constraints before the database is created
                execute(null, """ PRAGMA foreign_keys=ON""".trimIndent(), 0)
            }
        )

    val query: AppDatabaseQueries = database.appDatabaseQueries

    /**
     * Joins list columns, e.g. ["sleep","focus"] becomes "sleep::focus".
     */
    companion object {
        /**
         * A separator for array values stored as a single string
         */
        const val ARRAY_SEPARATOR = "::"
    }
}
