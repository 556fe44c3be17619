/*
 * Binds every id, in iteration order, as a string parameter of a prepared statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveProgramExercisesBinder(private val ids: Collection<String>) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // For ids [x, y, z], parameters 1, 2 and 3 receive x, y and z; empty ids bind nothing.
        ids.forEachIndexed { index, id ->
            statement.bindString(index + 1, id)
        }
    }
}
