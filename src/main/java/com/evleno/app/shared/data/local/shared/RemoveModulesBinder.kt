/*
 * Binds the given ids to a prepared statement's string parameters, one per id, in iteration order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveModulesBinder(private val ids: Collection<String>) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // index + 1 turns the 0-based loop index into the 1-based parameter index; empty ids bind
        // nothing.
        ids.forEachIndexed { index, id ->
            statement.bindString(index + 1, id)
        }
    }
}
