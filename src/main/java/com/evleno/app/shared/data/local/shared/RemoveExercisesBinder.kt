/*
 * Binds a collection of ids as string parameters of a prepared statement, in iteration order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveExercisesBinder(private val ids: Collection<String>) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Parameters are 1-based, so ids [a, b] bind to 1 and 2; an empty collection binds
        // nothing.
        ids.forEachIndexed { index, id ->
            statement.bindString(index + 1, id)
        }
    }
}
