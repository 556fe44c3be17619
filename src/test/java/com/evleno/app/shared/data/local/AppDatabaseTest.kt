/*
 * Runs the SQLDelight queries on a real SQLite driver under Robolectric. One test chains the
 * exercise queries (upsert, then the favourite, uuid and progress updates) on a single row and
 * reads it back. The other stores a RemoteUser through UserDatabase, reads it, and clears the
 * table.
 */
package com.evleno.app.shared.data.local

import android.app.Application
import com.evleno.app.shared.data.remote.model.RemoteUser
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The SQLDelight queries on Android's SQLite: values written come back in their columns. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    /**
     * A null database name gives an in-memory database, and JUnit builds a new instance for each
     * test, so each test starts with empty tables.
     */
    private val wrapper = AppDatabaseWrapper(AndroidSqliteDriver(AppDatabase.Schema, RuntimeEnvironment.getApplication(), null))
    private val q = wrapper.query

    @Test
    fun exerciseRoundTrip() {
        q.upsertExercise("Title", "sub", 7, "a::b", "img", "rec", "text", "audio", "input", "ph", "choices",
            "s1::s2", "qs", "res", "intro", "created", "updated", "e1", "audio")
        // The later updates find the row by "e1", the id given as the last key-like argument of
        // the upsert, which selectExercise and the id check below confirm.
        q.setExercisesToFavourite(listOf("e1"))
        q.updateExerciseUuid("uuid1", "e1")
        q.updateExerciseProgress(true, "2024-01-01", "e1")
        val e = q.selectExercise("e1").executeAsOne()
        // stepExerciseIds comes back as the "::"-joined text it was written as, and uuid shows
        // that updateExerciseUuid reached the row.
        assertEquals(listOf("Title", "s1::s2", "uuid1"), listOf(e.title, e.stepExerciseIds, e.uuid))
        assertTrue(e.isFavourite && e.completed)
        assertEquals(listOf("e1"), q.selectExercisesByFocusTopics("%b%").executeAsList().map { it.id })
    }

    @Test
    fun userIsStoredAndCleared() {
        val users = UserDatabase(wrapper)
        users.insertUser(RemoteUser(id = "u1", firstName = "Ann", email = "ann@example.com", favouriteContent = listOf("x", "y")))
        val user = users.getSingleUsers().single()
        assertEquals(listOf("Ann", "ann@example.com"), listOf(user.name, user.email))
        assertEquals(listOf("x", "y"), user.favouriteContent)
        users.clearDatabase()
        // clearDatabase empties the user table, so the same read now gives an empty list.
        assertEquals(0, users.getSingleUsers().size)
    }
}
