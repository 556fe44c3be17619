// Stand-in for the AWS Cognito user pool behind Amplify's Cognito auth plugin: a plain in-memory,
// process-wide account store, so that Amplify.Auth (see AuthCategory) works without a network.
// Not a class of Amplify: the public members below are the stand-in's hooks for tests and for the
// app's REST stand-in.
//
// - Accounts are keyed by user name (the app signs up with the e-mail as user name), trimmed and
//   lower-cased.
// - Codes (sign-up confirmation, password reset) are 6 digits, "sent" by printing them to standard
//   output; lastCode(email) returns the last code sent to that account.
// - The signed-in session's ID token is "user:<e-mail, lower-cased>" (ID_TOKEN_PREFIX + user name).
// - Hub events on HubChannel.AUTH: SIGNED_IN on sign-in, SIGNED_OUT on sign-out of a signed-in user,
//   SESSION_EXPIRED from expireSession(), USER_DELETED from deleteUser(); each is published
//   synchronously, after the state change and before the caller's callback runs.
package com.amplifyframework.auth.cognito

import com.amplifyframework.auth.AuthChannelEventName
import com.amplifyframework.auth.AuthCodeDeliveryDetails
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.cognito.exceptions.invalidstate.SignedInException
import com.amplifyframework.auth.cognito.exceptions.service.PasswordResetRequiredException
import com.amplifyframework.auth.cognito.exceptions.service.UserNotConfirmedException
import com.amplifyframework.auth.exceptions.NotAuthorizedException
import com.amplifyframework.auth.exceptions.SessionExpiredException
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.auth.result.AuthSignUpResult
import com.amplifyframework.auth.result.step.AuthNextSignInStep
import com.amplifyframework.auth.result.step.AuthNextSignUpStep
import com.amplifyframework.auth.result.step.AuthSignInStep
import com.amplifyframework.auth.result.step.AuthSignUpStep
import com.amplifyframework.core.Amplify
import com.amplifyframework.hub.HubChannel
import com.amplifyframework.hub.HubEvent
import java.security.SecureRandom
import java.util.Locale

object InMemoryUserPool {
    /** The ID token of a signed-in session is this prefix followed by the user name (e-mail). */
    const val ID_TOKEN_PREFIX = "user:"

    private class Account(val username: String, var password: String, val attributes: Map<String, String>) {
        var confirmed = false
        var signUpCode: String? = null
        var resetCode: String? = null
        var resetRequired = false
    }

    private val lock = Any()
    private val accounts = HashMap<String, Account>()
    private val lastCodes = HashMap<String, String>()
    private var signedIn: String? = null
    private var sessionExpired = false
    private val random = SecureRandom()

    private fun key(username: String): String = username.trim().lowercase(Locale.ROOT)

