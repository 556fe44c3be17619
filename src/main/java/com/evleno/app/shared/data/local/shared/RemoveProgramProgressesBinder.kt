/*
 * Binds program ids, one per string parameter and in iteration order, to a prepared statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveProgramProgressesBinder(private val programIds: Collection<String>) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // The id at loop index i goes to parameter i + 1, so two ids fill parameters 1 and 2; none
        // fill nothing.
        programIds.forEachIndexed { index, programId ->
            statement.bindString(index + 1, programId)
        }
    }
}
