/*
 * Keeps the locally stored user in step with the remote API. Each update method sends one change
 * to the API and passes the user it returns to upsertUser, which writes it to the database and
 * then gives its id and properties to the event tracker. Readers observe the stored user through a
 * Flow or a one-shot query. refreshCurrentUser also saves the email as the username, sets the A/B
 * test attributes and, in production, tags the logger.
 */
package com.evleno.app.shared.data.remote.repositories

import com.evleno.app.shared.EnvironmentConfig
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.local.UserDatabase
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.remote.api.UserApi
import com.evleno.app.shared.data.remote.model.RemoteUser
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import com.evleno.app.shared.utils.features.FeatureABTest
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.kodein.di.instance

class UserRepository(
    private val db: UserDatabase,
    private val api: UserApi,
    private val preferencesRepository: PreferencesRepository,
    private val eventTracker: EventTrackerInterface,
) {
    /**
     * Both delegates resolve from the global container on first access, so that container must be
     * set up before a method that uses them runs.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()
    private val featureABTest: FeatureABTest by GlobalInjector.container.di.instance()

    /**
     * Returns true if the data was retrieved and inserted into the local
     * database successfully
     */
    suspend fun refreshCurrentUser(): Boolean {
        // Any failure other than cancellation gives false, whether it comes from the API call, the
        // database write or a later side effect. Steps that already ran are not undone, so the
        // database may hold the new user even when the result is false.
        return try {
            api.getUserDetails().also { user ->
                upsertUser(user)
                preferencesRepository.setUsername(user.email)
                featureABTest.setAttributes(mapOf("id" to user.id))
                println("GrowthBook initialised for userID: ${user.id}")

                // Set the user id on the logger only in production
                if (EnvironmentConfig.ENVIRONMENT == EnvironmentConfig.ENV_PROD) {
                    logger.setUserIdForNilo(user.id)
                }
            }
            true
        } catch (e: CancellationException) {
            throw e //cancellation should happen
        } catch (e: Exception) {
            logger.error("Error on refreshing current user", e)
            false
        }
    }

    /**
     * The database is written before the tracker is updated. If the insert throws, the tracker
     * keeps its old id and properties.
     */
    private fun upsertUser(remoteUser: RemoteUser) {
        db.insertUser(remoteUser)
        eventTracker.setUserId(remoteUser.id)
        eventTracker.setUserProperties(User.fromRemote(remoteUser))
        println("User upserted ${remoteUser.toString()}")
    }

    /**
     * Treats the first stored row as the current user and emits null while no user is stored.
     */
    fun getCurrentUserDetails(): Flow<User?> = db.getUsers()
        .map { it.firstOrNull() }

    /**
     * One-shot read of the same first row, or null when the table is empty.
     */
    fun getSingleCurrentUserDetails(): User? = db.getSingleUsers().firstOrNull()

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun setToFavourites(contentId: String, isFavourite: Boolean) {
        // An exception from the API call propagates to the caller before upsertUser runs, so the
        // local record is left unchanged.
        upsertUser(api.setToFavourites(contentId, isFavourite))
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveDataHealthConsent(dataHealthConsent: String) {
        upsertUser(api.updateDataHealthConsent(dataHealthConsent))
    }

    suspend fun saveIdentity(gender: String) {
        upsertUser(api.updateIdentity(gender))
    }

    suspend fun saveBirthday(dateString: String) {
        // The date string is converted with toUTCString before it is sent.
        upsertUser(api.updateBirthday(Platform().toUTCString(dateString)))
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveCareer(career: String) {
        upsertUser(api.updateCareer(career))
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveUserFocuses(focuses: List<String>) {
        upsertUser(api.updateFocuses(focuses))
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveUserGoals(goals: List<String>) {
        upsertUser(api.updateGoals(goals))
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveUserFrequency(frequency: String) {
        upsertUser(api.updateFrequency(frequency))
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeOnboarding() {
        upsertUser(api.completeOnboarding())
    }

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun hideOnboarding() {
        upsertUser(api.hideOnboarding())
    }

    suspend fun updateContentReminderOptedInFlag(isOptedIn: Boolean) {
        upsertUser(api.setContentReminderFlag(isOptedIn))
    }

    suspend fun markEmailAsConfirmed() {
        // Unlike the other updates, the response is not stored, so the local user keeps its old
        // confirmation state until refreshCurrentUser runs.
        api.markEmailAsConfirmed()
    }

    suspend fun updateOptInToAIPrompts(userOptIn: Boolean) {
        upsertUser(api.updateOptInToAIPrompts(userOptIn))
    }

    suspend fun clearLocalData() {
        // Only the database is cleared. The username preference and the tracker user id set
        // earlier are not touched here.
        db.clearDatabase()
    }
}
