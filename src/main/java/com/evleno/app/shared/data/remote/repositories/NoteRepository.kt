/*
 * Passes each note request straight through to the notes API, with no caching, mapping or error
 * handling, so results and any exceptions reach the caller unchanged.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.data.remote.api.NotesApi
import com.evleno.app.shared.data.remote.model.RemoteExerciseNote
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class NoteRepository(
	private val notesApi: NotesApi
) {

	/**
	 * Only this method declares these exceptions for non-Kotlin callers; the other methods call
	 * the API the same way but declare none.
	 */
	@Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
	suspend fun getAllNotes(): List<RemoteExerciseNote> =
		notesApi.getAllNotes()

	suspend fun getNotesForExercise(exerciseId: String): List<RemoteExerciseNote> =
		notesApi.getNotesForExercise(exerciseId)

	suspend fun createNote(
		exerciseId: String,
		noteContent: String,
	): RemoteExerciseNote = notesApi.createNote(exerciseId, noteContent)

	suspend fun updateNote(
		noteId: String,
		noteContent: String,
	): RemoteExerciseNote =
		notesApi.updateNote(noteId, noteContent)

	suspend fun deleteNote(noteId: String): String =
		notesApi.deleteNote(noteId)

}
