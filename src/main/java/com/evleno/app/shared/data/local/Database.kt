/*
 * Maps between the app's remote and domain models and a SQLDelight SQLite schema for users,
 * exercises (tools), the daily meditation, programs, modules and trainings. Writes flatten lists
 * into strings joined with ARRAY_SEPARATOR and turn nullable remote fields into empty strings or
 * false, and reads split those strings back when building domain objects. Every read returns a
 * Flow built with asFlow, so it re-runs its query and emits again when the underlying tables
 * change through these queries. Program and training writes use a transaction, so each parent row
 * and its child rows are stored together.
 */
package com.evleno.app.shared.data.local

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalTraining
import com.evleno.app.shared.data.model.Meditation
import com.evleno.app.shared.data.model.ModuleWithContent
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.remote.model.RemoteExercise
import com.evleno.app.shared.data.remote.model.RemoteMeditation
import com.evleno.app.shared.data.remote.model.RemoteProgram
import com.evleno.app.shared.data.remote.model.RemoteProgramProgress
import com.evleno.app.shared.data.remote.model.RemoteUser
import com.evleno.app.shared.utils.ENVIRONMENT
import com.evleno.app.shared.utils.ENV_DEMO
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import com.squareup.sqldelight.runtime.coroutines.mapToOneNotNull
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Owns the single AppDatabaseQueries instance that all methods share; the driver passed in must
 * already be open.
 */
class Database(databaseDriver: SqlDriver) {
    init {
        // The init block runs before the property initializers below, so foreign key enforcement
        // is switched on for this SQLite connection before AppDatabase is built on it; SQLite
        // leaves it off per connection by default.
        databaseDriver.execute(null, "PRAGMA foreign_keys=ON", 0)
    }

    private val database: AppDatabase = AppDatabase(databaseDriver)
    private val dbQuery: AppDatabaseQueries = database.appDatabaseQueries

    // region ---- Users ----
    internal fun getUsers(): Flow<List<User>> {
        // mapUserSelecting is passed as the row mapper, so its parameters must keep the exact
        // column order of selectAllUsers.
        return dbQuery.selectAllUsers(::mapUserSelecting)
            .asFlow()
            .mapToList()
    }

    // insert or replace previous user
    internal fun insertUser(user: RemoteUser) {
        // List fields are joined with ARRAY_SEPARATOR, so elements must not themselves contain
        // "::" or they come back split; for example ["a","b"] is stored as "a::b". Nullable text
        // becomes "" rather than NULL.
        dbQuery.insertOrReplaceUser(
            id = user.id,
            name = user.firstName,
            email = user.email,
            favouriteTools = user.favouriteTools.joinToString(ARRAY_SEPARATOR),
            toolsCompleted = user.toolsCompleted.joinToString(ARRAY_SEPARATOR),
            recommendedTools = user.recommendedTools.joinToString(ARRAY_SEPARATOR),
            recommendedPrograms = user.recommendedPrograms.joinToString(ARRAY_SEPARATOR),
            healthDataConsentOn = user.healthDataConsentOn.orEmpty(),
            timezone = user.timezone,
            timezoneOffset = user.timezoneOffset.orEmpty(),
            companyIncludedSessions = user.companyIncludedSessions,
            numberOfSessionsInCurrentPeriod = user.numberOfSessionsInCurrentPeriod,
            totalNumberOfSessions = user.totalNumberOfSessions,
            endDateCurrentPeriod = user.endDateCurrentPeriod,
            selectedGender = user.selectedGender,
            dateOfBirth = user.dateOfBirth,
            selectedCareerLevel = user.careerLevel,
            selectedFocusTopics = user.focuses.joinToString(ARRAY_SEPARATOR),
            showOnboarding = user.showOnboarding,
            company = user.company.orEmpty(),
            createdOn = user.createdOn.orEmpty(),
            language = user.language.orEmpty(),
            isBetaUser = if (ENVIRONMENT == ENV_DEMO) true else user.isBetaUser,
            phoneNumber = user.phoneNumber.orEmpty(),
            lastSessionExpertUuid = user.sessionsOverview?.lastSession?.expertUuid.orEmpty(),
            lastSessionStatus = user.sessionsOverview?.lastSession?.status.orEmpty()
        )
    }

