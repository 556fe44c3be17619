/*
 * Implements NotesUseCase by forwarding each note call to NoteRepository with unchanged arguments
 * and returning its result.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.remote.model.RemoteExerciseNote
import com.evleno.app.shared.data.remote.repositories.NoteRepository
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

/**
 * Concrete implementation of NotesUseCase
 * Business logic for notes operations
 */
class NotesInteractor(
    private val noteRepository: NoteRepository,
) : NotesUseCase {

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    override suspend fun getAllNotes(): List<RemoteExerciseNote> {
        return noteRepository.getAllNotes()
    }

    override suspend fun getNotesForExercise(exerciseId: String): List<RemoteExerciseNote> {
        return noteRepository.getNotesForExercise(exerciseId)
    }

    /**
     * The new note is tied to exerciseId, whereas updateNote and deleteNote address a note by its
     * own noteId.
     */
    override suspend fun createNote(exerciseId: String, noteContent: String): RemoteExerciseNote {
        return noteRepository.createNote(exerciseId, noteContent)
    }

    override suspend fun updateNote(noteId: String, noteContent: String): RemoteExerciseNote {
        return noteRepository.updateNote(noteId, noteContent)
    }

    /**
     * The returned String is whatever NoteRepository.deleteNote gives back.
     */
    override suspend fun deleteNote(noteId: String): String {
        return noteRepository.deleteNote(noteId)
    }
}
