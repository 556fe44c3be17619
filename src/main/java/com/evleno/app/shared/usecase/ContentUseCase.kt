package com.evleno.app.shared.usecase

import com.evleno.app.shared.contentnavigator.ContentNotFoundException
import com.evleno.app.shared.contentnavigator.MissingDataConsentException
import com.evleno.app.shared.contentnavigator.NavigationType
import com.evleno.app.shared.data.model.ExerciseDAL
import com.evleno.app.shared.data.model.Module
import com.evleno.app.shared.data.model.ProgramOverview
import com.evleno.app.shared.data.model.exercises.MultipleRating
import com.evleno.app.shared.data.remote.model.ExerciseInput
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException

interface ContentUseCase {

    /**
     *
     * Throws [ContentNotFoundException] when the content cannot be found locally, by always loading from cache.
     *
     * Throws [MissingDataConsentException] when one or more required data consents are not present.
     *
     * @throws ContentNotFoundException
     * @throws MissingDataConsentException
     */
    suspend fun getSingleExercise(
        id: String,
        topHierarchyNavigationType: NavigationType
    ): ExerciseDAL

    /**
     * Nullable version of [getSingleExercise]. Will return null if requested fails with an exception.
     */
    suspend fun getSingleExerciseOrNull(
        id: String
    ): ExerciseDAL?

    /**
     *
     * Throws [ContentNotFoundException] when the content cannot be found locally, by always loading from cache.
     *
     * Throws [MissingDataConsentException] when one or more required data consents are not present.
     *
     * @throws ContentNotFoundException
     * @throws MissingDataConsentException
     */
    suspend fun getSingleModule(
        id: String,
        topHierarchyNavigationType: NavigationType
    ): Module

    /**
     *
     * Throws [ContentNotFoundException] when the content cannot be found locally, by always loading from cache.
     *
     * Throws [MissingDataConsentException] when one or more required data consents are not present.
     *
     * @throws ContentNotFoundException
     * @throws MissingDataConsentException
     */
    suspend fun getSingleMultipleRatingExercise(
        id: String,
        topHierarchyNavigationType: NavigationType
    ): MultipleRating

    /**
     *
     * Might return data from disk and/or server depending on what's needed for the use case.
     *
     * Throws [ContentNotFoundException] when the content cannot be found.
     *
     * Throws [MissingDataConsentException] when one or more required data consents are not present.
     *
     * @throws ContentNotFoundException
     * @throws MissingDataConsentException
     */
    suspend fun getSingleProgramOverview(
        programId: String,
    ): ProgramOverview

    /**
     *
     * Tells the backend that the user will start the content with the given ID.
     * Returns the question relative uuid.
     *
     * @param id - uuid of the content
     * @param topHierarchyNavigationType - the type of the top hierarchy, i.e. the ContentCard or in
     * case of program module, the ProgramModule's id with its type.
     *
     * @throws ContentNotFoundException
     * @throws MissingDataConsentException
     */
    @Throws(
        ContentNotFoundException::class,
        MissingDataConsentException::class,
        AuthClientException::class,
        NoInternetConnectionException::class,
        TryAgainException::class
    )
    suspend fun startContent(
        id: String,
        topHierarchyNavigationType: NavigationType
    ): String

    /**
     * Refreshes information about the program from the backend. This causes any changes in the
     * program to be available immediately, however the user may receive a license disconnected
     * error, if the license has already reached the end of its lifetime
     * (resulting in looping between licenseDisconnected error screen and the program screen).
     * Should be used with caution. The backend also logs any refreshes.
     *
     * @param programId - the id of the program
     *
     * @throws ContentNotFoundException
     * @throws MissingDataConsentException
     * @throws LicenseDisconnectedException
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun refreshProgram(
        programId: String
    )

    /**
     * Refreshes the information about the progress of the user in the program.
     *
     * @param programId - the id of the program
     *
     * @throws ContentNotFoundException
     * @throws MissingDataConsentException
     * @throws LicenseDisconnectedException
     */
    suspend fun refreshProgramProgress(
        programId: String
    )

    /**
     * Same as [completeProgramExercise] but does not wrap the status in elements of the program.
     * Meaning it also does not have to be tied to any program at all.
     */
    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeStandaloneExercise(
        exerciseUuid: String,
        exerciseInput: ExerciseInput
    )

    /**
     * Tells the backend that the user has completed an exercise, or submitted a survey, and send the
     * results to the backend.
     */
    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeProgramExercise(
        programId: String,
        moduleId: String,
        exerciseInput: ExerciseInput
    )

    /**
     * Keyed by the module's uuid alone, with no program id, unlike completeProgramExercise. The
     * connectivity failures listed here must be handled by the caller.
     */
    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeModuleExercise(
        moduleUuid: String,
        exerciseInput: ExerciseInput
    )

    /**
     * Sends information that a module has been completed. Only for standalone modules,
     * not modules inside a program.
     */
    @Throws(NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeStandaloneModule(
        moduleUuid: String
    )

    /**
     * Saves the specified content to the list of favourites if [isCurrentlyFavourite] is set to false.
     */
    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun setToFavourites(
        contentId: String,
        isCurrentlyFavourite: Boolean
    )
}
