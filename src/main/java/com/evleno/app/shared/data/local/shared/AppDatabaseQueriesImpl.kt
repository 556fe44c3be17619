/*
 * Maps SQLite rows for exercises, modules, programs, their progress, users and a daily meditation
 * into Kotlin values, and writes changes back through a single SqlDriver. Each read comes in two
 * forms: a generic method that walks the cursor by column position and hands the values to a
 * caller's mapper, and a typed overload whose mapper builds the matching Local row class. Reads
 * return lazy Query objects that run their SQL again on every execution. Queries that gain
 * listeners sit in the per-query lists at the top of the class. Every write, except the two on
 * LocalExerciseProgress, ends with notifyQueries over the lists whose results it may change, so
 * listening queries re-run.
 */
package com.evleno.app.shared.data.local.shared

import com.evleno.app.shared.cache.AppDatabaseQueries
import com.evleno.app.shared.cache.LocalExercise
import com.evleno.app.shared.cache.LocalMeditation
import com.evleno.app.shared.cache.LocalModule
import com.evleno.app.shared.cache.LocalModuleExercise
import com.evleno.app.shared.cache.LocalModuleProgress
import com.evleno.app.shared.cache.LocalProgram
import com.evleno.app.shared.cache.LocalProgramExercise
import com.evleno.app.shared.cache.LocalProgramModule
import com.evleno.app.shared.cache.LocalProgramProgress
import com.evleno.app.shared.cache.LocalUser
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.db.SqlPreparedStatement
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * Extends TransacterImpl, which supplies createArguments, notifyQueries and transaction handling
 * over the same driver that runs the statements here. Writes reach the query lists through
 * database.appDatabaseQueries rather than through this, so the lists notified are those of the
 * instance that database exposes. No write method here opens a transaction of its own. A caller
 * that needs several writes, or both statements of an upsert, to apply together wraps them in
 * transaction; inside it, notifications wait until commit.
 */