    private fun newCode(account: Account, purpose: String): String {
        // Codes are printed rather than e-mailed and never expire here, unlike Cognito, which
        // delivers them by e-mail or SMS and rejects old ones with ExpiredCodeException.
        val code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000))
        lastCodes[account.username] = code
        val to = account.attributes["email"] ?: account.username
        println("[amplify stand-in] $purpose code for $to: $code")
        return code
    }

    /**
     * Amplify reports a missing user with UserNotFoundException, but this stub throws a plain
     * AuthException.
     */
    private fun find(username: String): Account =
        accounts[key(username)] ?: throw AuthException(
            "User does not exist.", "Check the user name, or sign up first."
        )

    private fun publish(event: AuthChannelEventName) {
        Amplify.Hub.publish(HubChannel.AUTH, HubEvent.create(event))
    }

    // ---- operations of Amplify.Auth (AuthCategory); they throw AuthException on failure ----

    internal fun signUp(username: String, password: String, attributes: List<AuthUserAttribute>): AuthSignUpResult {
        val name = key(username)
        if (name.isEmpty()) throw AuthException("Username cannot be empty.", "Give a user name (the e-mail).")
        // Only emptiness is checked here, while a Cognito user pool also enforces its password
        // policy, by default at least eight characters.
        if (password.isEmpty()) throw AuthException("Password cannot be empty.", "Give a password.")
        synchronized(lock) {
            if (accounts.containsKey(name)) {
                // Amplify raises UsernameExistsException for this case, but here it is a plain
                // AuthException.
                throw AuthException("User already exists.", "Sign in, or sign up with another e-mail.")
            }
            val account = Account(name, password, attributes.associate { it.key.keyString to it.value })
            account.signUpCode = newCode(account, "sign-up confirmation")
            accounts[name] = account
        }
        return AuthSignUpResult(false, AuthNextSignUpStep(AuthSignUpStep.CONFIRM_SIGN_UP_STEP))
    }

    internal fun confirmSignUp(username: String, code: String): AuthSignUpResult {
        synchronized(lock) {
            val account = find(username)
            if (account.confirmed) {
                throw AuthException("User cannot be confirmed. Current status is CONFIRMED.", "Sign in.")
            }
            if (account.signUpCode == null || account.signUpCode != code.trim()) {
                // Amplify raises CodeMismatchException for a wrong code, but here it is a plain
                // AuthException.
                throw AuthException("Invalid verification code provided.", "Check the code, or request a new one.")
            }
            account.confirmed = true
            account.signUpCode = null
        }
        return AuthSignUpResult(true, AuthNextSignUpStep(AuthSignUpStep.DONE))
    }

    internal fun resendSignUpCode(username: String): AuthCodeDeliveryDetails {
        synchronized(lock) {
            val account = find(username)
            if (account.confirmed) throw AuthException("User is already confirmed.", "Sign in.")
            account.signUpCode = newCode(account, "sign-up confirmation")
            return AuthCodeDeliveryDetails(account.attributes["email"] ?: account.username)
        }
    }

    internal fun signIn(username: String, password: String): AuthSignInResult {
        synchronized(lock) {
            if (signedIn != null) throw SignedInException()
            val account = accounts[key(username)]
            if (account == null || account.password != password) throw NotAuthorizedException()
            if (account.resetRequired) throw PasswordResetRequiredException()
            if (!account.confirmed) throw UserNotConfirmedException()
            signedIn = account.username
            sessionExpired = false
        }
        publish(AuthChannelEventName.SIGNED_IN)
        return AuthSignInResult(true, AuthNextSignInStep(AuthSignInStep.DONE))
    }

    /**
     * The ID token built here is a plain string, not the signed JWT that Cognito issues. It
     * becomes unavailable only through expireSession or deleteUser, never by time.
     */
    internal fun fetchSession(): AWSCognitoAuthSession = synchronized(lock) {
        val user = signedIn
        when {
            user == null -> AWSCognitoAuthSession(
                false,
                AuthSessionResult.failure(AuthException("No user is signed in.", "Sign in first."))
            )
            sessionExpired -> AWSCognitoAuthSession(true, AuthSessionResult.failure(SessionExpiredException()))
            else -> AWSCognitoAuthSession(
                true,
                AuthSessionResult.success(AWSCognitoUserPoolTokens(ID_TOKEN_PREFIX + user))
            )
        }
    }

    /** Ends the session; publishes SIGNED_OUT when a user was signed in. */
    internal fun signOut() {
        val wasSignedIn = synchronized(lock) {
            val was = signedIn != null
            signedIn = null
            sessionExpired = false
            was
        }
        if (wasSignedIn) publish(AuthChannelEventName.SIGNED_OUT)
    }

    internal fun resetPassword(username: String): AuthResetPasswordResult {
        synchronized(lock) {
            val account = find(username)
            account.resetCode = newCode(account, "password reset")
        }
        return AuthResetPasswordResult(false)
    }

    internal fun confirmResetPassword(username: String, newPassword: String, code: String) {
        if (newPassword.isEmpty()) throw AuthException("Password cannot be empty.", "Give a password.")
        synchronized(lock) {
            val account = find(username)
            if (account.resetCode == null || account.resetCode != code.trim()) {
                throw AuthException("Invalid verification code provided.", "Check the code, or request a new one.")
            }
            account.password = newPassword
            account.resetCode = null
            account.resetRequired = false
            // The code reached the account's e-mail, which proves it as a sign-up code would.
            account.confirmed = true
            account.signUpCode = null
        }
    }

    // ---- stand-in hooks for tests and the REST stand-in ----

    /** The last code (sign-up or password reset) sent to this account, or null. */
    @JvmStatic
    fun lastCode(email: String): String? = synchronized(lock) { lastCodes[key(email)] }

    /** The user name (lower-cased e-mail) of the signed-in user, or null. */
    @JvmStatic
    fun signedInUser(): String? = synchronized(lock) { signedIn }

    /** The attributes given at sign-up ("name", "email", "custom:..."), or null for no such account. */
    @JvmStatic
    fun attributesOf(email: String): Map<String, String>? = synchronized(lock) { accounts[key(email)]?.attributes }

    /**
     * Marks the account as needing a password reset (as an administrator would) and sends it a
     * reset code; signIn then fails with PasswordResetRequiredException until confirmResetPassword.
     * False when there is no such account.
     */
    @JvmStatic
    fun requirePasswordReset(email: String): Boolean = synchronized(lock) {
        val account = accounts[key(email)] ?: return false
        account.resetRequired = true
        account.resetCode = newCode(account, "password reset")
        true
    }

    /**
     * Expires the signed-in session (its tokens can no longer be fetched; the user stays signed in
     * until signOut) and publishes SESSION_EXPIRED. False, and no event, when nobody is signed in.
     */
    @JvmStatic
    fun expireSession(): Boolean {
        synchronized(lock) {
            if (signedIn == null) return false
            sessionExpired = true
        }
        publish(AuthChannelEventName.SESSION_EXPIRED)
        return true
    }

    /**
     * Deletes the account (as an administrator would) and publishes USER_DELETED; when it was signed
     * in, its session's tokens become unavailable until signOut. False when there is no such account.
     */
    @JvmStatic
    fun deleteUser(email: String): Boolean {
        synchronized(lock) {
            val name = key(email)
            accounts.remove(name) ?: return false
            lastCodes.remove(name)
            if (signedIn == name) sessionExpired = true
        }
        publish(AuthChannelEventName.USER_DELETED)
        return true
    }

    /** Forgets every account, code and the session. */
    @JvmStatic
    fun reset() {
        synchronized(lock) {
            accounts.clear()
            lastCodes.clear()
            signedIn = null
            sessionExpired = false
        }
    }
}