    /**
     * Reverses insertUser: the ARRAY_SEPARATOR-joined columns (favourite, completed and
     * recommended tools, recommended programs, focus topics) are split back into lists, and every
     * other column passes straight through.
     */
    private fun mapUserSelecting(
        id: String,
        name: String,
        email: String,
        favouriteTools: String,
        completedTools: String,
        recommendedTools: String,
        recommendedPrograms: String,
        healthDataConsentOn: String,
        timezone: String,
        timezoneOffset: String,
        companyIncludedSessions: String,
        numberOfSessionsInCurrentPeriod: Int,
        totalNumberOfSessions: Int,
        endDateCurrentPeriod: String,
        gender: String,
        dateOfBirth: String,
        career: String,
        focus: String,
        showOnboarding: Boolean,
        company: String,
        createdOn: String,
        language: String,
        isBetaUser: Boolean,
        phoneNumber: String,
        lastSessionExpertUuid: String,
        lastSessionStatus: String,
    ): User {
        return User(
            id = id,
            firstName = name,
            email = email,
            favouriteTools = favouriteTools.splitIgnoreEmpty(ARRAY_SEPARATOR),
            toolsCompleted = completedTools.splitIgnoreEmpty(ARRAY_SEPARATOR),
            recommendedTools = recommendedTools.splitIgnoreEmpty(ARRAY_SEPARATOR),
            recommendedPrograms = recommendedPrograms.splitIgnoreEmpty(ARRAY_SEPARATOR),
            healthDataConsentOn = healthDataConsentOn,
            timezone = timezone,
            timezoneOffset = timezoneOffset,
            companyIncludedSessions = companyIncludedSessions,
            numberOfSessionsInCurrentPeriod = numberOfSessionsInCurrentPeriod,
            totalNumberOfSessions = totalNumberOfSessions,
            endDateCurrentPeriod = endDateCurrentPeriod,
            selectedGender = gender,
            dateOfBirth = dateOfBirth,
            careerLevel = career,
            focuses = focus.splitIgnoreEmpty(ARRAY_SEPARATOR),
            showOnboarding = showOnboarding,
            company = company,
            createdOn = createdOn,
            language = language,
            isBetaUser = isBetaUser,
            phoneNumber = phoneNumber,
            lastSessionExpertUuid = lastSessionExpertUuid,
            lastSessionStatus = lastSessionStatus
        )
    }
    // endregion ---- Users ----

    // region ----Exercises----
    internal fun insertTool(remoteExercise: RemoteExercise, completed: Boolean = false) {
        // The completed flag is not written here. Null booleans default to false and null text to
        // "", and tags and focus topics use the same "::" separator as ARRAY_SEPARATOR, with null
        // focus topics dropped before joining.
        dbQuery.upsertExercise(
            title = remoteExercise.title,
            subtitle = remoteExercise.subtitle.orEmpty(),
            tags = remoteExercise.tags?.joinToString("::").orEmpty(),
            focusTopics = remoteExercise.focusTopics?.filterNotNull()?.joinToString("::").orEmpty(),
            imageURL = remoteExercise.imageURL.orEmpty(),
            recommendation = remoteExercise.recommendation.orEmpty(),
            textOrTranscript = remoteExercise.textOrTranscript.orEmpty(),
            audioURL = remoteExercise.audioURL.orEmpty(),
            userInput = remoteExercise.userInput.orEmpty(),
            placeholder = remoteExercise.placeholder.orEmpty(),
            steps = remoteExercise.stepsAsString,
            result = remoteExercise.resultAsString,
            hasIntroduction = remoteExercise.hasIntroduction ?: false,
            introductionTitle = remoteExercise.introductionTitle.orEmpty(),
            introductionText = remoteExercise.introductionText.orEmpty(),
            hasSummary = remoteExercise.hasSummary ?: false,
            summaryTitle = remoteExercise.summaryTitle.orEmpty(),
            summarySubtitle = remoteExercise.summarySubtitle.orEmpty(),
            summaryText = remoteExercise.summaryText.orEmpty(),
            toolUuid = remoteExercise.id,
            type = remoteExercise.type,
            availableStandalone = remoteExercise.availableStandalone ?: false,
        )
    }

    internal fun getAllTools(): Flow<List<Tool>> {
        // Each row is turned into a Tool by mapExerciseToTool; the list re-emits whenever the
        // exercise table changes.
        return dbQuery.selectAllStandaloneExercises(::mapExerciseToTool).asFlow().mapToList()
    }

    internal fun getAllExercises(): Flow<List<LocalExercise>> {
        // Returns raw LocalExercise rows; getModules combines this stream with module rows.
        return dbQuery.selectAllExercses().asFlow().mapToList()
    }

    internal fun getTool(toolId: String): Flow<Tool> {
        // mapToOne expects exactly one row, so collecting this for an id that has no stored
        // exercise fails instead of emitting null.
        return dbQuery.selectExercise(toolUuid = toolId, ::mapExerciseToTool).asFlow().mapToOne()
    }

