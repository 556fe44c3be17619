/*
 * Builds a Kodein module named "android" that binds the application Context and an SQLDelight
 * driver for the app database file.
 */
package com.evleno.app.shared.di

import android.content.Context
import com.evleno.app.shared.data.local.AppDatabase
import com.evleno.app.shared.utils.DATABASE_FILENAME
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import org.kodein.di.singleton
import org.kodein.di.with

class AppModule {
    fun get(): DI.Module = DI.Module(name = "android") {
        bind<Context>() with singleton { appContext }
        // provider builds a new driver on every lookup, unlike the singleton Context.
        bind<SqlDriver>() with provider {
            AndroidSqliteDriver(AppDatabase.Schema, appContext,
                DATABASE_FILENAME
            )
        }
    }

    companion object {
        /**
         * Must be assigned before either binding is resolved, or the lateinit read throws.
         */
        lateinit var appContext: Context
    }
}
