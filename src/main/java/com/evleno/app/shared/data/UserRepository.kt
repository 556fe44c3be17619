/*
 * Keeps the current user's local record in step with the server. Each mutating call sends one API
 * request, and the returned remote user is stored in the database and pushed to the event tracker.
 * Readers watch the stored user as a flow. refreshCurrentUser also saves the email as the username
 * in preferences.
 */
package com.evleno.app.shared.data

import com.evleno.app.shared.data.local.Database
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.remote.UserApi
import com.evleno.app.shared.data.remote.model.RemoteUser
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.logging.amplify.EventTrackerInterface
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.kodein.di.instance

class UserRepository(
    private val db: Database,
    private val api: UserApi,
    private val preferencesRepository: PreferencesRepository,
    private val eventTracker: EventTrackerInterface
) {
    /**
     * Resolved lazily from the global container on first use, not passed in through the
     * constructor.
     */
    private val logger: Logger by GlobalInjector.container.di.instance()

    suspend fun refreshCurrentUser(): Boolean {
        return try {
            val user = api.getUserDetails()
            upsertUser(user)
            preferencesRepository.setUsername(user.email)
            true
        } catch (throwable: Throwable) {
            logger.error("Error on refreshing current user", throwable)
            false
        }
    }

    private fun upsertUser(remoteUser: RemoteUser) {
        // Storing comes first, so if the insert throws, the tracker keeps its previous user id and
        // properties.
        db.insertUser(remoteUser)
        eventTracker.setUserId(remoteUser.id)
        eventTracker.setUserProperties(User.fromRemote(remoteUser))
    }

    /**
     * Emits the first stored row, or null while the user table is empty.
     */
    suspend fun getCurrentUserDetails(): Flow<User?> = db.getUsers().map { it.firstOrNull() }

    suspend fun setToFavourites(toolId: String, isFavourite: Boolean) {
        upsertUser(api.setToFavourites(toolId, isFavourite))
    }

    suspend fun saveIdentity(gender: String) {
        upsertUser(api.updateIdentity(gender))
    }

    suspend fun saveBirthday(dateString: String) {
        upsertUser(api.updateBirthday(dateString))
    }

    suspend fun saveCareer(career: String) {
        upsertUser(api.updateCareer(career = career))
    }

    suspend fun saveUserFocuses(focuses: List<String>) {
        upsertUser(api.updateFocuses(focuses))
    }

    suspend fun completeOnboarding() = upsertUser(api.completeOnboarding())
    suspend fun hideOnboarding() = upsertUser(api.hideOnboarding())

    suspend fun clearLocalData() {
        db.clearDatabase()
    }
}
