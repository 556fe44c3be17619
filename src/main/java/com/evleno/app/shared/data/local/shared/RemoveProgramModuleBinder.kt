/*
 * Binds a collection of ids, in iteration order, as consecutive string parameters of a prepared
 * statement.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

private class RemoveProgramModuleBinder(private val ids: Collection<String>) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Parameters are 1-based, so the id at loop index 0 is bound to parameter 1.
        ids.forEachIndexed { index, id ->
            statement.bindString(index + 1, id)
        }
    }
}
