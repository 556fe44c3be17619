package com.evleno.app.shared.data.remote

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.data.remote.model.CompleteExerciseRequest
import com.evleno.app.shared.data.remote.model.CompleteExerciseResponse
import com.evleno.app.shared.data.remote.model.ExerciseNote
import com.evleno.app.shared.data.remote.model.RemoteCreateNoteRequest
import com.evleno.app.shared.data.remote.model.RemoteDiscoveryResult
import com.evleno.app.shared.data.remote.model.RemoteExercise
import com.evleno.app.shared.data.remote.model.RemoteMeditation
import com.evleno.app.shared.data.remote.model.RemoteMeditationCreateRequest
import com.evleno.app.shared.data.remote.model.RemoteMeditationFeedbackRequest
import com.evleno.app.shared.data.remote.model.RemoteToolFeedbackRequest
import com.evleno.app.shared.data.remote.model.RemoteUpdateNoteRequest
import com.evleno.app.shared.data.remote.model.StartExerciseRequest
import com.evleno.app.shared.networking.JsonAuthClient

/**
 * Handles requests for exercises, tools, daily meditations, notes and content search.
 * Connection checks, sign-in checks and auth tokens are handled by [JsonAuthClient].
 */
class ContentApi(
    private val client: JsonAuthClient,
) {
    companion object {
        /**
         * Each endpoint string is built once, when the companion is first initialised, and is then
         * reused by every call.
         */
        private val MEDITATION_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/daily-meditation"
        private val TOOLS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/tools"
        private val VERSIONS_TOOLS_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/versions/tools"
        private val NEW_EXERCISE_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/exercises"
        private val NOTES_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/notes"
        private val CONTENT_SEARCH_ENDPOINT = "${EnvironmentConfig.API_BASE_URL}/content"
    }

    /**
     * The same path serves two purposes: a GET lists exercises and a POST in startExercise creates
     * one.
     */
    suspend fun getAllExercises(): List<RemoteExercise> {
        return client.get(NEW_EXERCISE_ENDPOINT)
    }

    suspend fun getToolsVersion(): String {
        return client.get(VERSIONS_TOOLS_ENDPOINT)
    }

    /**
     * Starting an exercise returns the same response type as completing one.
     */
    suspend fun startExercise(startExerciseRequest: StartExerciseRequest): CompleteExerciseResponse {
        return client.post(NEW_EXERCISE_ENDPOINT, startExerciseRequest)
    }

    suspend fun completeExercise(
        exerciseUuid: String,
        completeExerciseRequest: CompleteExerciseRequest,
    ): CompleteExerciseResponse {
        return client.patch("$NEW_EXERCISE_ENDPOINT/$exerciseUuid", completeExerciseRequest)
    }

    suspend fun sendToolFeedback(toolFeedbackRequest: RemoteToolFeedbackRequest) {
        // The path id comes from the request's own uuid, so the path and the body always name the
        // same tool.
        return client.patch("$TOOLS_ENDPOINT/${toolFeedbackRequest.uuid}", toolFeedbackRequest)
    }

    suspend fun getDailyMeditation(): RemoteMeditation {
        return client.get(MEDITATION_ENDPOINT)
    }

    suspend fun createDailyMeditation(remoteMeditationCreateRequest: RemoteMeditationCreateRequest): RemoteMeditation {
        return client.post(MEDITATION_ENDPOINT, remoteMeditationCreateRequest)
    }

    /**
     * The body carries only a fixed completed flag, so the caller cannot send any other field in
     * this call.
     */
    suspend fun completeDailyMeditation(uuid: String): RemoteMeditation {
        return client.patch("$MEDITATION_ENDPOINT/$uuid", mapOf("completed" to true))
    }

    suspend fun sendMeditationFeedback(meditationFeedbackRequest: RemoteMeditationFeedbackRequest): RemoteMeditation {
        // As with tool feedback, the path id comes from the request itself rather than from a
        // separate argument.
        return client.patch("$MEDITATION_ENDPOINT/${meditationFeedbackRequest.uuid}", meditationFeedbackRequest)
    }

    /**
     * Retrieves all notes for the current user.
     * @return List of notes for the user
     */
    suspend fun getAllNotes(): List<ExerciseNote> {
        return client.get(NOTES_ENDPOINT)
    }

    /**
     * Retrieves notes for a specific exercise.
     * @param exerciseId The ID of the exercise to retrieve notes for
     * @return List of notes for the exercise
     */
    suspend fun getNotesForExercise(exerciseId: String): List<ExerciseNote> {
        return client.get("$NOTES_ENDPOINT?exerciseId=$exerciseId")
    }

    /**
     * Creates a new note for an exercise.
     * @param exerciseId The ID of the exercise this note belongs to
     * @param noteContent The content of the note
     * @return The created note as returned by the server
     */
    suspend fun createNote(
        exerciseId: String,
        noteContent: String,
    ): ExerciseNote {
        val request =
            RemoteCreateNoteRequest(
                exerciseId = exerciseId,
                noteContent = noteContent,
            )

        return client.post(NOTES_ENDPOINT, request)
    }

    /**
     * Updates an existing note's content.
     * @param noteId The ID of the note to update
     * @param noteContent The updated content
     * @return The updated note as returned by the server
     */
    suspend fun updateNote(
        noteId: String,
        noteContent: String,
    ): ExerciseNote {
        // Only the content is sent, so an update never changes which exercise the note belongs to.
        val request = RemoteUpdateNoteRequest(noteContent = noteContent)

        return client.patch("$NOTES_ENDPOINT/$noteId", request)
    }

    /**
     * Deletes a note.
     * @param noteId The ID of the note to delete
     * @return The response body as text
     */
    suspend fun deleteNote(noteId: String): String {
        // The body is returned as plain text without being parsed.
        return client.delete("$NOTES_ENDPOINT/$noteId")
    }

    /**
     * Searches user-accessible content using free-text keywords.
     */
    suspend fun searchForContent(keyword: String): List<RemoteDiscoveryResult> {
        // Passed as a query parameter so the keyword gets URL-encoded
        return client.get(CONTENT_SEARCH_ENDPOINT, mapOf("searchTerms" to keyword))
    }
}
