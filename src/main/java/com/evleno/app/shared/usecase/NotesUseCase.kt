package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.remote.model.RemoteExerciseNote
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

/**
 * Manages exercise notes operations
 */
interface NotesUseCase {
    /**
     * Get all notes across all exercises
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getAllNotes(): List<RemoteExerciseNote>

    /**
     * Get notes for a specific exercise
     */
    suspend fun getNotesForExercise(exerciseId: String): List<RemoteExerciseNote>

    /**
     * Create a new note
     */
    suspend fun createNote(exerciseId: String, noteContent: String): RemoteExerciseNote

    /**
     * Update an existing note
     */
    suspend fun updateNote(noteId: String, noteContent: String): RemoteExerciseNote

    /**
     * Delete a note
     */
    suspend fun deleteNote(noteId: String): String
}
