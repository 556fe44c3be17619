package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.ModuleWithContent
import com.evleno.app.shared.data.model.Notebook
import com.evleno.app.shared.data.model.Training
import com.evleno.app.shared.data.model.TrainingOverview
import com.evleno.app.shared.data.remote.model.ExerciseInput
import kotlinx.coroutines.flow.Flow

/**
 * Interface for all business logic related methods, and the buildingblock of the usecase-package.
 * E.g. "Can we delete this person from the database?"/"Should we allow this amount of drugs to be administered?"
 * This is not for UI related logic, e.g. "Should this button be visible?"/"Photos are displayed as an overlay in the UI"
 */
interface TrainingsUseCase {

    /**
     * This Method returns Flow of a List of Trainings
     * a new List will be emitted to the consumer everytime the database is changed
     *
     * @see DatabaseDatasource/ContentRepository
     * @return List of Training Flow
     */
    suspend fun getTrainings(): Flow<List<Training>>

    /**
     * This Method returns Flow of a a Training
     * a new Training will be emitted to the consumer everytime the database is changed
     *
     * @see DatabaseDatasource/ContentRepository
     * @param programId - The ID of the program to get
     * @return Training Flow
     */
    suspend fun getTraining(programId: String): Flow<Training>

    /**
     * This Method returns Flow of a a Training with correctly grouped notesBook
     * a new Training will be emitted to the consumer everytime the database is changed
     *
     * @see DatabaseDatasource/ContentRepository
     * @param programId - The ID of the program to get
     * @return Training Flow
     */
    suspend fun getTrainingNotebook(programId: String): Flow<Notebook.Training>

    /**
     * This Method returns Flow of a a TrainingOverview
     * a new TrainingOverview will be emitted to the consumer everytime the database is changed
     *
     * @see DatabaseDatasource/ContentRepository
     * @param programId - The ID of the TrainingOverview to get
     * @return TrainingOverview Flow
     */
    suspend fun getTrainingOverview(programId: String): Flow<TrainingOverview>

    /**
     * This Method returns Flow of a a ModuleWithContent
     * a new ModuleWithContent will be emitted to the consumer everytime the database is changed
     *
     * @see DatabaseDatasource/ContentRepository
     * @param moduleId - The ID of the ModuleWithContent to get
     * @return ModuleWithContent Flow
     */
    suspend fun getModuleContent(moduleId: String): Flow<ModuleWithContent>

    /**
     * This Method refreshes the TrainingsOverviews and Progresses.
     * so each program will get its progress  and Overview
     *
     * @see ContentRepository
     */
    suspend fun refreshProgramOverviewsAndProgresses()

    /**
     * This Method starts a training.
     *
     * @see ContentRepository
     * @param trainingId - The ID of the training that will be started
     * @param healthDataConsentOn - User's health data consent on
     */
    suspend fun startTraining(trainingId: String, healthDataConsentOn: String)

    /**
     * This Method refreshes all Trainings.
     * Also it gets both Overview and progress for each Training
     * the database is going to be updated accordingly
     *
     * @see ContentRepository
     */
    suspend fun refreshTrainings()

    /**
     * This Method fetches the newest Data about of a Training.
     * Sending it additionally to the Backend so the client profile gets updated on the server.
     * the database is going to be updated accordingly
     *
     * @see ContentRepository
     * @param programId - The ID of the Training that will be fetched and refreshed
     */
    suspend fun refreshProgramWithProgress(programId: String)

    /**
     * This Method fetches the newest Data about of a Training.
     * the database is going to be updated accordingly
     *
     * @see ContentRepository
     * @param programId - The ID of the Training that will be fetched and refreshed
     */
    suspend fun refreshTraining(programId: String)

    /**
     * This Method sends Feedback for a module
     *
     * @see ContentRepository
     * @param trainingId - The ID of the Training
     * @param moduleId - The ID of the module
     * @param rating - The rating of our client
     * @param message - The feedback message of our client
     */
    suspend fun sendFeedback(trainingId: String, moduleId: String, rating: String, message: String = "")

    /**
     * This Method saves a Training Input for this user
     *
     * @see ContentRepository
     * @param trainingId - The ID of the Training
     * @param moduleId - The ID of the module
     * @param exerciseInput- The Exercise that is being saved
     */
    suspend fun saveContent(trainingId: String, moduleId: String, exerciseInput: ExerciseInput)

}