    internal fun insertRecommendedTool(toolId: String) {
        // Stores only the tool id; the exercise itself is written separately by insertTool.
        dbQuery.insertRecommendedTool(toolId)
    }

    internal fun getAllRecommendedTools(): Flow<List<String>> {
        return dbQuery.selectAllRecommendedTools().asFlow().mapToList()
    }

    /**
     * Parameters follow the exercise table's column order because the method is used as a
     * positional row mapper. Tags and focus topics are split on "::", matching how insertTool
     * joined them.
     */
    private fun mapExerciseToTool(
        toolUuid: String,
        type: String,
        title: String,
        subtitle: String,
        tags: String,
        focusTopics: String,
        imageURL: String,
        recommendation: String,
        textOrTranscript: String,
        audioURL: String,
        userInput: String,
        placeholder: String,
        stepsAsString: String,
        resultAsString: String,
        availableStandalone: Boolean,
        hasIntroduction: Boolean,
        introductionTitle: String,
        introductionText: String,
        hasSummary: Boolean,
        summaryTitle: String,
        summarySubtitle: String,
        summaryText: String,
        completed: Boolean,
    ): Tool {
        return Tool(
            uuid = toolUuid,
            type = type,
            title = title,
            subtitle = subtitle,
            tags = tags.splitIgnoreEmpty("::"),
            focusTopics = focusTopics.splitIgnoreEmpty("::"),
            imageURL = imageURL,
            audioURL = audioURL,
            recommendation = recommendation,
            textOrTranscript = textOrTranscript,
            availableStandalone = availableStandalone,
            hasIntroduction = hasIntroduction,
            introductionTitle = introductionTitle,
            introductionText = introductionText,
            hasSummary = hasSummary,
            summaryTitle = summaryTitle,
            summarySubtitle = summarySubtitle,
            summaryText = summaryText,
            completed = completed,
            userInput = userInput,
            placeholder = placeholder,
        )
    }
    // endregion ----Exercises----

    // region ---- Meditation ----
    internal fun insertOrReplaceMeditation(meditation: RemoteMeditation) {
        // Every call writes the same key "1", so each new meditation is stored under that single
        // key.
        dbQuery.upsertMeditation(
            audioUrl = meditation.audioUrl,
            completed = meditation.completed,
            meditationId = meditation.uuid,
            meditationKey = "1"
        )
    }

    /**
     * mapToOneOrNull emits null while no meditation row exists, so callers must handle an empty
     * value.
     */
    internal fun getDailyMeditation(): Flow<Meditation?> {
        // The first column (the meditation key) is not needed for the mapping
        return dbQuery.selectDailyMeditation { _, audioUrl, completed, meditationId ->
            mapMeditationSelecting(audioUrl, completed, meditationId)
        }
            .asFlow().mapToOneOrNull()
    }

    private fun mapMeditationSelecting(
        audioUrl: String,
        completed: Boolean,
        meditationId: String
    ): Meditation {
        return Meditation(
            audioUrl = audioUrl,
            completed = completed,
            id = meditationId
        )
    }
    // endregion ---- Meditation ----

    internal fun clearDatabase() {
        // Five separate delete statements with no surrounding transaction; a failure part way
        // leaves the earlier tables already emptied.
        dbQuery.removeAllUsers()
        dbQuery.removeAllMeditations()
        dbQuery.removeAllExercises()
        dbQuery.removeAllRecommendedTools()
        dbQuery.removeAllPrograms()
    }

    internal fun clearAllTools() {
        // Removes every exercise row, unlike clearDatabase, which also empties the other tables.
        dbQuery.removeAllExercises()
    }

    internal fun clearTool(id: String) {
        // Deletes the single exercise row whose id matches.
        dbQuery.removeExercise(id)
    }

    // region ----PROGRAMS----
    internal fun insertProgram(program: RemoteProgram) {
        // The program row and all of its module rows are written in one transaction, so a failure
        // in any upsert rolls back the whole program.
        dbQuery.transaction {
            dbQuery.upsertProgram(
                title = program.title,
                subtitle = program.subtitle,
                duration = program.duration,
                overview = program.overview,
                modulesCount = program.modulesCount.takeIf { it > 0 } ?: program.modules.size,
                sectionDuration = program.sectionDuration,
                takeAways = program.takeAways,
                iconUrl = program.iconUrl,
                modules = program.modules.joinToString(ARRAY_SEPARATOR) { it.id },
                relatedTools = program.relatedTools.joinToString(ARRAY_SEPARATOR) { it.id },
                uuid = program.id
            )

            // The inner transaction joins the enclosing one. Each module stores its exercise ids
            // only; the exercises themselves are not inserted here.
            program.modules.forEach { module ->
                dbQuery.transaction {
                    dbQuery.upsertModule(
                        title = module.title,
                        exercises = module.exercises.joinToString(ARRAY_SEPARATOR) { it.id },
                        id = module.id
                    )
                }
            }
        }
    }

