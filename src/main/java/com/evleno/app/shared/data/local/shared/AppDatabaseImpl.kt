/*
 * Defines the on-device SQLite database: a database object that owns the driver and the query
 * object, plus a schema object that builds the tables. `AppDatabaseImpl` takes its transaction
 * handling from `TransacterImpl` and hands itself and the same driver to `AppDatabaseQueriesImpl`.
 * As a result, queries and transactions share one connection. `Schema.create` issues eleven
 * `CREATE TABLE` statements, one per table, and `Schema.version` reports version 1.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.data.local.AppDatabase
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

/**
 * Entry point for database access, which callers reach through the `AppDatabase` interface and its
 * `appDatabaseQueries`.
 */
internal class AppDatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), AppDatabase {
  /**
   * Gets this object as its transacter and the same driver, so writes made through the queries
   * join any transaction opened on this database.
   */
  public override val appDatabaseQueries: AppDatabaseQueriesImpl = AppDatabaseQueriesImpl(this,
      driver)

  public object Schema : SqlDriver.Schema {
    // The driver compares this number with the stored schema version to choose between calling
    // `create` and `migrate`.
    public override val version: Int
      get() = 1

    // No table declares a foreign key, so the order of the statements below is free. Each
    // statement is run with a null identifier and 0 parameters, because it is plain DDL executed
    // once.
    public override fun create(driver: SqlDriver) {
      // Ids are kept unique by a `UNIQUE` constraint rather than a primary key, and flag columns
      // are `INTEGER` 0/1. SQLite reads a double-quoted "" default as an empty-string literal,
      // since no column has an empty name.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalExercise (
          |    id TEXT NOT NULL UNIQUE,
          |    uuid TEXT DEFAULT NULL,
          |    type TEXT NOT NULL,
          |    title TEXT NOT NULL,
          |    subtitle TEXT NOT NULL DEFAULT "",
          |    duration INTEGER NOT NULL DEFAULT 0,
          |    focusTopics TEXT NOT NULL,
          |    imageUrl TEXT NOT NULL,
          |    recommendation TEXT NOT NULL DEFAULT "",
          |    textOrTranscript TEXT NOT NULL DEFAULT "",
          |    audioUrl TEXT NOT NULL DEFAULT "",
          |    userInput TEXT NOT NULL DEFAULT "",
          |    placeholder TEXT NOT NULL DEFAULT "",
          |    choices TEXT NOT NULL DEFAULT "",
          |    stepExerciseIds TEXT NOT NULL DEFAULT "",
          |    questions TEXT NOT NULL DEFAULT "",
          |    result TEXT NOT NULL DEFAULT "",
          |    introText TEXT NOT NULL DEFAULT "",
          |    completed INTEGER NOT NULL DEFAULT 0,
          |    createdAt TEXT NOT NULL DEFAULT "",
          |    updatedAt TEXT NOT NULL DEFAULT "",
          |    isFavourite INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // One progress row per exercise id. The line starting with -- is an SQL comment, so the
      // table has four columns.
      driver.execute(null, """
          |CREATE TABLE LocalExerciseProgress (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    uuid TEXT NOT NULL,
          |--     progress REAL AS Float DEFAULT 0.0,
          |    completed INTEGER NOT NULL DEFAULT 0,
          |    updatedOn TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Same columns as `LocalExercise` except that it has no `completed` column.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalModuleExercise (
          |    id TEXT NOT NULL UNIQUE,
          |    uuid TEXT DEFAULT NULL,
          |    type TEXT NOT NULL,
          |    title TEXT NOT NULL,
          |    subtitle TEXT NOT NULL DEFAULT "",
          |    duration INTEGER NOT NULL DEFAULT 0,
          |    focusTopics TEXT NOT NULL,
          |    imageUrl TEXT NOT NULL,
          |    recommendation TEXT NOT NULL DEFAULT "",
          |    textOrTranscript TEXT NOT NULL DEFAULT "",
          |    audioUrl TEXT NOT NULL DEFAULT "",
          |    userInput TEXT NOT NULL DEFAULT "",
          |    placeholder TEXT NOT NULL DEFAULT "",
          |    choices TEXT NOT NULL DEFAULT "",
          |    stepExerciseIds TEXT NOT NULL DEFAULT "",
          |    questions TEXT NOT NULL DEFAULT "",
          |    result TEXT NOT NULL DEFAULT "",
          |    introText TEXT NOT NULL DEFAULT "",
          |    createdAt TEXT NOT NULL DEFAULT "",
          |    updatedAt TEXT NOT NULL DEFAULT "",
          |    isFavourite INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // `exerciseIds` holds a "::"-joined list that `getExerciseIds` splits. `duration` here is
      // `TEXT`, unlike the `INTEGER` duration of the exercise tables.
      driver.execute(null, """
          |CREATE TABLE LocalModule (
          |    id TEXT NOT NULL,
          |    title TEXT NOT NULL,
          |    subtitle TEXT DEFAULT NULL,
          |    exerciseIds TEXT NOT NULL,
          |    duration TEXT NOT NULL,
          |    imageUrl TEXT DEFAULT NULL,
          |    focusTopics TEXT NOT NULL DEFAULT "",
          |    createdAt TEXT NOT NULL DEFAULT "",
          |    updatedAt TEXT NOT NULL DEFAULT "",
          |    PRIMARY KEY (id)
          |)
          """.trimMargin(), 0)
      // `moduleId` is the primary key, so there is at most one progress row per module, and `uuid`
      // must also be unique. `completedExerciseIds` defaults to "", which
      // `getCompletedExerciseIds` reads as an empty list.
      driver.execute(null, """
          |CREATE TABLE LocalModuleProgress (
          |    uuid TEXT NOT NULL UNIQUE,
          |    moduleId TEXT NOT NULL PRIMARY KEY,
          |    progress REAL DEFAULT 0.0,
          |    completedExerciseIds TEXT NOT NULL DEFAULT "",
          |    completedExercisesCount INTEGER NOT NULL DEFAULT 0,
          |    completed INTEGER NOT NULL DEFAULT 0,
          |    updatedOn TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Holds the same columns as `LocalExercise`, but `isFavourite` comes before `updatedAt`. A
      // row mapper that reads columns by position must follow this order, not the other table's.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalProgramExercise (
          |    id TEXT NOT NULL UNIQUE,
          |    uuid TEXT DEFAULT NULL,
          |    type TEXT NOT NULL,
          |    title TEXT NOT NULL,
          |    subtitle TEXT NOT NULL DEFAULT "",
          |    duration INTEGER NOT NULL DEFAULT 0,
          |    focusTopics TEXT NOT NULL,
          |    imageUrl TEXT NOT NULL,
          |    recommendation TEXT NOT NULL DEFAULT "",
          |    textOrTranscript TEXT NOT NULL DEFAULT "",
          |    audioUrl TEXT NOT NULL DEFAULT "",
          |    userInput TEXT NOT NULL DEFAULT "",
          |    placeholder TEXT NOT NULL DEFAULT "",
          |    choices TEXT NOT NULL DEFAULT "",
          |    stepExerciseIds TEXT NOT NULL DEFAULT "",
          |    questions TEXT NOT NULL DEFAULT "",
          |    result TEXT NOT NULL DEFAULT "",
          |    introText TEXT NOT NULL DEFAULT "",
          |    completed INTEGER NOT NULL DEFAULT 0,
          |    createdAt TEXT NOT NULL DEFAULT "",
          |    isFavourite INTEGER NOT NULL DEFAULT 0,
          |    updatedAt TEXT NOT NULL DEFAULT ""
          |)
          """.trimMargin(), 0)
      // Adds per-module state to the module columns: `hasStarted`, `isCompleted`, `progress` and
      // `dateLastUsed`. `trimMargin` strips the whitespace before each |, so the deeper indent
      // here changes nothing in the SQL.
      driver.execute(null, """CREATE TABLE LocalProgramModule (
             |    id TEXT NOT NULL,
             |    uuid TEXT DEFAULT NULL,
             |    title TEXT NOT NULL,
             |    subtitle TEXT DEFAULT NULL,
             |    exerciseIds TEXT NOT NULL,
             |    duration TEXT NOT NULL,
             |    hasStarted INTEGER NOT NULL DEFAULT 0,
             |    isCompleted INTEGER NOT NULL DEFAULT 0,
             |    progress REAL DEFAULT 0.0,
             |    imageUrl TEXT DEFAULT NULL,
             |    focusTopics TEXT NOT NULL DEFAULT "",
             |    createdAt TEXT NOT NULL DEFAULT "",
             |    updatedAt TEXT NOT NULL DEFAULT "",
             |    dateLastUsed TEXT DEFAULT NULL,
             |    PRIMARY KEY (id)
             |)
             """.trimMargin(), 0)
      // `moduleIds` is the "::"-joined list read by `getModuleIds`. `modulesCount` is stored on
      // its own and is not derived from that list.
      driver.execute(null, """
          |CREATE TABLE LocalProgram (
          |    id TEXT NOT NULL PRIMARY KEY,
          |    title TEXT NOT NULL,
          |    subtitle TEXT,
          |    duration TEXT NOT NULL,
          |    overview TEXT NOT NULL,
          |    modulesCount INTEGER NOT NULL DEFAULT 0,
          |    sectionDuration TEXT NOT NULL,
          |    takeAways TEXT NOT NULL,
          |    iconUrl TEXT NOT NULL,
          |    moduleIds TEXT NOT NULL,
          |    relatedContent TEXT NOT NULL DEFAULT "",
          |    createdAt TEXT NOT NULL DEFAULT "",
          |    focusTopics TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // Keyed by `programId`, so each program has at most one progress row, and `id` must also be
      // unique.
      driver.execute(null, """
          |CREATE TABLE LocalProgramProgress (
          |    id TEXT NOT NULL UNIQUE,
          |    programId TEXT NOT NULL PRIMARY KEY,
          |    progress REAL DEFAULT 0.0,
          |    currentModule TEXT NOT NULL,
          |    completedModulesCount INTEGER NOT NULL DEFAULT 0,
          |    completed INTEGER NOT NULL DEFAULT 0,
          |    updatedOn TEXT NOT NULL
          |)
          """.trimMargin(), 0)
      // The column order must match the parameter order of `UserDatabase.mapUserSelecting`.
      // `tools`, `toolsCompleted` and `focuses` hold `ARRAY_SEPARATOR`-joined lists, and
      // `aIPromptsOptedIn` is the only nullable flag, which is why the mapper reads it as
      // `Boolean?`.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalUser (
          |id TEXT NOT NULL UNIQUE,
          |name TEXT NOT NULL,
          |email TEXT NOT NULL,
          |tools TEXT NOT NULL,
          |toolsCompleted TEXT NOT NULL,
          |healthDataConsentOn TEXT NOT NULL,
          |timezone TEXT NOT NULL,
          |timezoneOffset TEXT NOT NULL,
          |companyIncludedSessions TEXT NOT NULL,
          |numberOfSessionsInCurrentPeriod INTEGER NOT NULL,
          |totalNumberOfSessions INTEGER NOT NULL,
          |endDateCurrentPeriod TEXT NOT NULL,
          |gender TEXT,
          |dateOfBirth TEXT,
          |career TEXT,
          |focuses TEXT NOT NULL,
          |showOnboarding INTEGER NOT NULL DEFAULT 0,
          |company TEXT NOT NULL,
          |createdOn TEXT NOT NULL,
          |language TEXT NOT NULL,
          |isBetaUser INTEGER NOT NULL DEFAULT 0,
          |phoneNumber TEXT NOT NULL,
          |contentReminderOptedIn INTEGER NOT NULL DEFAULT 0,
          |aIPromptsOptedIn INTEGER
          |)
          """.trimMargin(), 0)
      // Links a meditation id to an exercise id, with a 0/1 `completed` flag.
      driver.execute(null, """
          |CREATE TABLE IF NOT EXISTS LocalMeditation (
          |id TEXT NOT NULL PRIMARY KEY,
          |completed INTEGER NOT NULL DEFAULT 0,
          |uuid TEXT NOT NULL,
          |exerciseId TEXT NOT NULL
          |)
          """.trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ) {
    }
  }
}
