/*
 * Binds the given ids to a prepared statement's string parameters in iteration order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveProgramsBinder(private val ids: Collection<String>) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Parameter indexes start at 1, so ids [a, b] bind to 1 and 2; an empty collection binds
        // nothing.
        ids.forEachIndexed { index, id ->
            statement.bindString(index + 1, id)
        }
    }
}
