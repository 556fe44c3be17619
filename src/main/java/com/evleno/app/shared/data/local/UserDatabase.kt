/*
 * Caches the signed-in user in the local SQLite database and rebuilds `User` objects from the
 * stored rows. `insertUser` flattens a `RemoteUser` into one row, joining each list field into a
 * single string with `ARRAY_SEPARATOR`. Reads go through `mapUserSelecting`, which splits those
 * strings back into lists. `getUsers` gives a Flow that re-emits whenever the table changes, while
 * `getSingleUsers` reads once. `clearDatabase` empties the user, meditation, exercise and program
 * tables, and the top-level extensions split "::"-joined id lists from program, module and
 * progress rows.
 */
package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalModuleProgress
import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.remote.model.RemoteUser
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.ENV_DEMO
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.flow.Flow

// Id lists are stored as a single "::"-joined string; an empty string means no ids.
fun String.splitIgnoreEmpty(delimiter: String): List<String> = if (length > 0) this.split(delimiter) else emptyList()

/**
 * For example "m1::m2" gives [m1, m2] and "" gives an empty list, where a plain split would give a
 * list holding one empty id.
 */
fun LocalProgram.getModuleIds(): List<String> =
    moduleIds.splitIgnoreEmpty("::")

fun LocalModule.getExerciseIds(): List<String> =
    exerciseIds.splitIgnoreEmpty("::")

/**
 * Only a fully empty string is special-cased, so a stray separator, as in "a::", still yields an
 * empty trailing id.
 */
fun LocalModuleProgress.getCompletedExerciseIds(): List<String> =
    completedExerciseIds.splitIgnoreEmpty("::")

/**
 * Reads, writes and clears the user row through the shared query object, and rebuilds list fields
 * on the way out.
 */
class UserDatabase(
    appDatabaseWrapper: AppDatabaseWrapper,
) {
    // Taken once from the wrapper, so every method here runs against the same query object and
    // driver.
    private val dbQuery: AppDatabaseQueries = appDatabaseWrapper.query

    internal fun getUsers(): Flow<List<User>> {
        // `asFlow` re-runs the query each time a write notifies this query's tables, such as
        // `insertUser` or `clearDatabase`, and `mapToList` emits the whole mapped list every time.
        return dbQuery.selectAllUsers(::mapUserSelecting).asFlow().mapToList()
    }

    internal fun getSingleUsers(): List<User> {
        // Runs the query once on the caller's thread and returns a snapshot that does not follow
        // later changes.
        return dbQuery.selectAllUsers(::mapUserSelecting).executeAsList()
    }

    // insert or replace previous user
    internal fun insertUser(user: RemoteUser) {
        // List fields are stored joined with ARRAY_SEPARATOR. In the demo environment every stored
        // user is marked as a beta user, whatever the server sent.
        dbQuery.insertOrReplaceUser(
            id = user.id,
            name = user.firstName,
            email = user.email,
            tools = user.favouriteContent.joinToString(AppDatabaseWrapper.ARRAY_SEPARATOR),
            toolsCompleted = user.toolsCompleted.joinToString(AppDatabaseWrapper.ARRAY_SEPARATOR),
            healthDataConsentOn = user.healthDataConsentOn.orEmpty(),
            timezone = user.timezone,
            timezoneOffset = user.timezoneOffset.orEmpty(),
            companyIncludedSessions = user.companyIncludedSessions,
            numberOfSessionsInCurrentPeriod = user.numberOfSessionsInCurrentPeriod,
            totalNumberOfSessions = user.totalNumberOfSessions,
            endDateCurrentPeriod = user.endDateCurrentPeriod,
            gender = user.selectedGender,
            dateOfBirth = user.dateOfBirth,
            career = user.careerLevel,
            focuses = user.focuses.joinToString(AppDatabaseWrapper.ARRAY_SEPARATOR),
            showOnboarding = user.showOnboarding,
            company = user.company.orEmpty(),
            createdOn = user.createdOn.orEmpty(),
            language = user.language.orEmpty(),
            isBetaUser = if (ENVIRONMENT == ENV_DEMO) true else user.isBetaUser,
            phoneNumber = user.phoneNumber.orEmpty(),
            contentReminderOptedIn = user.contentReminderOptedIn,
            aIPromptsOptedIn = user.aIPromptsOptedIn
        )
    }

    /**
     * Used as a positional row mapper, so the parameter order must match the LocalUser columns.
     */
    private fun mapUserSelecting(
        id: String,
        name: String,
        email: String,
        tools: String,
        toolsCompleted: String,
        healthDataConsentOn: String,
        timezone: String,
        timezoneOffset: String,
        companyIncludedSessions: String,
        numberOfSessionsInCurrentPeriod: Int,
        totalNumberOfSessions: Int,
        endDateCurrentPeriod: String,
        gender: String?,
        dateOfBirth: String?,
        career: String?,
        focuses: String,
        showOnboarding: Boolean,
        company: String,
        createdOn: String,
        language: String,
        isBetaUser: Boolean,
        phoneNumber: String,
        contentReminderOptedIn: Boolean,
        aIPromptsOptedIn: Boolean?,
    ): User {
        // A column stored as "" comes back as an empty list, so a user with no favourites or
        // focuses round-trips as `emptyList()`, not as a list with one blank entry.
        return User(
            id = id,
            name = name,
            email = email,
            favouriteContent = tools.splitIgnoreEmpty(AppDatabaseWrapper.ARRAY_SEPARATOR),
            completedTools = toolsCompleted.splitIgnoreEmpty(AppDatabaseWrapper.ARRAY_SEPARATOR),
            healthDataConsentOn = healthDataConsentOn,
            timezone = timezone,
            timezoneOffset = timezoneOffset,
            companyIncludedSessions = companyIncludedSessions,
            numberOfSessionsInCurrentPeriod = numberOfSessionsInCurrentPeriod,
            totalNumberOfSessions = totalNumberOfSessions,
            endDateCurrentPeriod = endDateCurrentPeriod,
            gender = gender,
            dateOfBirth = dateOfBirth,
            career = career,
            focuses = focuses.splitIgnoreEmpty(AppDatabaseWrapper.ARRAY_SEPARATOR),
            showOnboarding = showOnboarding,
            company = company,
            createdOn = createdOn,
            language = language,
            isBetaUser = isBetaUser,
            phoneNumber = phoneNumber,
            contentReminderOptedIn = contentReminderOptedIn,
            aIPromptsOptedIn = aIPromptsOptedIn
        )
    }

    /**
     * These deletes run outside a transaction, so each one commits and notifies its observers
     * separately.
     */
    internal fun clearDatabase() {
        // Because nothing rolls back, a failure part-way leaves the earlier tables already
        // emptied.
        dbQuery.removeAllUsers()
        dbQuery.removeAllMeditations()
        dbQuery.removeAllExercises()
        dbQuery.removeAllPrograms()
    }
}
