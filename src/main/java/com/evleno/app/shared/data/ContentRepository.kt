/*
 * Keeps tools and the daily meditation in the local database and serves them as flows, while the
 * refresh methods pull fresh data from the ContentApi and write it into the database. refreshTools
 * compares the server's tools version with the one in PreferencesRepository, downloads and
 * replaces the tool set only when needed, and tops up a separate list of recommended tool ids.
 * getRecommendedTools joins those ids back to full tools. Exercise runs, feedback, notes and
 * search go straight to the API without touching the database.
 */
package com.evleno.app.shared.data

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.local.Database
import com.evleno.app.shared.data.model.Meditation
import com.evleno.app.shared.data.model.Tool
import com.evleno.app.shared.data.remote.ContentApi
import com.evleno.app.shared.data.remote.model.CompleteExerciseRequest
import com.evleno.app.shared.data.remote.model.ExerciseNote
import com.evleno.app.shared.data.remote.model.RemoteDiscoveryResult
import com.evleno.app.shared.data.remote.model.RemoteMeditationCreateRequest
import com.evleno.app.shared.data.remote.model.RemoteMeditationFeedbackRequest
import com.evleno.app.shared.data.remote.model.RemoteToolFeedbackRequest
import com.evleno.app.shared.data.remote.model.StartExerciseRequest
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.ErrorOnDatabaseSelect
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.take
import org.kodein.di.instance

class ContentRepository(internal val db: Database, private val api: ContentApi, private val preferencesRepository: PreferencesRepository) {

    private val logger: Logger by GlobalInjector.container.di.instance()

    companion object {
        // Upper bound on stored recommended tools; refreshTools only adds new ones while fewer
        // than this are stored.
        const val NUMBER_OF_RECOMMENDED_TOOLS: Int = 3
    }

    suspend fun getTools(): Flow<List<Tool>> {
        return db.getAllTools()
    }

    suspend fun getTool(id: String): Flow<Tool> {
        return db.getTool(id)
    }

    /**
     * Returns true right away when the version matches and local tools exist; otherwise true only
     * if at least one tool or recommended-tool insert succeeded, so an empty API list gives false.
     */
    suspend fun refreshTools(): Boolean {
        val deferredGetToolsVersion = api.getToolsVersion()
        // Starts as every local tool id; each id the API returns is removed below, leaving only
        // ids that are gone from the backend. An empty database gives an empty list.
        val oldIds = db.getAllTools().firstOrNull()?.let { it.map { x -> x.id }.toMutableList() } ?: mutableListOf<String>()
        val localVersion: String? = preferencesRepository.getToolsVersion()
        // Both conditions are needed, so an empty database forces a download even when the stored
        // version matches.
        if (deferredGetToolsVersion == localVersion && oldIds.isNotEmpty()) {
            // use local version
            return true
        }
        var insertSuccessful = false
        // Exercises of type "meditation" are left out of the tool table; meditations are stored
        // through the daily meditation methods.
        val tools = api.getAllExercises().filter { x -> x.type != "meditation" }
        tools.forEach { tool ->
            try {
                db.insertTool(tool)
                oldIds.remove(tool.id)
                insertSuccessful = true
            } catch (error: Error) {
                logger.error("failed to insert tool with id: ${tool.id}", error)
            }
        }
        // remove tools that are no longer existing in backend
        oldIds.forEach { id ->
            try {
                db.clearTool(id)
            } catch (error: Error) {
                logger.error("failed to delete old tool with id: $id", error)
            }
        }
        // The new version is saved even when some inserts or deletes failed.
        preferencesRepository.setToolsVersion(deferredGetToolsVersion)
        // insert recommended tools
        db.getAllRecommendedTools().take(1).collectLatest { recommendedTools ->
            flowOf(tools.shuffled().take(NUMBER_OF_RECOMMENDED_TOOLS)).collectLatest { newRecommendedTools ->
                if (recommendedTools.size < NUMBER_OF_RECOMMENDED_TOOLS && tools.isNotEmpty()) {
                    // The stored recommended ids are read once through take(1), and the shuffled
                    // pick applies only when fewer than three are stored. Example: with one stored
                    // id, if the random three include it, only the other two are added, giving
                    // three; if they don't include it, all three are added, giving four.
                    newRecommendedTools.forEach { tool ->
                        try {
                            if (!recommendedTools.contains(tool.id)) {
                                db.insertRecommendedTool(tool.id)
                            }
                            // Counts as success even when the id was already recommended and
                            // nothing was inserted.
                            insertSuccessful = true
                        } catch (error: Error) {
                            logger.error("failed to insert recommended tool with id ${tool.id} ", error)
                        }
                    }
                }
            }
        }
        return insertSuccessful
    }

