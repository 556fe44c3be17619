/*
 * Binds a single id as the first string parameter of a prepared statement and binds nothing else.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveModuleExerciseBinder(private val id: String) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1, id)
    }
}
