/*
 * Wraps the notes endpoints of an authenticated JSON client. Each suspend method builds a URL from
 * one shared base path, adds a request body where needed, and returns what the client decodes.
 */
package com.evleno.app.shared.data.remote.api

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.RemoteCreateNoteRequest
import com.evleno.app.shared.data.remote.model.RemoteExerciseNote
import com.evleno.app.shared.data.remote.model.RemoteUpdateNoteRequest
import com.evleno.app.shared.networking.JsonAuthClient
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

class NotesApi(
    private val client: JsonAuthClient,
) {
    companion object {
        /**
         * Built once, when the companion initialises, from the configured base URL.
         */
        private val NOTES_ENDPOINT = EnvironmentConfig.API_BASE_URL + "/notes"
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun getAllNotes(): List<RemoteExerciseNote> = client.get(NOTES_ENDPOINT)

    // The exercise id is passed in the URL itself; the extra parameter map stays empty.
    suspend fun getNotesForExercise(exerciseId: String): List<RemoteExerciseNote> =
        client.get("$NOTES_ENDPOINT?exerciseId=$exerciseId")

    /**
     * Here the exercise id travels in the request body, not in the query string.
     */
    suspend fun createNote(exerciseId: String, noteContent: String): RemoteExerciseNote =
        client.post(NOTES_ENDPOINT, RemoteCreateNoteRequest(exerciseId, noteContent))

    /**
     * The note id goes in the path, so the PATCH body carries only the new content.
     */
    suspend fun updateNote(noteId: String, noteContent: String): RemoteExerciseNote =
        client.patch("$NOTES_ENDPOINT/$noteId", RemoteUpdateNoteRequest(noteContent))

    suspend fun deleteNote(noteId: String): String =
        client.delete("$NOTES_ENDPOINT/$noteId")
}