    suspend fun getRecommendedTools(): Flow<List<Tool>> {
        // Re-emits whenever either table changes. Ids with no matching tool are dropped, and the
        // order follows the recommended ids.
        return db.getAllRecommendedTools().combine(db.getAllTools()) { recommendedTools, tools ->
            recommendedTools.mapNotNull { recommendedToolId ->
                tools.firstOrNull { localTool -> localTool.id == recommendedToolId }
            }
        }
    }

    suspend fun getDailyMeditation(): Flow<Meditation?> {
        // Only a failure while obtaining the flow becomes ErrorOnDatabaseSelect; errors raised
        // later while the flow is collected are not caught here.
        try {
            return db.getDailyMeditation()
        } catch (throwable: Throwable) {
            throw ErrorOnDatabaseSelect()
        }
    }

    suspend fun refreshDailyMeditation() {
        // The fetched meditation is stored with an empty audioUrl, replacing any earlier entry.
        val meditation = api.getDailyMeditation().copy(audioUrl = "")
        db.insertOrReplaceMeditation(meditation)
    }

    suspend fun startToolExercise(toolId: String): String {
        // The tool must already be in the local database; first() suspends until the flow emits.
        val tool = db.getTool(toolId).first()
        // The returned uuid identifies this exercise run on the server; completeToolExercise and
        // sendToolFeedback take it as toolUuid.
        val uuid = api.startExercise(
            StartExerciseRequest(
                id = tool.id,
                title = tool.title,
                type = tool.type,
                subtitle = tool.subtitle,
                focusTopics = tool.focusTopics
            )
        ).uuid
        return uuid
    }

    suspend fun completeToolExercise(toolUuid: String, feedback: String, completed: Boolean, userInput: String) {
        api.completeExercise(
            toolUuid,
            CompleteExerciseRequest(
                feedback = feedback,
                completed = completed,
                userInput = userInput
            )
        )
    }

    suspend fun sendToolFeedback(toolUuid: String, feedback: String) {
        api.sendToolFeedback(
            RemoteToolFeedbackRequest(
                uuid = toolUuid,
                feedback = feedback
            )
        )
    }

    suspend fun sendMeditationFeedback(meditation: Meditation, feedback: String) {
        api.sendMeditationFeedback(
            RemoteMeditationFeedbackRequest(
                uuid = meditation.uuid,
                feedback = feedback
            )
        )
    }

    /**
     * Creates a server meditation from the audio url and the platform's language string, then
     * completes it by the created uuid. The completed result replaces the local entry and is
     * returned as a new Meditation built from its audioUrl, uuid and completed flag.
     */
    suspend fun completeMeditation(meditation: Meditation): Meditation {
        val createdMeditation = api.createDailyMeditation(
            remoteMeditationCreateRequest = RemoteMeditationCreateRequest(meditation.audioUrl, Platform().getStringForLanguage())
        )
        val completedMeditation = api.completeDailyMeditation(createdMeditation.uuid)
        db.insertOrReplaceMeditation(completedMeditation)
        return Meditation(completedMeditation.audioUrl, completedMeditation.uuid, completedMeditation.completed)
    }

    /**
     * Notes are never cached, so each call reaches the API.
     */
    suspend fun getAllNotes(): List<ExerciseNote> {
        return api.getAllNotes()
    }

    suspend fun getNotesForExercise(exerciseId: String): List<ExerciseNote> {
        return api.getNotesForExercise(exerciseId)
    }

    suspend fun createNote(exerciseId: String, noteContent: String): ExerciseNote {
        return api.createNote(exerciseId, noteContent)
    }

    suspend fun updateNote(noteId: String, noteContent: String): ExerciseNote {
        return api.updateNote(noteId, noteContent)
    }

    suspend fun deleteNote(noteId: String): String {
        return api.deleteNote(noteId)
    }

    // discovery

    suspend fun searchForContent(keyword: String): List<RemoteDiscoveryResult> {
        // Search results come straight from the API and are not stored.
        return api.searchForContent(keyword)
    }
}