    internal fun getAllPrograms(): Flow<List<LocalProgram>> {
        return dbQuery.selectAllPrograms().asFlow().mapToList()
    }

    internal fun getProgram(programId: String): Flow<LocalProgram> {
        // mapToOneNotNull emits nothing until a program with this uuid exists, so the flow waits
        // instead of failing or emitting null.
        return dbQuery.selectProgram(uuid = programId).asFlow().mapToOneNotNull()
    }
    // endregion ----PROGRAMS----

    // region ----MODULES----
    internal fun getAllModules(): Flow<List<LocalModule>> {
        return dbQuery.selectAllModules().asFlow().mapToList()
    }

    /**
     * Returns the requested modules, each paired with its stored exercises, re-emitting when
     * either the module rows or any exercise changes.
     */
    internal fun getModules(
        moduleIds: List<String>
    ): Flow<List<ModuleWithContent>> {
        /* Get the modules */
        val modules: Flow<List<LocalModule>> =
            dbQuery.selectModules(ids = moduleIds).asFlow().mapToList()

        /* Map modules and exercises to ModulesWithContent */
        return combine(
            modules.map { localModules ->
                // Keep the order of the requested ids
                moduleIds.mapNotNull { moduleId -> localModules.find { it.id == moduleId } }
            },
            getAllExercises()
        ) { localModules, exercises ->
            localModules.map { module ->
                val exerciseIds = module.exercises.splitIgnoreEmpty(ARRAY_SEPARATOR)
                // Exercises keep the order of the exercise table, not the order of ids saved in
                // the module, and ids with no stored exercise are left out.
                ModuleWithContent(
                    module = module,
                    exercises = exercises.filter { it.toolUuid in exerciseIds }
                )
            }
        }
    }
    // endregion ----MODULES----

    // region ----Training----
    internal fun insertTraining(training: RemoteProgramProgress) {
        // The training row and its per-module exercise lists are written in one transaction, so
        // they are stored together or not at all.
        dbQuery.transaction {
            dbQuery.upsertTraining(
                uuid = training.uuid,
                programUuid = training.programId,
                progress = training.progress,
                currentModuleUuid = training.currentModuleId,
                completedModulesCount = training.completedModulesIds.size,
                completedModulesIds = training.completedModulesIds.joinToString(ARRAY_SEPARATOR),
                completedTopicsIds = training.completedTopicsIds.joinToString(ARRAY_SEPARATOR),
                completedExercisesIds = training.completedExercisesIds.joinToString(ARRAY_SEPARATOR),
                isCompleted = training.isCompleted,
                updatedOn = training.updatedOn
            )

            // One row per module key, keyed by program and module; a key mapped to null is stored
            // with an empty exercise list.
            training.modulesExercises.keys.forEach { moduleId ->
                dbQuery.transaction {
                    dbQuery.upsertModuleExercises(
                        programUuid = training.programId,
                        moduleUuid = moduleId,
                        exercisesIds = training.modulesExercises[moduleId].orEmpty().joinToString(ARRAY_SEPARATOR)
                    )
                }
            }
        }
    }

    internal fun getAllTrainings(): Flow<List<LocalTraining>> {
        return dbQuery.selectAllTrainings().asFlow().mapToList()
    }

    internal fun getTraining(programId: String): Flow<LocalTraining?> {
        // Emits null when there is no training for the program yet, for example before the user
        // has started it.
        return dbQuery.selectTraining(programUuid = programId).asFlow().mapToOneOrNull()
    }
    // endregion ----Training----

    // region ----GENERIC----
    internal fun getModule(moduleId: String): Flow<LocalModule> {
        // mapToOne requires the module row to exist; collecting it for an unknown id fails rather
        // than emitting null.
        return dbQuery.selectModule(id = moduleId).asFlow().mapToOne()
    }

    internal fun getExercises(
        exerciseIds: List<String>
    ): Flow<List<LocalExercise>> {
        // Reorders the query result to match exerciseIds; unknown ids are dropped and repeated ids
        // repeat the exercise, so [c, a] returns c then a.
        return dbQuery.selectExercses(ids = exerciseIds).asFlow().mapToList()
            .map { exercises ->
                // Keep the order of the requested ids
                exerciseIds.mapNotNull { exerciseId -> exercises.find { it.toolUuid == exerciseId } }
            }
    }
    // endregion ----GENERIC----

    companion object {
        // Used as separator when saving string array to database.
        const val ARRAY_SEPARATOR = "::"
    }
}
