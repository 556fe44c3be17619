/*
 * Implements the app's authentication and account flows by handing work to the authenticator, the
 * user, preferences and version repositories, and the notification helpers. The mutable username
 * and password fields carry state between steps. signIn, signUp and resetPassword store them.
 * signUpConfirm, reSendConfirmationCode, reSendPasswordResetCode, confirmResetPassword and
 * signInWithNewPassword read the username through checkNotNull, so they only work after a storing
 * call on the same instance. Many methods log non-cancellation exceptions and return false, but
 * they rethrow CancellationException first so coroutine cancellation still propagates.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.data.remote.repositories.UserRepository
import com.evleno.app.shared.data.remote.repositories.VersionRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.networking.AuthNextStep
import com.evleno.app.shared.networking.AuthenticatorInterface
import com.evleno.app.shared.utils.Logger
import com.evleno.app.shared.utils.Network
import com.evleno.app.shared.utils.NotificationUtils
import com.evleno.app.shared.utils.VERSION
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import com.evleno.app.shared.viewModel.data.reminders.ReminderType
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.Flow
import org.kodein.di.instance

class AuthenticationInteractor(private val userRepository: UserRepository,
                               private val notificationsUseCase: NotificationsUseCase,
                               private val preferencesRepository: PreferencesRepository,
                               private val versionRepository: VersionRepository,
                               private val notificationUtils: NotificationUtils,
                               internal val authenticator: AuthenticatorInterface,
                               private val network: Network) : AuthenticationUseCase {

    private val logger: Logger by GlobalInjector.container.di.instance()
    /**
     * Held only in memory and null until a storing call runs; a follow-up step called first fails
     * checkNotNull with IllegalStateException.
     */
    private var username: String? = null
    private var password: String? = null

    /**
     * When the authenticator has no token, the user is signed out before the error is raised.
     * Failures inside the try, apart from cancellation, are logged and reach the caller as
     * TryAgainException.
     */
    override suspend fun getToken(): String {
        return try {
            authenticator.getToken() ?: run {
                authenticator.signOut()
                throw AuthClientException("Token has expired, please sign in again.")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error("Error on fetching token", e)
            throw TryAgainException("Something went wrong, try again")
        }
    }

    override suspend fun optInToAIPrompts(userOptIn: Boolean) {
        userRepository.updateOptInToAIPrompts(userOptIn)
    }

    override fun didUserOptInOrOutToAIPrompts(): Boolean {
        val currentUser = userRepository.getSingleCurrentUserDetails()
        // True whenever the flag is set to either value, meaning the user has chosen; false when
        // there is no cached user or the flag is unset.
        return currentUser?.aIPromptsOptedIn != null
    }

    override suspend fun refreshCurrentUser(): Boolean {
        return userRepository.refreshCurrentUser()
    }

    override suspend fun isCurrentVersionSupported(): Boolean {
        val version = versionRepository.getSupportedVersions()
        // Picks the minimum supported version by OS string; any OS other than these two is
        // reported as unsupported.
        return when(Platform().os) {
            "android" -> {
                isVersionSupported(VERSION, version.android)
            }
            "iOS" -> {
                isVersionSupported(VERSION, version.iOS)
            }
            else -> {
                false
            }
        }
    }

    /**
     * Compares dotted versions part by part and stops at the first part that differs. For example,
     * "2.3.1" against "2.2.9" returns true at the second part (3 > 2), and "2.1.0" against "2.2.0"
     * returns false. Equal versions run through the loop and return true.
     */
    private fun isVersionSupported(currentVersion: String, lastSupportedVersion: String): Boolean {
        val currentVersionNumbers = currentVersion.split(".")
        val lastSupportedVersionSplit = lastSupportedVersion.split(".")

        // Only versions with the same number of parts are compared; "2.3" against "2.3.0" skips
        // the loop and falls through to true.
        if (currentVersionNumbers.size == lastSupportedVersionSplit.size) {
            for (i in currentVersionNumbers.indices) {
                try {
                    val currentVersionPart = currentVersionNumbers[i].toInt()
                    val supportedVersionPart = lastSupportedVersionSplit[i].toInt()
                    if (currentVersionPart > supportedVersionPart) {
                        return true
                    } else if (currentVersionPart < supportedVersionPart) {
                        return false
                    }
                } catch (throwable: Throwable) {
                    logger.error("Error on checking current version", throwable)
                    return false
                }
            }
        }
        return true

    }

    override fun getCurrentUser(): Flow<User?> {
        return userRepository.getCurrentUserDetails()
    }

    override suspend fun getSingleCurrentUser(): User? {
        return userRepository.getSingleCurrentUserDetails()
    }

    override suspend fun isSignedIn(): Boolean {
        return try {
            authenticator.isSignedIn()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            logger.error("Error on sign in check", e)
            false
        }
    }

    override suspend fun signOut() {
        logger.debug("device signOut")
        // supervisorScope lets one failing child leave its siblings running, and signOut returns
        // only after all three children finish.
        supervisorScope {
            // local data
            launch {
                clearLocalDataAndNotifications()
            }

            launch {
                cancelAllReminders()
            }

            // remote data
            launch {
                authenticator.signOut()
            }
        }
    }

    /**
     * Both reminder types are cancelled one after the other on the caller's coroutine.
     */
    internal suspend fun cancelAllReminders() {
        notificationUtils.cancelReminder(ReminderType.DailyMeditation)
        notificationUtils.cancelReminder(ReminderType.MoodJournal)
    }

    override suspend fun signIn(username: String, password: String): AuthNextStep {

        // Already signed in: getToken validates the session, and any exception it throws
        // propagates out of signIn. Credentials are not stored on this path.
        if (authenticator.isSignedIn()) {
            getToken()
            return AuthNextStep.Done
        }

        // Remember the username for confirm code
        this.username = username
        // Stored before the network check and before the attempt, so confirmation steps can reuse
        // them whatever step the authenticator returns.
        this.password = password

        if (!network.isAvailable()) {
            throw NoInternetConnectionException()
        } else {
            val nextStep = authenticator.singIn(username, password)
            logger.debug("device auth next step -> " + nextStep.name)
            // Follow-up work runs only on Done. Failures refreshing the user or registering
            // notifications are logged and do not change the returned step.
            if (nextStep == AuthNextStep.Done) {
                try {
                    refreshCurrentUser()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.error("Error on fetching user after sign in", e)
                }
                try {
                    notificationsUseCase.register()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.error("Error on registering device token to BE", e)
                }
            }
            return nextStep
        }
    }

    override suspend fun checkIfEmailSupported(email: String): Boolean {
        return  versionRepository.checkEmailSupported(email)
    }

    override suspend fun signUp(name: String,
                                username: String,
                                password: String,
                                sendEmails: Boolean,
                                acceptTerms: Boolean,
                                invitationCode: String?): Boolean {
        if (!network.isAvailable()) {
            throw NoInternetConnectionException()
        } else {
            // Remember the username for confirm code
            try {
                // Credentials are stored only if signUp returns without throwing. The result is
                // true only for Unconfirmed, the step that leads to signUpConfirm.
                val nextStep = authenticator.signUp(name, username, password, sendEmails, acceptTerms, invitationCode)
                this.username = username
                this.password = password

                return nextStep == AuthNextStep.Unconfirmed
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                logger.error("Error on sign up", exception)
                return false
            }
        }
    }

    override suspend fun checkIfNiloIDSupported(id: String): Boolean {
        return  versionRepository.checkNiloIDSupported(id)
    }

    override suspend fun signUpConfirm(confirmationCode: String): Boolean {
        return try {
            // Confirms, then signs in with the stored credentials. && skips the sign-in unless
            // confirmation returned Done. A missing username raises IllegalStateException, which
            // the Exception branch logs at debug level before returning false.
            val nextStep = authenticator.confirmSignUp(checkNotNull(username), confirmationCode)
            nextStep == AuthNextStep.Done &&
                    authenticator.singIn(checkNotNull(username), checkNotNull(password)) == AuthNextStep.Done
        } catch (exception: CancellationException) {
            throw exception
        } catch (e: Exception) {
            logger.debug(e.message ?: "Error on sign up confirmation")
            false
        } catch (e: Throwable) {
            logger.error("Error on sign up confirmation", e)
            false
        }
    }

    override suspend fun reSendConfirmationCode(): String? {
        // Outside any try, so a missing username throws IllegalStateException to the caller. The
        // username is returned only when the authenticator reports Unconfirmed; otherwise the
        // result is null.
        val currentUsername = checkNotNull(username)
        val nextStep = authenticator.reSendConfirmationCode(currentUsername)
        return if (nextStep == AuthNextStep.Unconfirmed) {
            currentUsername
        } else {
            null
        }
    }

    /**
     * Same as clearLocalData, plus notificationsUseCase.unregister; signOut runs this variant.
     */
    override suspend fun clearLocalDataAndNotifications() {
        logger.debug("device clearLocalDataAndNotifications")

        // local data
        userRepository.clearLocalData()
        preferencesRepository.clearLocalData()
        notificationsUseCase.unregister()
    }

    override suspend fun clearLocalData() {
        logger.debug("device clearLocalData")

        // local data
        userRepository.clearLocalData()
        preferencesRepository.clearLocalData()
    }

    override suspend fun resetPassword(username: String?): Boolean {
        return try {
            // Assigned before the null check, so a null argument clears the stored username and
            // then fails checkNotNull, which yields false.
            this.username = username
            val nextStep = authenticator.resetPassword(checkNotNull(username))
            nextStep == AuthNextStep.PasswordReset
        } catch (exception: CancellationException) {
            throw exception
        } catch (e: Exception) {
            logger.error("Error on reset password", e)
            false
        }
    }

    override suspend fun reSendPasswordResetCode(): String? {
        val currentUsername = checkNotNull(username)
        // Resending the code repeats the resetPassword request; only the PasswordReset step counts
        // as success.
        val nextStep = authenticator.resetPassword(currentUsername)
        return if (nextStep == AuthNextStep.PasswordReset) {
            currentUsername
        } else {
            null
        }
    }

    /**
     * Success needs three steps in order: confirmation, sign-in with the new password, then
     * marking the email confirmed. The early returns inside the try return false from the whole
     * function.
     */
    override suspend fun confirmResetPassword(newPassword: String, confirmationCode: String): Boolean {
        return try {
            val currentUsername = checkNotNull(username)
            val confirmed = authenticator.confirmResetPassword(currentUsername, newPassword, confirmationCode)
            if (!confirmed) {
                return false
            }
            // Stored once the reset is confirmed, so later steps that read the password see the
            // new one.
            password = newPassword
            if (authenticator.singIn(currentUsername, newPassword) != AuthNextStep.Done) {
                return false
            }
            userRepository.markEmailAsConfirmed()
            true
        } catch (exception: CancellationException) {
            throw exception
        } catch (e: Exception) {
            logger.error("Error on confirmResetPassword", e)
            false
        }
    }

    /**
     * The result type is Any: an AuthNextStep when signIn completes, or Unit when it fails, so
     * callers must check the type. signIn also stores the new password in the password field.
     */
    override suspend fun signInWithNewPassword(password: String): Any {
        return try {
            signIn(checkNotNull(username), password)
        } catch (exception: CancellationException) {
            throw exception
        } catch (e: Exception) {
            logger.debug(e.message ?: "Error on signInWithNewPassword")
            Unit
        } catch (e: Throwable) {
            logger.error("Error on signInWithNewPassword", e)
            Unit
        }
    }

    override suspend fun saveUserIdentity(gender: String) {
        userRepository.saveIdentity(gender)
    }

    override suspend fun saveBirthday(dateString: String) {
        userRepository.saveBirthday(dateString)
    }

    override suspend fun saveDataHealthConsent(dataHealthConsent: String) {
        userRepository.saveDataHealthConsent(dataHealthConsent)
    }

    override suspend fun saveUserCareer(career: String) {
        userRepository.saveCareer(career)
    }

    override suspend fun saveUserFocuses(focuses: List<String>) {
        userRepository.saveUserFocuses(focuses)
    }

    override suspend fun saveUserGoals(goals: List<String>) {
        userRepository.saveUserGoals(goals)
    }

    override suspend fun saveUserFrequency(frequency: String) {
        userRepository.saveUserFrequency(frequency)
    }

    override suspend fun completeOnboarding()  {
        userRepository.completeOnboarding()
    }

    /**
     * The expression body returns whatever hideOnboarding returns.
     */
    override suspend fun hideOnboarding() = userRepository.hideOnboarding()
}
