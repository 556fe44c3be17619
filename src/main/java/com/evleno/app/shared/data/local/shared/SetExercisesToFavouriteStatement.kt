/*
 * Binds a collection of ids to consecutive statement parameters starting at 1, in the collection's
 * iteration order; an empty collection binds nothing.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlPreparedStatement

internal class SetExercisesToFavouriteStatement(
  private val ids: Collection<String>
) : Function1<SqlPreparedStatement, Unit> {
  override operator fun invoke(statement: SqlPreparedStatement) {
    // Parameter indexes are 1-based, so ids [a, b, c] bind a to 1, b to 2 and c to 3.
    for (pair in ids.withIndex()) {
      statement.bindString(pair.index + 1, pair.value)
    }
  }
}