internal class AppDatabaseQueriesImpl(
  private val database: AppDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AppDatabaseQueries {
  /**
   * Holds the Query objects built by selectAllStandaloneExercises that currently have listeners. A
   * Query adds itself when it gets its first listener and removes itself when its last one goes.
   * The copy-on-write list lets notifyQueries iterate it while listeners come and go. Every write
   * on LocalExercise that notifies names this list together with the other four exercise lists.
   */
  internal val selectAllStandaloneExercises: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every Query made by selectExercise shares this one list, whatever id it was built for. A write
   * to any single exercise therefore re-runs the listening queries for every id, not only for the
   * one that changed.
   */
  internal val selectExercise: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Its SQL is the same as selectAllStandaloneExercises, but the two keep separate lists. Each
   * write on LocalExercise names both, so listeners on either one see the change.
   */
  internal val selectAllExercises: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listening queries for every focus-topic pattern share this list. A write re-runs all of them,
   * whether or not the changed row matches their pattern.
   */
  internal val selectExercisesByFocusTopics: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listening queries from selectExercises share this list for any set of ids. Each one rebuilds
   * its IN list from its own collection when it re-runs.
   */
  internal val selectExercises: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Notified by the five writes on LocalModuleExercise: removeAllModuleExercises,
   * removeModuleExercises, removeModuleExercise, updateModuleExerciseUuid and
   * upsertModuleExercise.
   */
  internal val selectModuleExercise: MutableList<Query<*>> = copyOnWriteList()

  /**
   * No LocalExercise write names this list, so changes to standalone exercises do not re-run
   * module exercise queries.
   */
  internal val selectAllModuleExercises: MutableList<Query<*>> = copyOnWriteList()

  internal val selectModuleExercises: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Notified only by removeAllModules, removeModules and upsertModuleFromStandalone, which are the
   * writes on LocalModule in this class.
   */
  internal val selectModule: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllModules: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Holds listening queries for every focusTopics pattern passed to selectModulesByFocusTopics.
   * They are all re-run together on any LocalModule write.
   */
  internal val selectModulesByFocusTopics: MutableList<Query<*>> = copyOnWriteList()

  /**
   * The only list for LocalModuleProgress readers. It is notified by removeAllModuleProgresses,
   * updateisModuleCompleted, startModule and updateModuleProgress.
   */
  internal val selectModuleProgress: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Program exercise queries are notified only by writes on LocalProgramExercise. Those writes
   * name this list together with selectAllProgramExercises and selectProgramExercises.
   */
  internal val selectProgramExercise: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllProgramExercises: MutableList<Query<*>> = copyOnWriteList()

  internal val selectProgramExercises: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Notified by removeAllProgramModules, removeProgramModule, upsertProgramModule,
   * updateIsProgramModuleCompleted and updateProgramModuleUuid, always together with
   * selectAllProgamModules.
   */
  internal val selectProgramModule: MutableList<Query<*>> = copyOnWriteList()

  internal val selectAllProgamModules: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Notified by removeAllPrograms, removePrograms and upsertProgram, together with selectProgram
   * and selectProgramsWithFocsTopics.
   */
  internal val selectAllPrograms: MutableList<Query<*>> = copyOnWriteList()

  internal val selectProgramsWithFocsTopics: MutableList<Query<*>> = copyOnWriteList()

  internal val selectProgram: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Shared with selectProgramProgress by every LocalProgramProgress write that notifies:
   * removeAllProgramProgresses, removeProgramProgresses, upsertProgramProgress and
   * updateProgramExerciseProgress.
   */
  internal val selectAllProgramProgresses: MutableList<Query<*>> = copyOnWriteList()

  internal val selectProgramProgress: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Notified by insertOrReplaceUser and removeAllUsers, the only writes on LocalUser here.
   */
  internal val selectAllUsers: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Notified by setCompleteDailyMeditation, removeAllMeditations and insertMeditation.
   * insertMeditation and removeAllMeditations can touch rows whose id is not "1", yet they still
   * re-run the daily query.
   */
  internal val selectDailyMeditation: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Builds the query with the Query helper, which pairs fixed SQL with this method's list so
   * listeners can register. The mapper reads the 22 LocalExercise columns by position in SELECT *
   * order, so these indices hold only while the table's column order matches them. Only uuid is
   * read without !!, so a NULL in any other column throws while the row is mapped. duration comes
   * back as a Long, and toInt keeps its low 32 bits: 4_294_967_297 would read as 1.
   */
  public override fun <T : Any> selectAllStandaloneExercises(mapper: (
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
  ) -> T): Query<T> = Query(1_500_008_302, selectAllStandaloneExercises, driver, "AppDatabase.sq",
      "selectAllStandaloneExercises", "SELECT * FROM LocalExercise", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getBoolean(21)!!
    )
  })

  /**
   * Places each column value, in the same order, into the LocalExercise constructor. A change to
   * that constructor's parameter order has to be mirrored in this lambda, or values land in the
   * wrong properties.
   */
  public override fun selectAllStandaloneExercises(): Query<LocalExercise> =
      selectAllStandaloneExercises { id, uuid, type, title, subtitle, duration, focusTopics,
          imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices,
          stepExerciseIds, questions, result, introText, completed, createdAt, updatedAt,
          isFavourite ->
    LocalExercise(
      id,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * Returns a SelectExerciseQuery that binds id each time it runs; the column mapping is the same
   * as above. An unknown id yields a cursor with no rows rather than an error at this point.
   */
  public override fun <T : Any> selectExercise(id: String, mapper: (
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
  ) -> T): Query<T> = SelectExerciseQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getBoolean(21)!!
    )
  }

  /**
   * The lambda's first parameter is named id_ so it does not shadow the id argument; the row's own
   * id is what reaches LocalExercise. For this query the two are equal, since the WHERE clause
   * matched on it.
   */
  public override fun selectExercise(id: String): Query<LocalExercise> = selectExercise(id) { id_,
      uuid, type, title, subtitle, duration, focusTopics, imageUrl, recommendation,
      textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds, questions,
      result, introText, completed, createdAt, updatedAt, isFavourite ->
    LocalExercise(
      id_,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * Same SQL and column mapping as selectAllStandaloneExercises, but registered with
   * selectAllExercises. Listeners added through one method are therefore kept in a different list
   * from those of the other.
   */
  public override fun <T : Any> selectAllExercises(mapper: (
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
  ) -> T): Query<T> = Query(-358_748_109, selectAllExercises, driver, "AppDatabase.sq",
      "selectAllExercises", "SELECT * FROM LocalExercise", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getBoolean(21)!!
    )
  })

  public override fun selectAllExercises(): Query<LocalExercise> = selectAllExercises { id, uuid,
      type, title, subtitle, duration, focusTopics, imageUrl, recommendation, textOrTranscript,
      audioUrl, userInput, placeholder, choices, stepExerciseIds, questions, result, introText,
      completed, createdAt, updatedAt, isFavourite ->
    LocalExercise(
      id,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * The pattern is bound as given into a LIKE, so matching depends on the caller's wildcards. For
   * example, "%calm%" matches any focusTopics containing calm, while "calm" matches only a value
   * equal to it, with ASCII case ignored by SQLite's default LIKE.
   */
  public override fun <T : Any> selectExercisesByFocusTopics(focusTopics: String, mapper: (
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
  ) -> T): Query<T> = SelectExercisesByFocusTopicsQuery(focusTopics) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getBoolean(21)!!
    )
  }

  /**
   * focusTopics_ keeps the row's column apart from the method's pattern argument. As a result, the
   * stored value, not the pattern, is copied into LocalExercise.
   */
  public override fun selectExercisesByFocusTopics(focusTopics: String): Query<LocalExercise> =
      selectExercisesByFocusTopics(focusTopics) { id, uuid, type, title, subtitle, duration,
      focusTopics_, imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder,
      choices, stepExerciseIds, questions, result, introText, completed, createdAt, updatedAt,
      isFavourite ->
    LocalExercise(
      id,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics_,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * SelectExercisesQuery keeps the id collection and reads it again at every execution. The number
   * of placeholders therefore follows the collection's size at that moment, not its size when the
   * query was built.
   */
  public override fun <T : Any> selectExercises(id: Collection<String>, mapper: (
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
  ) -> T): Query<T> = SelectExercisesQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getString(20)!!,
      cursor.getBoolean(21)!!
    )
  }

  public override fun selectExercises(id: Collection<String>): Query<LocalExercise> =
      selectExercises(id) { id_, uuid, type, title, subtitle, duration, focusTopics, imageUrl,
      recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds,
      questions, result, introText, completed, createdAt, updatedAt, isFavourite ->
    LocalExercise(
      id_,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * LocalModuleExercise has no completed column, so index 18 is createdAt read as a String. The
   * whole row has 21 columns, one fewer than LocalExercise, and the two mappers are not
   * interchangeable.
   */
  public override fun <T : Any> selectModuleExercise(id: String, mapper: (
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
  ) -> T): Query<T> = SelectModuleExerciseQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)!!,
      cursor.getBoolean(20)!!
    )
  }

  /**
   * Builds LocalModuleExercise from the 21 values in column order. id_ avoids shadowing the id
   * argument, so the constructor receives the row's own id.
   */
  public override fun selectModuleExercise(id: String): Query<LocalModuleExercise> =
      selectModuleExercise(id) { id_, uuid, type, title, subtitle, duration, focusTopics, imageUrl,
      recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds,
      questions, result, introText, createdAt, updatedAt, isFavourite ->
    LocalModuleExercise(
      id_,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * Reads every LocalModuleExercise row with the 21-column mapping. isFavourite at index 20 is the
   * only Boolean, and only uuid at index 1 may be null.
   */
  public override fun <T : Any> selectAllModuleExercises(mapper: (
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
  ) -> T): Query<T> = Query(-1_999_793_881, selectAllModuleExercises, driver, "AppDatabase.sq",
      "selectAllModuleExercises", "SELECT * FROM LocalModuleExercise", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)!!,
      cursor.getBoolean(20)!!
    )
  })

  public override fun selectAllModuleExercises(): Query<LocalModuleExercise> =
      selectAllModuleExercises { id, uuid, type, title, subtitle, duration, focusTopics, imageUrl,
      recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds,
      questions, result, introText, createdAt, updatedAt, isFavourite ->
    LocalModuleExercise(
      id,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * SelectModuleExercisesQuery rebuilds the placeholders at each execution. With two ids, the SQL
   * ends in an IN list of two question marks, bound at indexes 1 and 2.
   */
  public override fun <T : Any> selectModuleExercises(id: Collection<String>, mapper: (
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
  ) -> T): Query<T> = SelectModuleExercisesQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)!!,
      cursor.getBoolean(20)!!
    )
  }

  public override fun selectModuleExercises(id: Collection<String>): Query<LocalModuleExercise> =
      selectModuleExercises(id) { id_, uuid, type, title, subtitle, duration, focusTopics, imageUrl,
      recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds,
      questions, result, introText, createdAt, updatedAt, isFavourite ->
    LocalModuleExercise(
      id_,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      createdAt,
      updatedAt,
      isFavourite
    )
  }

  /**
   * LocalModule rows have nine columns, all read as text. subtitle at index 2 and imageUrl at
   * index 5 may be null. duration is a String here, unlike the Int duration of the exercise
   * tables.
   */
  public override fun <T : Any> selectModule(id: String, mapper: (
    id: String,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
  ) -> T): Query<T> = SelectModuleQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!
    )
  }

  /**
   * Passes the nine values straight into LocalModule in column order; id_ is the row's id.
   */
  public override fun selectModule(id: String): Query<LocalModule> = selectModule(id) { id_, title,
      subtitle, exerciseIds, duration, imageUrl, focusTopics, createdAt, updatedAt ->
    LocalModule(
      id_,
      title,
      subtitle,
      exerciseIds,
      duration,
      imageUrl,
      focusTopics,
      createdAt,
      updatedAt
    )
  }

  /**
   * Registers on selectAllModules with no parameters. The SQL has no ORDER BY, so the order of the
   * returned rows is not fixed by the query.
   */
  public override fun <T : Any> selectAllModules(mapper: (
    id: String,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
  ) -> T): Query<T> = Query(1_831_117_855, selectAllModules, driver, "AppDatabase.sq",
      "selectAllModules", "SELECT * FROM LocalModule", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!
    )
  })

  public override fun selectAllModules(): Query<LocalModule> = selectAllModules { id, title,
      subtitle, exerciseIds, duration, imageUrl, focusTopics, createdAt, updatedAt ->
    LocalModule(
      id,
      title,
      subtitle,
      exerciseIds,
      duration,
      imageUrl,
      focusTopics,
      createdAt,
      updatedAt
    )
  }

  /**
   * Follows the same LIKE rule as selectExercisesByFocusTopics: any wildcards must be in the bound
   * pattern itself.
   */
  public override fun <T : Any> selectModulesByFocusTopics(focusTopics: String, mapper: (
    id: String,
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
  ) -> T): Query<T> = SelectModulesByFocusTopicsQuery(focusTopics) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!
    )
  }

  public override fun selectModulesByFocusTopics(focusTopics: String): Query<LocalModule> =
      selectModulesByFocusTopics(focusTopics) { id, title, subtitle, exerciseIds, duration,
      imageUrl, focusTopics_, createdAt, updatedAt ->
    LocalModule(
      id,
      title,
      subtitle,
      exerciseIds,
      duration,
      imageUrl,
      focusTopics_,
      createdAt,
      updatedAt
    )
  }

  /**
   * LocalModuleProgress has seven columns. progress is read as a Double and narrowed to Float,
   * with NULL staying null. completedExercisesCount is narrowed from Long to Int, and a NULL in
   * any column but progress throws at its !!.
   */
  public override fun <T : Any> selectModuleProgress(moduleId: String, mapper: (
    uuid: String,
    moduleId: String,
    progress: Float?,
    completedExerciseIds: String,
    completedExercisesCount: Int,
    completed: Boolean,
    updatedOn: String,
  ) -> T): Query<T> = SelectModuleProgressQuery(moduleId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)?.toFloat(),
      cursor.getString(3)!!,
      cursor.getLong(4)!!.toInt(),
      cursor.getBoolean(5)!!,
      cursor.getString(6)!!
    )
  }

  /**
   * moduleId_ keeps the row's moduleId apart from the argument. Both are equal for every row this
   * query returns, since the WHERE clause filters on it.
   */
  public override fun selectModuleProgress(moduleId: String): Query<LocalModuleProgress> =
      selectModuleProgress(moduleId) { uuid, moduleId_, progress, completedExerciseIds,
      completedExercisesCount, completed, updatedOn ->
    LocalModuleProgress(
      uuid,
      moduleId_,
      progress,
      completedExerciseIds,
      completedExercisesCount,
      completed,
      updatedOn
    )
  }

  /**
   * Positions 18 to 21 here are completed, createdAt, isFavourite and updatedAt. That layout
   * differs from both LocalExercise and LocalModuleExercise, so the indices cannot be copied
   * between mappers.
   */
  public override fun <T : Any> selectProgramExercise(id: String, mapper: (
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
  ) -> T): Query<T> = SelectProgramExerciseQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getBoolean(20)!!,
      cursor.getString(21)!!
    )
  }

  /**
   * Repeats the mapper's argument order, with isFavourite before updatedAt, in the
   * LocalProgramExercise call. This keeps the Boolean and the String each in their own property.
   */
  public override fun selectProgramExercise(id: String): Query<LocalProgramExercise> =
      selectProgramExercise(id) { id_, uuid, type, title, subtitle, duration, focusTopics,
      imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices,
      stepExerciseIds, questions, result, introText, completed, createdAt, isFavourite,
      updatedAt ->
    LocalProgramExercise(
      id_,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      isFavourite,
      updatedAt
    )
  }

  /**
   * Reads all LocalProgramExercise rows with the same 22-column mapping as selectProgramExercise.
   * Only uuid may be null, and duration is narrowed from Long to Int.
   */
  public override fun <T : Any> selectAllProgramExercises(mapper: (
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
  ) -> T): Query<T> = Query(-2_009_236_001, selectAllProgramExercises, driver, "AppDatabase.sq",
      "selectAllProgramExercises", "SELECT * FROM LocalProgramExercise", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getBoolean(20)!!,
      cursor.getString(21)!!
    )
  })

  public override fun selectAllProgramExercises(): Query<LocalProgramExercise> =
      selectAllProgramExercises { id, uuid, type, title, subtitle, duration, focusTopics, imageUrl,
      recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds,
      questions, result, introText, completed, createdAt, isFavourite, updatedAt ->
    LocalProgramExercise(
      id,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      isFavourite,
      updatedAt
    )
  }

  /**
   * SelectProgramExercisesQuery keeps the id collection and expands it into placeholders when the
   * query runs, not when it is built.
   */
  public override fun <T : Any> selectProgramExercises(id: Collection<String>, mapper: (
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
  ) -> T): Query<T> = SelectProgramExercisesQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)!!,
      cursor.getString(14)!!,
      cursor.getString(15)!!,
      cursor.getString(16)!!,
      cursor.getString(17)!!,
      cursor.getBoolean(18)!!,
      cursor.getString(19)!!,
      cursor.getBoolean(20)!!,
      cursor.getString(21)!!
    )
  }

  public override fun selectProgramExercises(id: Collection<String>): Query<LocalProgramExercise> =
      selectProgramExercises(id) { id_, uuid, type, title, subtitle, duration, focusTopics,
      imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices,
      stepExerciseIds, questions, result, introText, completed, createdAt, isFavourite,
      updatedAt ->
    LocalProgramExercise(
      id_,
      uuid,
      type,
      title,
      subtitle,
      duration,
      focusTopics,
      imageUrl,
      recommendation,
      textOrTranscript,
      audioUrl,
      userInput,
      placeholder,
      choices,
      stepExerciseIds,
      questions,
      result,
      introText,
      completed,
      createdAt,
      isFavourite,
      updatedAt
    )
  }

  /**
   * Positions follow the LocalProgramModule columns. uuid (index 1), progress and dateLastUsed (the
   * last column, index 13) may be null.
   */
  public override fun <T : Any> selectProgramModule(id: String, mapper: (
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
  ) -> T): Query<T> = SelectProgramModuleQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getDouble(8)?.toFloat(),
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)
    )
  }

  /**
   * hasStarted and isCompleted are read through getBoolean, so a stored value other than 1, such
   * as 2, reaches LocalProgramModule as false.
   */
  public override fun selectProgramModule(id: String): Query<LocalProgramModule> =
      selectProgramModule(id) { id_, uuid, title, subtitle, exerciseIds, duration,
      hasStarted, isCompleted, progress, imageUrl, focusTopics, createdAt, updatedAt, dateLastUsed ->
    LocalProgramModule(
      id_,
      uuid,
      title,
      subtitle,
      exerciseIds,
      duration,
      hasStarted,
      isCompleted,
      progress,
      imageUrl,
      focusTopics,
      createdAt,
      updatedAt,
      dateLastUsed
    )
  }

  /**
   * Reads every LocalProgramModule row with the 14-column mapping. progress at index 8 is narrowed
   * from Double to Float, and a NULL there stays null.
   */
  public override fun <T : Any> selectAllProgamModules(mapper: (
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
  ) -> T): Query<T> = Query(-1_653_205_447, selectAllProgamModules, driver, "AppDatabase.sq",
      "selectAllProgamModules", "SELECT * FROM LocalProgramModule", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getBoolean(6)!!,
      cursor.getBoolean(7)!!,
      cursor.getDouble(8)?.toFloat(),
      cursor.getString(9),
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!,
      cursor.getString(13)
    )
  })

  public override fun selectAllProgamModules(): Query<LocalProgramModule> =
      selectAllProgamModules { id, uuid, title, subtitle, exerciseIds, duration,
      hasStarted, isCompleted, progress, imageUrl, focusTopics, createdAt, updatedAt, dateLastUsed ->
    LocalProgramModule(
      id,
      uuid,
      title,
      subtitle,
      exerciseIds,
      duration,
      hasStarted,
      isCompleted,
      progress,
      imageUrl,
      focusTopics,
      createdAt,
      updatedAt,
      dateLastUsed
    )
  }

  /**
   * LocalProgram rows have 13 columns. Only subtitle may be null, and modulesCount is the one
   * numeric column, narrowed from Long to Int. focusTopics is the last column here, while in the
   * module and exercise tables it sits in the middle.
   */
  public override fun <T : Any> selectAllPrograms(mapper: (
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
  ) -> T): Query<T> = Query(533_252_311, selectAllPrograms, driver, "AppDatabase.sq",
      "selectAllPrograms", "SELECT * FROM LocalProgram", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  })

  public override fun selectAllPrograms(): Query<LocalProgram> = selectAllPrograms { id, title,
      subtitle, duration, overview, modulesCount, sectionDuration, takeAways, iconUrl, moduleIds,
      relatedContent, createdAt, focusTopics ->
    LocalProgram(
      id,
      title,
      subtitle,
      duration,
      overview,
      modulesCount,
      sectionDuration,
      takeAways,
      iconUrl,
      moduleIds,
      relatedContent,
      createdAt,
      focusTopics
    )
  }

  /**
   * Binds the pattern for a LIKE on focusTopics. "%" alone matches every row whose focusTopics is
   * not NULL, and a pattern without wildcards acts as a case-insensitive equality test for ASCII
   * letters.
   */
  public override fun <T : Any> selectProgramsWithFocsTopics(focusTopics: String, mapper: (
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
  ) -> T): Query<T> = SelectProgramsWithFocsTopicsQuery(focusTopics) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  public override fun selectProgramsWithFocsTopics(focusTopics: String): Query<LocalProgram> =
      selectProgramsWithFocsTopics(focusTopics) { id, title, subtitle, duration, overview,
      modulesCount, sectionDuration, takeAways, iconUrl, moduleIds, relatedContent, createdAt,
      focusTopics_ ->
    LocalProgram(
      id,
      title,
      subtitle,
      duration,
      overview,
      modulesCount,
      sectionDuration,
      takeAways,
      iconUrl,
      moduleIds,
      relatedContent,
      createdAt,
      focusTopics_
    )
  }

  /**
   * Returns a SelectProgramQuery keyed on id. The mapper uses !! on twelve of the thirteen
   * columns, so a NULL in any column but subtitle throws while the row is mapped.
   */
  public override fun <T : Any> selectProgram(id: String, mapper: (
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
  ) -> T): Query<T> = SelectProgramQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!.toInt(),
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getString(11)!!,
      cursor.getString(12)!!
    )
  }

  public override fun selectProgram(id: String): Query<LocalProgram> = selectProgram(id) { id_,
      title, subtitle, duration, overview, modulesCount, sectionDuration, takeAways, iconUrl,
      moduleIds, relatedContent, createdAt, focusTopics ->
    LocalProgram(
      id_,
      title,
      subtitle,
      duration,
      overview,
      modulesCount,
      sectionDuration,
      takeAways,
      iconUrl,
      moduleIds,
      relatedContent,
      createdAt,
      focusTopics
    )
  }

  /**
   * LocalProgramProgress has seven columns: id, programId, a nullable progress narrowed to Float,
   * currentModule, a count narrowed to Int, a Boolean, and updatedOn.
   */
  public override fun <T : Any> selectAllProgramProgresses(mapper: (
    id: String,
    programId: String,
    progress: Float?,
    currentModule: String,
    completedModulesCount: Int,
    completed: Boolean,
    updatedOn: String,
  ) -> T): Query<T> = Query(1_732_721_623, selectAllProgramProgresses, driver, "AppDatabase.sq",
      "selectAllProgramProgresses", "SELECT * FROM LocalProgramProgress", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)?.toFloat(),
      cursor.getString(3)!!,
      cursor.getLong(4)!!.toInt(),
      cursor.getBoolean(5)!!,
      cursor.getString(6)!!
    )
  })

  public override fun selectAllProgramProgresses(): Query<LocalProgramProgress> =
      selectAllProgramProgresses { id, programId, progress, currentModule, completedModulesCount,
      completed, updatedOn ->
    LocalProgramProgress(
      id,
      programId,
      progress,
      currentModule,
      completedModulesCount,
      completed,
      updatedOn
    )
  }

  /**
   * Filters on programId, not on the id column. updateProgramExerciseProgress, by contrast, finds
   * its row by id.
   */
  public override fun <T : Any> selectProgramProgress(programId: String, mapper: (
    id: String,
    programId: String,
    progress: Float?,
    currentModule: String,
    completedModulesCount: Int,
    completed: Boolean,
    updatedOn: String,
  ) -> T): Query<T> = SelectProgramProgressQuery(programId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getDouble(2)?.toFloat(),
      cursor.getString(3)!!,
      cursor.getLong(4)!!.toInt(),
      cursor.getBoolean(5)!!,
      cursor.getString(6)!!
    )
  }

  public override fun selectProgramProgress(programId: String): Query<LocalProgramProgress> =
      selectProgramProgress(programId) { id, programId_, progress, currentModule,
      completedModulesCount, completed, updatedOn ->
    LocalProgramProgress(
      id,
      programId_,
      progress,
      currentModule,
      completedModulesCount,
      completed,
      updatedOn
    )
  }

  /**
   * LocalUser has 24 columns, read in the order insertOrReplaceUser writes them. gender,
   * dateOfBirth and career at indexes 12 to 14, and aIPromptsOptedIn at index 23, may be null. The
   * two session counts at indexes 9 and 10 are narrowed from Long to Int.
   */
  public override fun <T : Any> selectAllUsers(mapper: (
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
  ) -> T): Query<T> = Query(-66_563_936, selectAllUsers, driver, "AppDatabase.sq", "selectAllUsers",
      "SELECT * FROM LocalUser", { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      cursor.getString(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!.toInt(),
      cursor.getLong(10)!!.toInt(),
      cursor.getString(11)!!,
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15)!!,
      cursor.getBoolean(16)!!,
      cursor.getString(17)!!,
      cursor.getString(18)!!,
      cursor.getString(19)!!,
      cursor.getBoolean(20)!!,
      cursor.getString(21)!!,
      cursor.getBoolean(22)!!,
      cursor.getBoolean(23)
    )
  })

  /**
   * Copies the 24 values into LocalUser in column order; a reordered constructor would need the
   * same reordering here.
   */
  public override fun selectAllUsers(): Query<LocalUser> = selectAllUsers { id, name, email, tools,
      toolsCompleted, healthDataConsentOn, timezone, timezoneOffset, companyIncludedSessions,
      numberOfSessionsInCurrentPeriod, totalNumberOfSessions, endDateCurrentPeriod, gender,
      dateOfBirth, career, focuses, showOnboarding, company, createdOn, language, isBetaUser,
      phoneNumber, contentReminderOptedIn, aIPromptsOptedIn ->
    LocalUser(
      id,
      name,
      email,
      tools,
      toolsCompleted,
      healthDataConsentOn,
      timezone,
      timezoneOffset,
      companyIncludedSessions,
      numberOfSessionsInCurrentPeriod,
      totalNumberOfSessions,
      endDateCurrentPeriod,
      gender,
      dateOfBirth,
      career,
      focuses,
      showOnboarding,
      company,
      createdOn,
      language,
      isBetaUser,
      phoneNumber,
      contentReminderOptedIn,
      aIPromptsOptedIn
    )
  }

  /**
   * Reads only the LocalMeditation row whose id is "1", a value written into the SQL rather than
   * bound, so the statement takes no parameters. insertMeditation can store rows under other ids,
   * and this query never returns them.
   */
  public override fun <T : Any> selectDailyMeditation(mapper: (
    id: String,
    completed: Boolean,
    uuid: String,
    exerciseId: String,
  ) -> T): Query<T> = Query(-353_559_938, selectDailyMeditation, driver, "AppDatabase.sq",
      "selectDailyMeditation", """
  |SELECT * FROM LocalMeditation
  |WHERE id = "1"
  """.trimMargin(), { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getBoolean(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  })

  public override fun selectDailyMeditation(): Query<LocalMeditation> = selectDailyMeditation { id,
      completed, uuid, exerciseId ->
    LocalMeditation(
      id,
      completed,
      uuid,
      exerciseId
    )
  }

  /**
   * Deletes every LocalExercise row. A statement with no parameters passes a count of 0 and no
   * binder. Listening exercise queries then re-run and find no rows.
   */
  public override fun removeAllExercises() {
    driver.execute(1_408_804_795, """DELETE FROM LocalExercise""", 0)
    // Within a transaction, TransacterImpl defers the notification to commit, and the identifier
    // lets repeated calls of the same write share one deferred notification. The + joins the five
    // lists into one list for that notification.
    notifyQueries(1_408_804_795) { database.appDatabaseQueries.selectAllExercises +
        database.appDatabaseQueries.selectExercisesByFocusTopics +
        database.appDatabaseQueries.selectExercise +
        database.appDatabaseQueries.selectAllStandaloneExercises +
        database.appDatabaseQueries.selectExercises }
  }

  /**
   * The IN list is built for the collection's current size; three ids give three placeholders
   * bound at indexes 1, 2 and 3. The statement identifier is null because the SQL text changes
   * with the size, so this statement is not cached. An empty collection gives an empty list, which
   * SQLite accepts and which deletes no row. A very large collection can exceed SQLite's limit on
   * bound parameters.
   */
  public override fun removeExercises(id: Collection<String>) {
    // The placeholder list from createArguments is spliced into the SQL text, while the ids
    // themselves are only ever bound as parameters, never spliced in.
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE FROM LocalExercise
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // forEachIndexed walks the collection in its iteration order, and index + 1 turns the
      // 0-based loop index into SQLite's 1-based parameter number. The first id goes to parameter
      // 1.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, id_)
      }
    }
    // The statement was run with a null identifier, so the notification uses a fixed identifier of
    // its own. It names the same five lists as removeAllExercises.
    notifyQueries(288_790_138) { database.appDatabaseQueries.selectAllExercises +
        database.appDatabaseQueries.selectExercisesByFocusTopics +
        database.appDatabaseQueries.selectExercise +
        database.appDatabaseQueries.selectAllStandaloneExercises +
        database.appDatabaseQueries.selectExercises }
  }

  public override fun removeExercise(id: String) {
    // The single id is bound at index 1. Deleting an id that does not exist changes nothing, but
    // listeners are still notified.
    driver.execute(1_948_978_457, """DELETE FROM LocalExercise WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(1_948_978_457) { database.appDatabaseQueries.selectAllExercises +
        database.appDatabaseQueries.selectExercisesByFocusTopics +
        database.appDatabaseQueries.selectExercise +
        database.appDatabaseQueries.selectAllStandaloneExercises +
        database.appDatabaseQueries.selectExercises }
  }

  /**
   * Sets uuid on one LocalExercise row. A null uuid binds SQL NULL, which the readers accept,
   * since uuid is the only LocalExercise column they read without !!.
   */
  public override fun updateExerciseUuid(uuid: String?, id: String) {
    driver.execute(1_217_085_753, """
        |UPDATE LocalExercise
        |SET uuid = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          // Binding follows the placeholders: the new uuid first, then the id from the WHERE
          // clause.
          bindString(1, uuid)
          bindString(2, id)
        }
    notifyQueries(1_217_085_753) { database.appDatabaseQueries.selectAllExercises +
        database.appDatabaseQueries.selectExercisesByFocusTopics +
        database.appDatabaseQueries.selectExercise +
        database.appDatabaseQueries.selectAllStandaloneExercises +
        database.appDatabaseQueries.selectExercises }
  }

  /**
   * Flips isFavourite for each listed row rather than setting it. Tracing the SQL: for 0, (0 | 1)
   * - (0 & 1) = 1 - 0 = 1; for 1, (1 | 1) - (1 & 1) = 1 - 1 = 0. Calling it twice with the same
   * ids restores the original values. An id listed twice in one call still changes its row only
   * once, since IN matches each row once.
   */
  public override fun setExercisesToFavourite(id: Collection<String>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |UPDATE LocalExercise
    |SET isFavourite  =((isFavourite | 1) - (isFavourite & 1))
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      // Binds each id at its 1-based position; the count passed to execute is the same id.size
      // that built the placeholders.
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, id_)
      }
    }
    notifyQueries(-1_882_008_232) { database.appDatabaseQueries.selectAllExercises +
        database.appDatabaseQueries.selectExercisesByFocusTopics +
        database.appDatabaseQueries.selectExercise +
        database.appDatabaseQueries.selectAllStandaloneExercises +
        database.appDatabaseQueries.selectExercises }
  }

  /**
   * Clears LocalExerciseProgress without any notifyQueries call. None of the query lists in this
   * class reads that table.
   */
  public override fun removeAllExerciseProgresses() {
    driver.execute(-1_183_195_789, """DELETE FROM LocalExerciseProgress""", 0)
  }

  /**
   * Deletes every LocalModuleExercise row and notifies only the three module exercise lists.
   * LocalExercise readers are not re-run.
   */
  public override fun removeAllModuleExercises() {
    driver.execute(-1_252_883_793, """DELETE FROM LocalModuleExercise""", 0)
    notifyQueries(-1_252_883_793) { database.appDatabaseQueries.selectAllModuleExercises +
        database.appDatabaseQueries.selectModuleExercises +
        database.appDatabaseQueries.selectModuleExercise }
  }

  /**
   * Applies the same IN-list deletion as removeExercises to LocalModuleExercise. An empty
   * collection deletes nothing but still notifies the three lists.
   */
  public override fun removeModuleExercises(id: Collection<String>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE FROM LocalModuleExercise
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, id_)
      }
    }
    notifyQueries(1_403_790_894) { database.appDatabaseQueries.selectAllModuleExercises +
        database.appDatabaseQueries.selectModuleExercises +
        database.appDatabaseQueries.selectModuleExercise }
  }

  /**
   * Removes one module exercise by id. The parameter count of 1 matches the single placeholder
   * bound at 1.
   */
  public override fun removeModuleExercise(id: String) {
    driver.execute(-508_905_755, """DELETE FROM LocalModuleExercise WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(-508_905_755) { database.appDatabaseQueries.selectAllModuleExercises +
        database.appDatabaseQueries.selectModuleExercises +
        database.appDatabaseQueries.selectModuleExercise }
  }

  /**
   * uuid may be null, and is then stored as NULL. A missing id updates no row, and listeners are
   * notified either way.
   */
  public override fun updateModuleExerciseUuid(uuid: String?, id: String) {
    driver.execute(-134_955_707, """
        |UPDATE LocalModuleExercise
        |SET uuid = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(1, uuid)
          bindString(2, id)
        }
    notifyQueries(-134_955_707) { database.appDatabaseQueries.selectAllModuleExercises +
        database.appDatabaseQueries.selectModuleExercises +
        database.appDatabaseQueries.selectModuleExercise }
  }

  /**
   * Clears LocalModule only. LocalModuleProgress rows that refer to those modules stay, since no
   * other table is touched.
   */
  public override fun removeAllModules() {
    driver.execute(-1_755_865_689, """DELETE FROM LocalModule""", 0)
    notifyQueries(-1_755_865_689) { database.appDatabaseQueries.selectModulesByFocusTopics +
        database.appDatabaseQueries.selectModule +
        database.appDatabaseQueries.selectAllModules }
  }

  /**
   * IN-list delete on LocalModule. Its notification identifier differs from that of
   * removeAllModules, but it names the same three lists.
   */
  public override fun removeModules(id: Collection<String>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE FROM LocalModule
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, id_)
      }
    }
    notifyQueries(946_876_454) { database.appDatabaseQueries.selectModulesByFocusTopics +
        database.appDatabaseQueries.selectModule +
        database.appDatabaseQueries.selectAllModules }
  }

  /**
   * Clears LocalModuleProgress and notifies selectModuleProgress, the only reader of that table
   * here.
   */
  public override fun removeAllModuleProgresses() {
    driver.execute(-590_163_705, """DELETE FROM LocalModuleProgress""", 0)
    notifyQueries(-590_163_705) { database.appDatabaseQueries.selectModuleProgress }
  }

  /**
   * Clears LocalProgramExercise and notifies its three lists. LocalExercise and
   * LocalModuleExercise are separate tables and keep their rows.
   */
  public override fun removeAllProgramExercises() {
    driver.execute(-329_859_753, """DELETE FROM LocalProgramExercise""", 0)
    notifyQueries(-329_859_753) { database.appDatabaseQueries.selectAllProgramExercises +
        database.appDatabaseQueries.selectProgramExercise +
        database.appDatabaseQueries.selectProgramExercises }
  }

  /**
   * IN-list delete on LocalProgramExercise, following the same build-bind-notify steps as
   * removeExercises.
   */
  public override fun removeProgramExercises(id: Collection<String>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE FROM LocalProgramExercise
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, id_)
      }
    }
    notifyQueries(422_676_920) { database.appDatabaseQueries.selectAllProgramExercises +
        database.appDatabaseQueries.selectProgramExercise +
        database.appDatabaseQueries.selectProgramExercises }
  }

  /**
   * Deletes one LocalProgramExercise row by id and notifies the three program exercise lists.
   */
  public override fun removeProgramExercise(id: String) {
    driver.execute(-679_101_925, """DELETE FROM LocalProgramExercise WHERE id = ?""", 1) {
          bindString(1, id)
        }
    notifyQueries(-679_101_925) { database.appDatabaseQueries.selectAllProgramExercises +
        database.appDatabaseQueries.selectProgramExercise +
        database.appDatabaseQueries.selectProgramExercises }
  }

  /**
   * Same uuid update as updateExerciseUuid, applied to LocalProgramExercise. It notifies only the
   * program exercise lists.
   */
  public override fun updateProgramExerciseUuid(uuid: String?, id: String) {
    driver.execute(471_802_897, """
        |UPDATE LocalProgramExercise
        |SET uuid = ?
        |WHERE id = ?
        """.trimMargin(), 2) {
          bindString(1, uuid)
          bindString(2, id)
        }
    notifyQueries(471_802_897) { database.appDatabaseQueries.selectAllProgramExercises +
        database.appDatabaseQueries.selectProgramExercise +
        database.appDatabaseQueries.selectProgramExercises }
  }

  /**
   * Clears LocalProgramModule and notifies selectAllProgamModules and selectProgramModule.
   */
  public override fun removeAllProgramModules() {
    driver.execute(-331_978_173, """DELETE FROM LocalProgramModule""", 0)
    notifyQueries(-331_978_173) { database.appDatabaseQueries.selectAllProgamModules +
        database.appDatabaseQueries.selectProgramModule }
  }

  /**
   * Takes a collection of ids and deletes every listed LocalProgramModule row through an IN list
   * built for the collection's size.
   */
  public override fun removeProgramModule(id: Collection<String>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE FROM LocalProgramModule
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, id_)
      }
    }
    notifyQueries(1_015_518_063) { database.appDatabaseQueries.selectAllProgamModules +
        database.appDatabaseQueries.selectProgramModule }
  }

  /**
   * Clears LocalProgram. Program progress lives in LocalProgramProgress and is not deleted here.
   */
  public override fun removeAllPrograms() {
    driver.execute(1_005_912_143, """DELETE FROM LocalProgram""", 0)
    notifyQueries(1_005_912_143) { database.appDatabaseQueries.selectProgram +
        database.appDatabaseQueries.selectProgramsWithFocsTopics +
        database.appDatabaseQueries.selectAllPrograms }
  }

  /**
   * Clears LocalProgramProgress and notifies both progress lists.
   */
  public override fun removeAllProgramProgresses() {
    driver.execute(-2_041_189_537, """DELETE FROM LocalProgramProgress""", 0)
    notifyQueries(-2_041_189_537) { database.appDatabaseQueries.selectProgramProgress +
        database.appDatabaseQueries.selectAllProgramProgresses }
  }

  /**
   * IN-list delete on LocalProgram keyed on id; it notifies the same three program lists as
   * removeAllPrograms.
   */
  public override fun removePrograms(id: Collection<String>) {
    val idIndexes = createArguments(count = id.size)
    driver.execute(null, """
    |DELETE FROM LocalProgram
    |WHERE id IN $idIndexes
    """.trimMargin(), id.size) {
      id.forEachIndexed { index, id_ ->
        bindString(index + 1, id_)
      }
    }
    notifyQueries(-1_108_427_344) { database.appDatabaseQueries.selectProgram +
        database.appDatabaseQueries.selectProgramsWithFocsTopics +
        database.appDatabaseQueries.selectAllPrograms }
  }

  /**
   * Matches programId, not id, so every progress row of a listed program is removed. For example,
   * three program ids give placeholders 1 to 3.
   */
  public override fun removeProgramProgresses(programId: Collection<String>) {
    val programIdIndexes = createArguments(count = programId.size)
    driver.execute(null, """
    |DELETE FROM LocalProgramProgress
    |WHERE programId IN $programIdIndexes
    """.trimMargin(), programId.size) {
      programId.forEachIndexed { index, programId_ ->
        bindString(index + 1, programId_)
      }
    }
    notifyQueries(-187_389_154) { database.appDatabaseQueries.selectProgramProgress +
        database.appDatabaseQueries.selectAllProgramProgresses }
  }

  /**
   * INSERT OR REPLACE deletes any existing row that conflicts on a primary or unique key, then
   * inserts the new one. Every column therefore takes the values passed here, and nothing of the
   * earlier row survives.
   */
  public override fun insertOrReplaceUser(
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
  ) {
    // The column list, the 24 placeholders and bind indexes 1 to 24 must stay in the same order.
    // Shifting one column without the others stores values in the wrong columns.
    driver.execute(383_172_614, """
        |INSERT OR REPLACE INTO LocalUser(id, name, email, tools, toolsCompleted, healthDataConsentOn, timezone, timezoneOffset, companyIncludedSessions, numberOfSessionsInCurrentPeriod, totalNumberOfSessions, endDateCurrentPeriod, gender, dateOfBirth, career, focuses, showOnboarding, company, createdOn, language, isBetaUser, phoneNumber, contentReminderOptedIn, aIPromptsOptedIn)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 24) {
          bindString(1, id)
          bindString(2, name)
          bindString(3, email)
          bindString(4, tools)
          bindString(5, toolsCompleted)
          bindString(6, healthDataConsentOn)
          bindString(7, timezone)
          bindString(8, timezoneOffset)
          bindString(9, companyIncludedSessions)
          // The session counts are Int in Kotlin and are bound through bindLong, so every Int
          // value fits.
          bindLong(10, numberOfSessionsInCurrentPeriod.toLong())
          bindLong(11, totalNumberOfSessions.toLong())
          bindString(12, endDateCurrentPeriod)
          // bindString with a null value stores NULL, and selectAllUsers reads it back as null for
          // gender, dateOfBirth and career.
          bindString(13, gender)
          bindString(14, dateOfBirth)
          bindString(15, career)
          bindString(16, focuses)
          bindBoolean(17, showOnboarding)
          bindString(18, company)
          bindString(19, createdOn)
          bindString(20, language)
          bindBoolean(21, isBetaUser)
          bindString(22, phoneNumber)
          bindBoolean(23, contentReminderOptedIn)
          // aIPromptsOptedIn may be null; bindBoolean then binds NULL, and selectAllUsers reads it
          // without !!.
          bindBoolean(24, aIPromptsOptedIn)
        }
    // Only selectAllUsers reads LocalUser here, so its list is the only one notified.
    notifyQueries(383_172_614) { database.appDatabaseQueries.selectAllUsers }
  }

  /**
   * Deletes every LocalUser row; a listening selectAllUsers query then re-runs and returns an
   * empty list.
   */
  public override fun removeAllUsers() {
    driver.execute(1_681_656_872, """DELETE FROM LocalUser""", 0)
    notifyQueries(1_681_656_872) { database.appDatabaseQueries.selectAllUsers }
  }

  /**
   * Updates completed only on the row with id "1", the same row selectDailyMeditation reads. If
   * that row does not exist, nothing changes, and listeners are still notified.
   */
  public override fun setCompleteDailyMeditation(completed: Boolean) {
    driver.execute(-2_001_443_271, """
        |UPDATE LocalMeditation
        |  SET
        |    completed = ?
        |  WHERE id = "1"
        """.trimMargin(), 1) {
          // bindBoolean stores 1 for true and 0 for false, and getBoolean reads them back as the
          // same values.
          bindBoolean(1, completed)
        }
    notifyQueries(-2_001_443_271) { database.appDatabaseQueries.selectDailyMeditation }
  }

  /**
   * Clears all meditation rows, including the one selectDailyMeditation reads; that query then
   * returns no row.
   */
  public override fun removeAllMeditations() {
    driver.execute(-123_476_747, """DELETE FROM LocalMeditation""", 0)
    notifyQueries(-123_476_747) { database.appDatabaseQueries.selectDailyMeditation }
  }

  /**
   * Writes an exercise as an UPDATE of the row with this id, followed by an INSERT OR IGNORE of a
   * new one. When the row exists, the UPDATE rewrites 17 columns and keeps type, uuid, completed
   * and isFavourite; the INSERT is dropped if it conflicts with that row's key. When the row does
   * not exist, the UPDATE matches nothing and the INSERT adds it with type, leaving the omitted
   * columns to the table's defaults. The two statements run separately unless the caller wraps
   * them in a transaction.
   */
  public override fun upsertExercise(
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
  ) {
    // Binds follow the placeholder order of this statement, not the parameter order. id comes last
    // here (index 18), while the insert below binds it first.
    driver.execute(729_005_429, """
         |UPDATE LocalExercise
         |    SET
         |        title = ?,
         |        subtitle = ?,
         |        duration = ?,
         |        focusTopics = ?,
         |        imageUrl = ?,
         |        recommendation = ?,
         |        textOrTranscript = ?,
         |        audioUrl = ?,
         |        userInput = ?,
         |        placeholder = ?,
         |        choices = ?,
         |        stepExerciseIds = ?,
         |        questions = ?,
         |        result = ?,
         |        introText = ?,
         |        createdAt = ?,
         |        updatedAt = ?
         |    WHERE id = ?
         """.trimMargin(), 18) {
          bindString(1, title)
          bindString(2, subtitle)
          // duration is an Int parameter bound through bindLong, so every Int value fits.
          bindLong(3, duration.toLong())
          bindString(4, focusTopics)
          bindString(5, imageUrl)
          bindString(6, recommendation)
          bindString(7, textOrTranscript)
          bindString(8, audioUrl)
          bindString(9, userInput)
          bindString(10, placeholder)
          bindString(11, choices)
          bindString(12, stepExerciseIds)
          bindString(13, questions)
          bindString(14, result)
          bindString(15, introText)
          bindString(16, createdAt)
          bindString(17, updatedAt)
          bindString(18, id)
        }
    // Nineteen placeholders fill nineteen columns. type is written only on this insert path, so an
    // existing row keeps the type it was first stored with.
    driver.execute(729_005_430, """
         |INSERT OR IGNORE INTO LocalExercise(id, type, title, subtitle, duration, focusTopics, imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds, questions, result, introText, createdAt, updatedAt)
         |    VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)
         """.trimMargin(), 19) {
          // Bind order starts with id and type to match this column list, which differs from the
          // UPDATE's order above.
          bindString(1, id)
          bindString(2, type)
          bindString(3, title)
          bindString(4, subtitle)
          bindLong(5, duration.toLong())
          bindString(6, focusTopics)
          bindString(7, imageUrl)
          bindString(8, recommendation)
          bindString(9, textOrTranscript)
          bindString(10, audioUrl)
          bindString(11, userInput)
          bindString(12, placeholder)
          bindString(13, choices)
          bindString(14, stepExerciseIds)
          bindString(15, questions)
          bindString(16, result)
          bindString(17, introText)
          bindString(18, createdAt)
          bindString(19, updatedAt)
        }
    // One notification follows both statements, under an identifier of its own, and names the five
    // exercise lists.
    notifyQueries(-1_786_948_924) { database.appDatabaseQueries.selectAllExercises +
        database.appDatabaseQueries.selectExercisesByFocusTopics +
        database.appDatabaseQueries.selectExercise +
        database.appDatabaseQueries.selectAllStandaloneExercises +
        database.appDatabaseQueries.selectExercises }
  }

  /**
   * Upserts one LocalExerciseProgress row keyed on id with the same UPDATE then INSERT OR IGNORE
   * pair. Like removeAllExerciseProgresses, it calls no notifyQueries.
   */
  public override fun upsertExerciseProgress(
    uuid: String,
    completed: Boolean,
    updatedOn: String,
    id: String,
  ) {
    driver.execute(1_452_703_874, """
        |UPDATE LocalExerciseProgress
        |  SET
        |    uuid = ?,
        |    completed = ?,
        |    updatedOn = ?
        |  WHERE id = ?
        """.trimMargin(), 4) {
          bindString(1, uuid)
          bindBoolean(2, completed)
          bindString(3, updatedOn)
          bindString(4, id)
        }
    // The INSERT lists id first, so its binds shift by one position against the UPDATE, where id
    // is bound last at 4.
    driver.execute(1_452_703_875, """
        |INSERT OR IGNORE INTO LocalExerciseProgress(id, uuid, completed, updatedOn)
        |  VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindString(1, id)
          bindString(2, uuid)
          bindBoolean(3, completed)
          bindString(4, updatedOn)
        }
  }

  /**
   * Updates completed and createdAt of one LocalExercise row, taking their values from isCompleted
   * and dateLastUsed. No row is added when id is absent.
   */
  public override fun updateExerciseProgress(
    isCompleted: Boolean,
    dateLastUsed: String,
    id: String,
  ) {
    driver.execute(77_901_212, """
        |UPDATE LocalExercise
        |  SET
        |    completed = ?,
        |    createdAt = ?
        |  WHERE id = ?
        """.trimMargin(), 3) {
          bindBoolean(1, isCompleted)
          bindString(2, dateLastUsed)
          bindString(3, id)
        }
    // Notifies all five exercise lists, so listening readers see the new values.
    notifyQueries(111_812_779) { database.appDatabaseQueries.selectAllExercises +
        database.appDatabaseQueries.selectExercisesByFocusTopics +
        database.appDatabaseQueries.selectExercise +
        database.appDatabaseQueries.selectAllStandaloneExercises +
        database.appDatabaseQueries.selectExercises }
  }

  /**
   * Uses the same UPDATE then INSERT OR IGNORE pair as upsertExercise, on LocalModuleExercise. An
   * existing row keeps its type, uuid and isFavourite, which the UPDATE does not set.
   */
  public override fun upsertModuleExercise(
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
  ) {
    driver.execute(1_288_439_809, """
         |UPDATE LocalModuleExercise
         |    SET
         |        title = ?,
         |        subtitle = ?,
         |        duration = ?,
         |        focusTopics = ?,
         |        imageUrl = ?,
         |        recommendation = ?,
         |        textOrTranscript = ?,
         |        audioUrl = ?,
         |        userInput = ?,
         |        placeholder = ?,
         |        choices = ?,
         |        stepExerciseIds = ?,
         |        questions = ?,
         |        result = ?,
         |        introText = ?,
         |        createdAt = ?,
         |        updatedAt = ?
         |    WHERE id = ?
         """.trimMargin(), 18) {
          bindString(1, title)
          bindString(2, subtitle)
          bindLong(3, duration.toLong())
          bindString(4, focusTopics)
          bindString(5, imageUrl)
          bindString(6, recommendation)
          bindString(7, textOrTranscript)
          bindString(8, audioUrl)
          bindString(9, userInput)
          bindString(10, placeholder)
          bindString(11, choices)
          bindString(12, stepExerciseIds)
          bindString(13, questions)
          bindString(14, result)
          bindString(15, introText)
          bindString(16, createdAt)
          bindString(17, updatedAt)
          bindString(18, id)
        }
    // type reaches the table only through this insert, so a module exercise keeps the type it was
    // first inserted with.
    driver.execute(1_288_439_810, """
         |INSERT OR IGNORE INTO LocalModuleExercise(id, type, title, subtitle, duration, focusTopics, imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds, questions, result, introText, createdAt, updatedAt)
         |    VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)
         """.trimMargin(), 19) {
          bindString(1, id)
          bindString(2, type)
          bindString(3, title)
          bindString(4, subtitle)
          bindLong(5, duration.toLong())
          bindString(6, focusTopics)
          bindString(7, imageUrl)
          bindString(8, recommendation)
          bindString(9, textOrTranscript)
          bindString(10, audioUrl)
          bindString(11, userInput)
          bindString(12, placeholder)
          bindString(13, choices)
          bindString(14, stepExerciseIds)
          bindString(15, questions)
          bindString(16, result)
          bindString(17, introText)
          bindString(18, createdAt)
          bindString(19, updatedAt)
        }
    // Notifies only the module exercise lists; standalone exercise readers are not re-run.
    notifyQueries(-1_589_718_960) { database.appDatabaseQueries.selectAllModuleExercises +
        database.appDatabaseQueries.selectModuleExercises +
        database.appDatabaseQueries.selectModuleExercise }
  }

  /**
   * Upserts a LocalModule row keyed on id, writing all nine columns on both paths. An existing row
   * is rewritten entirely by the UPDATE, and the INSERT OR IGNORE adds the row when it is absent.
   */
  public override fun upsertModuleFromStandalone(
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    id: String,
  ) {
    driver.execute(-1_256_324_616, """
        |UPDATE LocalModule
        |  SET
        |    title = ?,
        |    subtitle = ?,
        |    exerciseIds = ?,
        |    duration = ?,
        |    imageUrl = ?,
        |    focusTopics = ?,
        |    createdAt = ?,
        |    updatedAt = ?
        |  WHERE id = ?
        """.trimMargin(), 9) {
          bindString(1, title)
          // subtitle and imageUrl may be null, and are then bound as NULL, matching the nullable
          // reads in selectModule.
          bindString(2, subtitle)
          bindString(3, exerciseIds)
          bindString(4, duration)
          bindString(5, imageUrl)
          bindString(6, focusTopics)
          bindString(7, createdAt)
          bindString(8, updatedAt)
          bindString(9, id)
        }
    driver.execute(-1_256_324_615, """
        |INSERT OR IGNORE INTO LocalModule (id, title, subtitle, exerciseIds, duration, imageUrl, focusTopics, createdAt, updatedAt)
        |  VALUES (?,  ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, id)
          bindString(2, title)
          bindString(3, subtitle)
          bindString(4, exerciseIds)
          bindString(5, duration)
          bindString(6, imageUrl)
          bindString(7, focusTopics)
          bindString(8, createdAt)
          bindString(9, updatedAt)
        }
    notifyQueries(-622_535_673) { database.appDatabaseQueries.selectModulesByFocusTopics +
        database.appDatabaseQueries.selectModule +
        database.appDatabaseQueries.selectAllModules }
  }

  /**
   * Sets completed on every LocalModuleProgress row with this moduleId. If none exists, no row is
   * created, unlike in startModule and updateModuleProgress.
   */
  public override fun updateisModuleCompleted(isCompleted: Boolean, moduleId: String) {
    driver.execute(-1_348_378_880, """
        |UPDATE LocalModuleProgress
        |  SET completed = ?
        |  WHERE moduleId = ?
        """.trimMargin(), 2) {
          bindBoolean(1, isCompleted)
          bindString(2, moduleId)
        }
    notifyQueries(-886_318_321) { database.appDatabaseQueries.selectModuleProgress }
  }

  /**
   * An existing progress row gets the new uuid and updatedOn. Otherwise, a row is inserted with
   * only moduleId, uuid and updatedOn, and the columns it omits take the table's defaults.
   */
  public override fun startModule(
    uuid: String,
    updatedOn: String,
    moduleId: String,
  ) {
    driver.execute(-1_953_189_022, """
        |UPDATE LocalModuleProgress
        |   SET
        |    uuid = ?,
        |    updatedOn = ?
        |   WHERE moduleId = ?
        """.trimMargin(), 3) {
          bindString(1, uuid)
          bindString(2, updatedOn)
          bindString(3, moduleId)
        }
    // INSERT OR IGNORE is dropped when it conflicts with an existing key, leaving that row as the
    // UPDATE above set it.
    driver.execute(-1_953_189_021, """
        |INSERT OR IGNORE INTO LocalModuleProgress (moduleId, uuid, updatedOn)
        |   VALUES (?,  ?, ?)
        """.trimMargin(), 3) {
          bindString(1, moduleId)
          bindString(2, uuid)
          bindString(3, updatedOn)
        }
    notifyQueries(726_458_353) { database.appDatabaseQueries.selectModuleProgress }
  }

  /**
   * Writes all progress fields for a module: the UPDATE covers an existing row, and the INSERT OR
   * IGNORE covers the first write. progress may be null and then binds NULL. A value of 0.5f is
   * widened to 0.5 and read back by selectModuleProgress as 0.5f.
   */
  public override fun updateModuleProgress(
    uuid: String,
    completed: Boolean,
    progress: Float?,
    completedExerciseIds: String,
    completedExercisesCount: Int,
    updatedOn: String,
    moduleId: String,
  ) {
    driver.execute(984_330_928, """
        |UPDATE LocalModuleProgress
        |  SET
        |    uuid = ?,
        |    completed = ?,
        |    progress = ?,
        |    completedExerciseIds = ?,
        |    completedExercisesCount = ?,
        |    updatedOn = ?
        |  WHERE moduleId = ?
        """.trimMargin(), 7) {
          bindString(1, uuid)
          bindBoolean(2, completed)
          bindDouble(3, progress?.toDouble())
          bindString(4, completedExerciseIds)
          bindLong(5, completedExercisesCount.toLong())
          bindString(6, updatedOn)
          bindString(7, moduleId)
        }
    driver.execute(984_330_929, """
        |INSERT OR IGNORE INTO LocalModuleProgress (moduleId, uuid, completed, progress, completedExerciseIds, completedExercisesCount, updatedOn)
        |  VALUES (?,  ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, moduleId)
          bindString(2, uuid)
          bindBoolean(3, completed)
          bindDouble(4, progress?.toDouble())
          bindString(5, completedExerciseIds)
          bindLong(6, completedExercisesCount.toLong())
          bindString(7, updatedOn)
        }
    notifyQueries(-1_558_750_529) { database.appDatabaseQueries.selectModuleProgress }
  }

  /**
   * Applies the exercise upsert to LocalProgramExercise. An existing row keeps type, uuid,
   * completed and isFavourite, which the UPDATE does not set.
   */
  public override fun upsertProgramExercise(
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
  ) {
    driver.execute(1_081_710_017, """
         |UPDATE LocalProgramExercise
         |    SET
         |        title = ?,
         |        subtitle = ?,
         |        duration = ?,
         |        focusTopics = ?,
         |        imageUrl = ?,
         |        recommendation = ?,
         |        textOrTranscript = ?,
         |        audioUrl = ?,
         |        userInput = ?,
         |        placeholder = ?,
         |        choices = ?,
         |        stepExerciseIds = ?,
         |        questions = ?,
         |        result = ?,
         |        introText = ?,
         |        createdAt = ?,
         |        updatedAt = ?
         |    WHERE id = ?
         """.trimMargin(), 18) {
          bindString(1, title)
          bindString(2, subtitle)
          bindLong(3, duration.toLong())
          bindString(4, focusTopics)
          bindString(5, imageUrl)
          bindString(6, recommendation)
          bindString(7, textOrTranscript)
          bindString(8, audioUrl)
          bindString(9, userInput)
          bindString(10, placeholder)
          bindString(11, choices)
          bindString(12, stepExerciseIds)
          bindString(13, questions)
          bindString(14, result)
          bindString(15, introText)
          bindString(16, createdAt)
          bindString(17, updatedAt)
          bindString(18, id)
        }
    driver.execute(1_081_710_018, """
         |INSERT OR IGNORE INTO LocalProgramExercise(id, type, title, subtitle, duration, focusTopics, imageUrl, recommendation, textOrTranscript, audioUrl, userInput, placeholder, choices, stepExerciseIds, questions, result, introText, createdAt, updatedAt)
         |    VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?, ?)
         """.trimMargin(), 19) {
          bindString(1, id)
          bindString(2, type)
          bindString(3, title)
          bindString(4, subtitle)
          bindLong(5, duration.toLong())
          bindString(6, focusTopics)
          bindString(7, imageUrl)
          bindString(8, recommendation)
          bindString(9, textOrTranscript)
          bindString(10, audioUrl)
          bindString(11, userInput)
          bindString(12, placeholder)
          bindString(13, choices)
          bindString(14, stepExerciseIds)
          bindString(15, questions)
          bindString(16, result)
          bindString(17, introText)
          bindString(18, createdAt)
          bindString(19, updatedAt)
        }
    // Notifies the three program exercise lists once, after both statements.
    notifyQueries(175_427_088) { database.appDatabaseQueries.selectAllProgramExercises +
        database.appDatabaseQueries.selectProgramExercise +
        database.appDatabaseQueries.selectProgramExercises }
  }

  /**
   * Both statements set the nine content columns, while uuid, hasStarted, isCompleted, progress
   * and dateLastUsed are left out. An existing row keeps those values, and a new row takes the
   * table's defaults for them.
   */
  public override fun upsertProgramModule(
    title: String,
    subtitle: String?,
    exerciseIds: String,
    duration: String,
    imageUrl: String?,
    focusTopics: String,
    createdAt: String,
    updatedAt: String,
    id: String,
  ) {
    driver.execute(1_809_814_357, """
        |UPDATE LocalProgramModule
        |  SET
        |    title = ?,
        |    subtitle = ?,
        |    exerciseIds = ?,
        |    duration = ?,
        |    imageUrl = ?,
        |    focusTopics = ?,
        |    createdAt = ?,
        |    updatedAt = ?
        |  WHERE id = ?
        """.trimMargin(), 9) {
          bindString(1, title)
          bindString(2, subtitle)
          bindString(3, exerciseIds)
          bindString(4, duration)
          bindString(5, imageUrl)
          bindString(6, focusTopics)
          bindString(7, createdAt)
          bindString(8, updatedAt)
          bindString(9, id)
        }
    driver.execute(1_809_814_358, """
        |INSERT OR IGNORE INTO LocalProgramModule (id, title, subtitle, exerciseIds, duration, imageUrl, focusTopics, createdAt, updatedAt)
        |  VALUES (?,  ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindString(1, id)
          bindString(2, title)
          bindString(3, subtitle)
          bindString(4, exerciseIds)
          bindString(5, duration)
          bindString(6, imageUrl)
          bindString(7, focusTopics)
          bindString(8, createdAt)
          bindString(9, updatedAt)
        }
    notifyQueries(10_821_796) { database.appDatabaseQueries.selectAllProgamModules +
        database.appDatabaseQueries.selectProgramModule }
  }

  /**
   * Sets isCompleted on one program module. A missing id changes nothing, and no row is inserted.
   */
  public override fun updateIsProgramModuleCompleted(isCompleted: Boolean, id: String) {
    driver.execute(149_475_164, """
        |UPDATE LocalProgramModule
        |  SET isCompleted = ?
        |  WHERE id = ?
        """.trimMargin(), 2) {
          bindBoolean(1, isCompleted)
          bindString(2, id)
        }
    notifyQueries(487_305_835) { database.appDatabaseQueries.selectAllProgamModules +
        database.appDatabaseQueries.selectProgramModule }
  }

  /**
   * Sets uuid and hasStarted together on one program module; uuid may be null, and then binds
   * NULL.
   */
  public override fun updateProgramModuleUuid(
    uuid: String?,
    hasStarted: Boolean,
    id: String,
  ) {
    driver.execute(-2_026_867_562, """
        |UPDATE LocalProgramModule
        |   SET
        |    uuid = ?,
        |    hasStarted = ?
        |   WHERE id = ?
        """.trimMargin(), 3) {
          bindString(1, uuid)
          bindBoolean(2, hasStarted)
          bindString(3, id)
        }
    notifyQueries(-1_383_113_179) { database.appDatabaseQueries.selectAllProgamModules +
        database.appDatabaseQueries.selectProgramModule }
  }

  /**
   * Upserts a LocalProgram keyed on id, writing all thirteen columns on both paths.
   */
  public override fun upsertProgram(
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
  ) {
    driver.execute(148_858_313, """
        |UPDATE LocalProgram
        |  SET
        |    title = ?,
        |    subtitle = ?,
        |    duration = ?,
        |    overview = ?,
        |    modulesCount = ?,
        |    sectionDuration = ?,
        |    takeAways = ?,
        |    iconUrl = ?,
        |    moduleIds = ?,
        |    relatedContent = ?,
        |    createdAt = ?,
        |    focusTopics = ?
        |  WHERE id = ?
        """.trimMargin(), 13) {
          bindString(1, title)
          bindString(2, subtitle)
          bindString(3, duration)
          bindString(4, overview)
          // modulesCount is bound as a Long; selectProgram reads it back through toInt.
          bindLong(5, modulesCount.toLong())
          bindString(6, sectionDuration)
          bindString(7, takeAways)
          bindString(8, iconUrl)
          bindString(9, moduleIds)
          bindString(10, relatedContent)
          bindString(11, createdAt)
          bindString(12, focusTopics)
          bindString(13, id)
        }
    driver.execute(148_858_314, """
        |INSERT OR IGNORE INTO LocalProgram(id, title, subtitle, duration, overview, modulesCount, sectionDuration, takeAways, iconUrl, moduleIds, relatedContent, createdAt, focusTopics)
        |  VALUES (?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?,?, ?)
        """.trimMargin(), 13) {
          bindString(1, id)
          bindString(2, title)
          bindString(3, subtitle)
          bindString(4, duration)
          bindString(5, overview)
          bindLong(6, modulesCount.toLong())
          bindString(7, sectionDuration)
          bindString(8, takeAways)
          bindString(9, iconUrl)
          bindString(10, moduleIds)
          bindString(11, relatedContent)
          bindString(12, createdAt)
          bindString(13, focusTopics)
        }
    notifyQueries(-1_264_648_168) { database.appDatabaseQueries.selectProgram +
        database.appDatabaseQueries.selectProgramsWithFocsTopics +
        database.appDatabaseQueries.selectAllPrograms }
  }

  /**
   * The UPDATE finds the row by programId and overwrites its id as well. The INSERT OR IGNORE that
   * follows is dropped only if it breaks a constraint on the table.
   */
  public override fun upsertProgramProgress(
    id: String,
    progress: Float?,
    currentModule: String,
    completedModulesCount: Int,
    completed: Boolean,
    updatedOn: String,
    programId: String,
  ) {
    driver.execute(676_238_550, """
        |UPDATE LocalProgramProgress
        |  SET
        |    id = ?,
        |    progress = ?,
        |    currentModule = ?,
        |    completedModulesCount = ?,
        |    completed = ?,
        |    updatedOn = ?
        |  WHERE programId = ?
        """.trimMargin(), 7) {
          bindString(1, id)
          // A null progress binds NULL and reads back as null.
          bindDouble(2, progress?.toDouble())
          bindString(3, currentModule)
          bindLong(4, completedModulesCount.toLong())
          bindBoolean(5, completed)
          bindString(6, updatedOn)
          bindString(7, programId)
        }
    driver.execute(676_238_551, """
        |INSERT OR IGNORE INTO LocalProgramProgress(id, programId, progress, currentModule, completedModulesCount, completed, updatedOn)
        |  VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, id)
          bindString(2, programId)
          bindDouble(3, progress?.toDouble())
          bindString(4, currentModule)
          bindLong(5, completedModulesCount.toLong())
          bindBoolean(6, completed)
          bindString(7, updatedOn)
        }
    notifyQueries(1_412_992_613) { database.appDatabaseQueries.selectProgramProgress +
        database.appDatabaseQueries.selectAllProgramProgresses }
  }

  /**
   * Sets completed on the LocalProgramProgress row whose id matches, not on a row found by
   * programId.
   */
  public override fun updateProgramExerciseProgress(isCompleted: Boolean, id: String) {
    driver.execute(-2_138_501_516, """
        |UPDATE LocalProgramProgress
        |  SET
        |    completed = ?
        |  WHERE id = ?
        """.trimMargin(), 2) {
          bindBoolean(1, isCompleted)
          bindString(2, id)
        }
    notifyQueries(1_432_409_987) { database.appDatabaseQueries.selectProgramProgress +
        database.appDatabaseQueries.selectAllProgramProgresses }
  }

  /**
   * INSERT OR REPLACE swaps out any conflicting row. The completed column, which is not listed, is
   * not copied from the replaced row; the new row takes the table's default for it.
   */
  public override fun insertMeditation(
    id: String,
    uuid: String,
    exerciseId: String,
  ) {
    driver.execute(-1_947_599_099, """
        |INSERT OR REPLACE INTO LocalMeditation(id, uuid, exerciseId)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindString(1, id)
          bindString(2, uuid)
          bindString(3, exerciseId)
        }
    notifyQueries(1_589_033_044) { database.appDatabaseQueries.selectDailyMeditation }
  }

  /**
   * Holds the id for a keyed lookup. execute runs on each executeAsList or executeAsOne call and
   * on each re-run after a notification, binding id at 1 every time.
   */
  private inner class SelectExerciseQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectExercise, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(200_757_649, """
    |SELECT * FROM LocalExercise
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    /**
     * toString gives the file and label, which identify this query in logs and errors.
     */
    public override fun toString(): String = "AppDatabase.sq:selectExercise"
  }

  /**
   * Keeps the LIKE pattern and binds it unchanged at every execution.
   */
  private inner class SelectExercisesByFocusTopicsQuery<out T : Any>(
    public val focusTopics: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectExercisesByFocusTopics, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(80_931_171, """
    |SELECT * FROM LocalExercise
    |WHERE focusTopics LIKE ?
    """.trimMargin(), 1) {
      bindString(1, focusTopics)
    }

    public override fun toString(): String = "AppDatabase.sq:selectExercisesByFocusTopics"
  }

  /**
   * Keeps the collection it was given and reads it at each execution, so a change to a mutable
   * collection after construction alters the next IN list.
   */
  private inner class SelectExercisesQuery<out T : Any>(
    public val id: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectExercises, mapper) {
    public override fun execute(): SqlCursor {
      // Three ids give three placeholders bound at indexes 1, 2 and 3. The null identifier keeps
      // this variable text out of the statement cache.
      val idIndexes = createArguments(count = id.size)
      return driver.executeQuery(null, """
      |SELECT * FROM LocalExercise
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, id_)
        }
      }
    }

    public override fun toString(): String = "AppDatabase.sq:selectExercises"
  }

  /**
   * Keyed lookup on LocalModuleExercise with a fixed identifier, so its statement can be reused.
   */
  private inner class SelectModuleExerciseQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectModuleExercise, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1_679_802_717, """
    |SELECT * FROM LocalModuleExercise
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "AppDatabase.sq:selectModuleExercise"
  }

  /**
   * Rebuilds the placeholder list from id.size at every execution and passes a null identifier, so
   * the driver prepares the statement again each time.
   */
  private inner class SelectModuleExercisesQuery<out T : Any>(
    public val id: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectModuleExercises, mapper) {
    public override fun execute(): SqlCursor {
      val idIndexes = createArguments(count = id.size)
      return driver.executeQuery(null, """
      |SELECT * FROM LocalModuleExercise
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, id_)
        }
      }
    }

    public override fun toString(): String = "AppDatabase.sq:selectModuleExercises"
  }

  /**
   * Binds moduleId at index 1. The matching writes notify selectModuleProgress.
   */
  private inner class SelectModuleProgressQuery<out T : Any>(
    public val moduleId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectModuleProgress, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_377_599_054, """
    |SELECT * FROM LocalModuleProgress
    |WHERE moduleId = ?
    """.trimMargin(), 1) {
      bindString(1, moduleId)
    }

    public override fun toString(): String = "AppDatabase.sq:selectModuleProgress"
  }

  /**
   * Binds id at 1 for a keyed lookup on LocalModule.
   */
  private inner class SelectModuleQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectModule, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1_816_432_741, """
    |SELECT * FROM LocalModule
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "AppDatabase.sq:selectModule"
  }

  /**
   * LIKE lookup on LocalModule; any wildcards come from the caller's pattern.
   */
  private inner class SelectModulesByFocusTopicsQuery<out T : Any>(
    public val focusTopics: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectModulesByFocusTopics, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-405_822_153, """
    |SELECT * FROM LocalModule
    |WHERE focusTopics LIKE ?
    """.trimMargin(), 1) {
      bindString(1, focusTopics)
    }

    public override fun toString(): String = "AppDatabase.sq:selectModulesByFocusTopics"
  }

  /**
   * Keyed lookup on LocalProgramExercise, registered on the selectProgramExercise list.
   */
  private inner class SelectProgramExerciseQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectProgramExercise, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_548_616_029, """
    |SELECT * FROM LocalProgramExercise
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "AppDatabase.sq:selectProgramExercise"
  }

  /**
   * IN-list lookup on LocalProgramExercise, rebuilt at each execution like SelectExercisesQuery.
   */
  private inner class SelectProgramExercisesQuery<out T : Any>(
    public val id: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectProgramExercises, mapper) {
    public override fun execute(): SqlCursor {
      val idIndexes = createArguments(count = id.size)
      return driver.executeQuery(null, """
      |SELECT * FROM LocalProgramExercise
      |WHERE id IN $idIndexes
      """.trimMargin(), id.size) {
        id.forEachIndexed { index, id_ ->
          bindString(index + 1, id_)
        }
      }
    }

    public override fun toString(): String = "AppDatabase.sq:selectProgramExercises"
  }

  /**
   * Keyed lookup on LocalProgramModule with id bound at 1.
   */
  private inner class SelectProgramModuleQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectProgramModule, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(2_055_952_887, """
    |SELECT * FROM LocalProgramModule
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "AppDatabase.sq:selectProgramModule"
  }

  /**
   * Filters LocalProgramProgress by programId, so it returns several rows if more than one row
   * carries that programId.
   */
  private inner class SelectProgramProgressQuery<out T : Any>(
    public val programId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectProgramProgress, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-311_050_504, """
    |SELECT * FROM LocalProgramProgress
    |WHERE programId = ?
    """.trimMargin(), 1) {
      bindString(1, programId)
    }

    public override fun toString(): String = "AppDatabase.sq:selectProgramProgress"
  }

  /**
   * Keyed lookup on LocalProgram with id bound at 1.
   */
  private inner class SelectProgramQuery<out T : Any>(
    public val id: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectProgram, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-1_061_981_269, """
    |SELECT * FROM LocalProgram
    |WHERE id = ?
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    public override fun toString(): String = "AppDatabase.sq:selectProgram"
  }

  /**
   * LIKE lookup on LocalProgram with the caller's pattern bound at 1.
   */
  private inner class SelectProgramsWithFocsTopicsQuery<out T : Any>(
    public val focusTopics: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(selectProgramsWithFocsTopics, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(503_752_491, """
    |SELECT * FROM LocalProgram
    |WHERE focusTopics LIKE ?
    """.trimMargin(), 1) {
      bindString(1, focusTopics)
    }

    public override fun toString(): String = "AppDatabase.sq:selectProgramsWithFocsTopics"
  }
}

/**
 * Boolean columns are INTEGER columns holding 0 or 1, so they go through the Long accessors. A NULL
 * stays null. Bind indexes are 1-based, as the SQLDelight 1.x drivers pass them on unchanged.
 */
private fun SqlCursor.getBoolean(index: Int): Boolean? = getLong(index)?.let { it == 1L }

/**
 * Mirrors getBoolean: true binds 1, false binds 0, and null binds NULL, so a value written here
 * reads back unchanged.
 */
private fun SqlPreparedStatement.bindBoolean(index: Int, boolean: Boolean?) =
    bindLong(index, boolean?.let { if (it) 1L else 0L })
