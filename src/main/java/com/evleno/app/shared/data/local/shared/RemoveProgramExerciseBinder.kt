/*
 * Binds one id to parameter 1 of a prepared statement; no other parameter is touched.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveProgramExerciseBinder(private val id: String) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(1, id)
    }
}
