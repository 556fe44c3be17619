/*
 * Maps the current cursor row to a caller-chosen R by reading columns 0 to 20 by position and
 * handing them to the mapper. There is no hasBeenCompleted column, so the query's column order
 * must line up exactly with this 21-parameter list.
 */
package com.evleno.app.shared.data.local.shared

import com.squareup.sqldelight.db.SqlCursor

/**
 * Column 1 is the only nullable one, and !! throws on a null anywhere else. Column 5 is cut to Int
 * with toInt. isDirty in column 20 is true only when its value is exactly 1.
 */
private class SelectAllModuleExercisesMapper<out R : Any>(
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
        cursor.getString(18)!!,
        cursor.getString(19)!!,
        cursor.getLong(20)!! == 1L,
    )
}
