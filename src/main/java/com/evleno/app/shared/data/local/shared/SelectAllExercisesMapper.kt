/*
 * Turns the cursor's current row into a result of the caller's chosen type R. It reads columns 0
 * to 21 by position and passes them to the supplied mapper. Columns are never looked up by name,
 * so the query's column order must match the mapper's parameter order.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

/**
 * Only column 1 may be null; a null in any other column makes !! throw a NullPointerException.
 * Column 5 is narrowed with toInt, which keeps only the low 32 bits. The two flags compare to 1L,
 * so a stored 0 or 2 both read as false.
 */
private class SelectAllExercisesMapper<out R : Any>(
    private val mapper: (
        id: String,
        name: String?,
        type: String,
        title: String,
        subtitle: String,
        exerciseOrder: Int,
        focusTopics: String,
        imageUrl: String,
        recommendation: String,
        textOrTranscript: String,
        audioUrl: String,
        userInput: String,
        placeholder: String,
        choices: String,
        stepExerciseIds: String,
        questions: String,
        result: String,
        introText: String,
        hasBeenCompleted: Boolean,
        createdAt: String,
        updatedAt: String,
        isDirty: Boolean,
    ) -> R,
) : (SqlCursor) -> R {
    // Booleans are stored as 0/1 integers
    override fun invoke(cursor: SqlCursor): R = mapper(
        cursor.getString(0)!!,
        cursor.getString(1),
        cursor.getString(2)!!,
        cursor.getString(3)!!,
        cursor.getString(4)!!,
        cursor.getLong(5)!!.toInt(),
        cursor.getString(6)!!,
        cursor.getString(7)!!,
        cursor.getString(8)!!,
        cursor.getString(9)!!,
        cursor.getString(10)!!,
        cursor.getString(11)!!,
        cursor.getString(12)!!,
        cursor.getString(13)!!,
        cursor.getString(14)!!,
        cursor.getString(15)!!,
        cursor.getString(16)!!,
        cursor.getString(17)!!,
        cursor.getLong(18)!! == 1L,
        cursor.getString(19)!!,
        cursor.getString(20)!!,
        cursor.getLong(21)!! == 1L,
    )
}
