/*
 * Typed access to the local cache database. It reads exercises of three kinds (standalone, module
 * and program), modules, programs, their progress rows, the user and the daily meditation, and it
 * inserts, upserts, updates and removes those rows. Each read has two overloads: one takes a
 * mapper that receives a row's columns in a fixed positional order and returns Query<T>, and the
 * other returns a Query of the matching Local row type. A Query runs only when executed, e.g. with
 * executeAsList or executeAsOneOrNull, and the Transacter base lets several writes share one
 * transaction block.
 */
package com.evleno.app.shared.cache

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Mapper lambdas bind columns by position, and so do the long write methods unless named arguments
 * are used, so adding or reordering a column means changing every such call.
 */
public interface AppDatabaseQueries : Transacter {
  /**
   * The mapper receives 22 values per row. uuid is the only nullable one, completed and
   * isFavourite arrive as Boolean, and list-like columns such as focusTopics, choices and
   * stepExerciseIds are single Strings that callers must encode and decode.
   */
  public fun <T : Any> selectAllStandaloneExercises(mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  /**
   * Same rows as the mapper overload, delivered as LocalExercise objects.
   */
  public fun selectAllStandaloneExercises(): Query<LocalExercise>

  /**
   * Reads one id; executeAsOneOrNull gives null when no row matches, while executeAsOne throws.
   */
  public fun <T : Any> selectExercise(id: String, mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  public fun selectExercise(id: String): Query<LocalExercise>

  /**
   * Same row shape and LocalExercise type as selectAllStandaloneExercises; which rows each returns
   * is set by its query.
   */
  public fun <T : Any> selectAllExercises(mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  public fun selectAllExercises(): Query<LocalExercise>

  /**
   * Filters by one focusTopics String and returns rows shaped like the other exercise reads.
   */
  public fun <T : Any> selectExercisesByFocusTopics(focusTopics: String, mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  public fun selectExercisesByFocusTopics(focusTopics: String): Query<LocalExercise>

  /**
   * Takes a Collection of ids, so one query fetches many exercises instead of one selectExercise
   * call per id.
   */
  public fun <T : Any> selectExercises(id: Collection<String>, mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  public fun selectExercises(id: Collection<String>): Query<LocalExercise>

  /**
   * Module exercise rows have 21 columns: the standalone columns minus completed, so no completion
   * state is read for these exercises.
   */
  public fun <T : Any> selectModuleExercise(id: String, mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  /**
   * One module exercise as LocalModuleExercise.
   */
  public fun selectModuleExercise(id: String): Query<LocalModuleExercise>

  public fun <T : Any> selectAllModuleExercises(mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  public fun selectAllModuleExercises(): Query<LocalModuleExercise>

  public fun <T : Any> selectModuleExercises(id: Collection<String>, mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    createdAt: String,
    updatedAt: String,
    isFavourite: Boolean,
  ) -> T): Query<T>

  public fun selectModuleExercises(id: Collection<String>): Query<LocalModuleExercise>

  /**
   * Modules list their exercises in the exerciseIds String. duration is a String here, while
   * exercises store it as an Int, and subtitle and imageUrl may be null.
   */
  public fun <T : Any> selectModule(id: String, mapper: (
    id: String,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
  ) -> T): Query<T>

  public fun selectModule(id: String): Query<LocalModule>

  public fun <T : Any> selectAllModules(mapper: (
    id: String,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
  ) -> T): Query<T>

  public fun selectAllModules(): Query<LocalModule>

  public fun <T : Any> selectModulesByFocusTopics(focusTopics: String, mapper: (
    id: String,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
  ) -> T): Query<T>

  public fun selectModulesByFocusTopics(focusTopics: String): Query<LocalModule>

  /**
   * One progress row per moduleId. progress may be null, and completedExercisesCount is an Int
   * stored next to the completedExerciseIds String.
   */
  public fun <T : Any> selectModuleProgress(moduleId: String, mapper: (
    uuid: String,
    moduleId: String,
    progress: Float?,
    completedExerciseIds: String,
    completedExercisesCount: Int,
    completed: Boolean,
    updatedOn: String,
  ) -> T): Query<T>

  public fun selectModuleProgress(moduleId: String): Query<LocalModuleProgress>

  /**
   * Program exercise rows pass isFavourite before updatedAt, the reverse of the other exercise
   * reads. Because the two types differ, a mapper copied from those reads fails to compile here
   * instead of silently swapping the values.
   */
  public fun <T : Any> selectProgramExercise(id: String, mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    isFavourite: Boolean,
    updatedAt: String,
  ) -> T): Query<T>

  public fun selectProgramExercise(id: String): Query<LocalProgramExercise>

  public fun <T : Any> selectAllProgramExercises(mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    isFavourite: Boolean,
    updatedAt: String,
  ) -> T): Query<T>

  public fun selectAllProgramExercises(): Query<LocalProgramExercise>

  public fun <T : Any> selectProgramExercises(id: Collection<String>, mapper: (
    id: String,
    uuid: String?,
    type: String,
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    completed: Boolean,
    createdAt: String,
    isFavourite: Boolean,
    updatedAt: String,
  ) -> T): Query<T>

  public fun selectProgramExercises(id: Collection<String>): Query<LocalProgramExercise>

  /**
   * Program modules add uuid, hasStarted, isCompleted, a nullable progress and a nullable
   * dateLastUsed to the plain module columns.
   */
  public fun <T : Any> selectProgramModule(id: String, mapper: (
    id: String,
    uuid: String?,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    hasStarted: Boolean,
    isCompleted: Boolean,
    progress: Float?,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    dateLastUsed: String?,
  ) -> T): Query<T>

  public fun selectProgramModule(id: String): Query<LocalProgramModule>

  /**
   * Every program module row, as LocalProgramModule.
   */
  public fun <T : Any> selectAllProgamModules(mapper: (
    id: String,
    uuid: String?,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    hasStarted: Boolean,
    isCompleted: Boolean,
    progress: Float?,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    dateLastUsed: String?,
  ) -> T): Query<T>

  public fun selectAllProgamModules(): Query<LocalProgramModule>

  /**
   * Program rows keep modulesCount as an Int next to the moduleIds String, and takeAways and
   * relatedContent are single Strings too.
   */
  public fun <T : Any> selectAllPrograms(mapper: (
    id: String,
    title: String,
    subtitle: String?,
    duration: String,
    overview: String,
    modulesCount: Int,
    sectionDuration: String,
    takeAways: String,
    iconUrl: String,
    moduleIds: String,
    relatedContent: String,
    createdAt: String,
    focusTopics: String,
  ) -> T): Query<T>

  public fun selectAllPrograms(): Query<LocalProgram>

  /**
   * Filters programs by one focusTopics String, with the same row shape as selectAllPrograms.
   */
  public fun <T : Any> selectProgramsWithFocsTopics(focusTopics: String, mapper: (
    id: String,
    title: String,
    subtitle: String?,
    duration: String,
    overview: String,
    modulesCount: Int,
    sectionDuration: String,
    takeAways: String,
    iconUrl: String,
    moduleIds: String,
    relatedContent: String,
    createdAt: String,
    focusTopics: String,
  ) -> T): Query<T>

  public fun selectProgramsWithFocsTopics(focusTopics: String): Query<LocalProgram>

  public fun <T : Any> selectProgram(id: String, mapper: (
    id: String,
    title: String,
    subtitle: String?,
    duration: String,
    overview: String,
    modulesCount: Int,
    sectionDuration: String,
    takeAways: String,
    iconUrl: String,
    moduleIds: String,
    relatedContent: String,
    createdAt: String,
    focusTopics: String,
  ) -> T): Query<T>

  public fun selectProgram(id: String): Query<LocalProgram>

  /**
   * Program progress rows have their own id apart from programId; currentModule is a String and
   * progress may be null.
   */
  public fun <T : Any> selectAllProgramProgresses(mapper: (
    id: String,
    programId: String,
    progress: Float?,
    currentModule: String,
    completedModulesCount: Int,
    completed: Boolean,
    updatedOn: String,
  ) -> T): Query<T>

  public fun selectAllProgramProgresses(): Query<LocalProgramProgress>

  /**
   * Looks up progress by programId, not by the row's own id.
   */
  public fun <T : Any> selectProgramProgress(programId: String, mapper: (
    id: String,
    programId: String,
    progress: Float?,
    currentModule: String,
    completedModulesCount: Int,
    completed: Boolean,
    updatedOn: String,
  ) -> T): Query<T>

  public fun selectProgramProgress(programId: String): Query<LocalProgramProgress>

  /**
   * User rows have 24 columns. gender, dateOfBirth, career and aIPromptsOptedIn are the nullable
   * ones, and tools, focuses and company are kept as Strings.
   */
  public fun <T : Any> selectAllUsers(mapper: (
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
  ) -> T): Query<T>

  public fun selectAllUsers(): Query<LocalUser>

  /**
   * Takes no arguments; the meditation row points at its exercise through exerciseId.
   */
  public fun <T : Any> selectDailyMeditation(mapper: (
    id: String,
    completed: Boolean,
    uuid: String,
    exerciseId: String,
  ) -> T): Query<T>

  public fun selectDailyMeditation(): Query<LocalMeditation>

  public fun removeAllExercises(): Unit

  /**
   * Removes the rows for a whole Collection of ids, while removeExercise takes a single id.
   */
  public fun removeExercises(id: Collection<String>): Unit

  public fun removeExercise(id: String): Unit

  /**
   * The new uuid comes first and the row id last; a null uuid is accepted.
   */
  public fun updateExerciseUuid(uuid: String?, id: String): Unit

  /**
   * Marks every exercise whose id is in the Collection.
   */
  public fun setExercisesToFavourite(id: Collection<String>): Unit

  public fun removeAllExerciseProgresses(): Unit

  public fun removeAllModuleExercises(): Unit

  public fun removeModuleExercises(id: Collection<String>): Unit

  public fun removeModuleExercise(id: String): Unit

  public fun updateModuleExerciseUuid(uuid: String?, id: String): Unit

  public fun removeAllModules(): Unit

  public fun removeModules(id: Collection<String>): Unit

  public fun removeAllModuleProgresses(): Unit

  public fun removeAllProgramExercises(): Unit

  public fun removeProgramExercises(id: Collection<String>): Unit

  public fun removeProgramExercise(id: String): Unit

  public fun updateProgramExerciseUuid(uuid: String?, id: String): Unit

  public fun removeAllProgramModules(): Unit

  /**
   * Takes a Collection of ids.
   */
  public fun removeProgramModule(id: Collection<String>): Unit

  public fun removeAllPrograms(): Unit

  public fun removeAllProgramProgresses(): Unit

  public fun removePrograms(id: Collection<String>): Unit

  /**
   * Keyed by programId, the same key that selectProgramProgress uses.
   */
  public fun removeProgramProgresses(programId: Collection<String>): Unit

  /**
   * Takes the 24 user columns in the same order as the selectAllUsers mapper, so values read
   * through that mapper can be passed back argument by argument.
   */
  public fun insertOrReplaceUser(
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
  ): Unit

  public fun removeAllUsers(): Unit

  /**
   * Has no id parameter; the Boolean is the only value passed.
   */
  public fun setCompleteDailyMeditation(completed: Boolean): Unit

  public fun removeAllMeditations(): Unit

  /**
   * id and type come last, after the content columns. uuid, completed and isFavourite are absent
   * here and are set through separate statements such as updateExerciseUuid and
   * setExercisesToFavourite.
   */
  public fun upsertExercise(
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    createdAt: String,
    updatedAt: String,
    id: String,
    type: String,
  ): Unit

  /**
   * Keyed by id, passed last; uuid and updatedOn are Strings.
   */
  public fun upsertExerciseProgress(
    uuid: String,
    completed: Boolean,
    updatedOn: String,
    id: String,
  ): Unit

  /**
   * Keyed by id, passed last; dateLastUsed is a String.
   */
  public fun updateExerciseProgress(
    isCompleted: Boolean,
    dateLastUsed: String,
    id: String,
  ): Unit

  /**
   * Same arguments in the same order as upsertExercise, for module exercise rows.
   */
  public fun upsertModuleExercise(
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    createdAt: String,
    updatedAt: String,
    id: String,
    type: String,
  ): Unit

  /**
   * Takes the module columns with id last; subtitle and imageUrl may be null, as in selectModule.
   */
  public fun upsertModuleFromStandalone(
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    id: String,
  ): Unit

  /**
   * Keyed by moduleId, not by a row id.
   */
  public fun updateisModuleCompleted(isCompleted: Boolean, moduleId: String): Unit

  /**
   * Sets uuid and updatedOn for one moduleId, with the key passed last as in the other writes.
   */
  public fun startModule(
    uuid: String,
    updatedOn: String,
    moduleId: String,
  ): Unit

  /**
   * progress is a nullable Float. completedExerciseIds and completedExercisesCount are passed
   * separately and nothing here keeps them in step, so ids for three exercises should go with a
   * count of 3.
   */
  public fun updateModuleProgress(
    uuid: String,
    completed: Boolean,
    progress: Float?,
    completedExerciseIds: String,
    completedExercisesCount: Int,
    updatedOn: String,
    moduleId: String,
  ): Unit

  /**
   * Same arguments in the same order as upsertExercise, for program exercise rows.
   */
  public fun upsertProgramExercise(
    title: String,
    subtitle: String,
    duration: Int,
    focusTopics: String,
    imageUrl: String,
    recommendation: String,
    textOrTranscript: String,
    audioUrl: String,
    userInput: String,
    placeholder: String,
    choices: String,
    stepExerciseIds: String,
    questions: String,
    result: String,
    introText: String,
    createdAt: String,
    updatedAt: String,
    id: String,
    type: String,
  ): Unit

  /**
   * Module columns with id last; uuid, hasStarted and isCompleted are set by
   * updateProgramModuleUuid and updateIsProgramModuleCompleted.
   */
  public fun upsertProgramModule(
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    id: String,
  ): Unit

  public fun updateIsProgramModuleCompleted(isCompleted: Boolean, id: String): Unit

  /**
   * Sets uuid and hasStarted in one statement; uuid may be null.
   */
  public fun updateProgramModuleUuid(
    uuid: String?,
    hasStarted: Boolean,
    id: String,
  ): Unit

  /**
   * Program columns with id last; modulesCount is passed apart from moduleIds.
   */
  public fun upsertProgram(
    title: String,
    subtitle: String?,
    duration: String,
    overview: String,
    modulesCount: Int,
    sectionDuration: String,
    takeAways: String,
    iconUrl: String,
    moduleIds: String,
    relatedContent: String,
    createdAt: String,
    focusTopics: String,
    id: String,
  ): Unit

  /**
   * Unlike most writes, takes the row id first and the programId key last.
   */
  public fun upsertProgramProgress(
    id: String,
    progress: Float?,
    currentModule: String,
    completedModulesCount: Int,
    completed: Boolean,
    updatedOn: String,
    programId: String,
  ): Unit

  /**
   * Keyed by id; the completion flag is the only value set.
   */
  public fun updateProgramExerciseProgress(isCompleted: Boolean, id: String): Unit

  /**
   * Inserts a meditation row that ties a uuid to an exerciseId.
   */
  public fun insertMeditation(
    id: String,
    uuid: String,
    exerciseId: String,
  ): Unit
}
