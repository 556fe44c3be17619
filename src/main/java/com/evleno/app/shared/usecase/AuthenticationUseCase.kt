/*
 * Declares the contract for authentication and the user's profile: sign-up with confirmation,
 * sign-in, password reset, sign-out, clearing local data, saving onboarding answers and the AI
 * prompt opt-in. Callers can either observe the current user as a Flow or read it once with a
 * suspend call. The profile saves and the onboarding calls list AuthClientException,
 * NoInternetConnectionException and TryAgainException through @Throws, which puts those failures
 * in the declared signature for callers outside Kotlin.
 */
package com.evleno.app.shared.usecase

import com.evleno.app.shared.data.model.User
import com.evleno.app.shared.networking.AuthNextStep
import com.evleno.app.shared.utils.errors.AuthClientException
import com.evleno.app.shared.utils.errors.NoInternetConnectionException
import com.evleno.app.shared.utils.errors.TryAgainException
import kotlinx.coroutines.flow.Flow

interface AuthenticationUseCase {
    suspend fun getToken(): String

    suspend fun isCurrentVersionSupported():Boolean

    /**
     * The Flow's element type is nullable, so collectors must handle null; getSingleCurrentUser
     * gives a one-time read of the same nullable type.
     */
    fun getCurrentUser(): Flow<User?>

    suspend fun getSingleCurrentUser(): User?

    suspend fun saveUserIdentity(gender: String)

    suspend fun saveBirthday(dateString: String)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveUserFocuses(focuses: List<String>)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveUserGoals(goals: List<String>)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveUserFrequency(frequency: String)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveDataHealthConsent(dataHealthConsent: String)

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun saveUserCareer(career: String)

    suspend fun signUp(name: String, email: String, password: String,
                       sendEmails: Boolean, acceptTerms: Boolean, invitationCode: String?): Boolean

    suspend fun signUpConfirm(confirmationCode: String): Boolean

    /**
     * Returns an AuthNextStep rather than a plain success flag, while signInWithNewPassword
     * declares Any, so callers must inspect that result themselves.
     */
    suspend fun signIn(username: String, password: String): AuthNextStep

    suspend fun signInWithNewPassword(password: String): Any

    suspend fun resetPassword(username: String?): Boolean

    suspend fun confirmResetPassword(newPassword: String, confirmationCode: String): Boolean

    suspend fun clearLocalData()

    suspend fun signOut()

    suspend fun isSignedIn(): Boolean

    suspend fun refreshCurrentUser(): Boolean

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun completeOnboarding()

    @Throws(AuthClientException::class, NoInternetConnectionException::class, TryAgainException::class)
    suspend fun hideOnboarding()

    suspend fun checkIfEmailSupported(email: String): Boolean

    suspend fun checkIfNiloIDSupported(id: String): Boolean

    suspend fun clearLocalDataAndNotifications()

    /**
     * This is the only member besides getCurrentUser that is not suspending, so it answers
     * synchronously.
     */
    fun didUserOptInOrOutToAIPrompts(): Boolean

    /**
     * Both resend methods return a nullable String, so callers must handle a null result.
     */
    suspend fun reSendConfirmationCode(): String?

    suspend fun reSendPasswordResetCode(): String?

    suspend fun optInToAIPrompts(userOptIn: Boolean)
}
