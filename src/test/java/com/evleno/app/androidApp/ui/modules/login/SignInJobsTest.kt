/*
 * Drives the launch, welcome, sign-in, sign-up, forgotten-password and session-expiry flows
 * against InMemoryUserPool and StubServer. Accounts are created directly in the user pool, and
 * sign-up and reset codes are read back from it with lastCode. welcome checks that launching lands
 * on Welcome; signIn goes from there to the log-in screen and submits. pageType and pageClick act
 * on the current ViewPager2 page of multi-page screens such as sign-up and forgotten password. The
 * After hook clears the minimum-version property one test sets, so the tests after it launch
 * without it.
 */
package com.evleno.app.androidApp.ui.modules.login

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.amplifyframework.auth.cognito.InMemoryUserPool
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.onboarding.view.OnBoardingActivity
import com.evleno.app.androidApp.ui.modules.signup.SignUpActivity
import com.evleno.stub.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 1–7: launch, forced update, welcome, sign in, sign up, forgot password, sign out. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {
    private val email = "ann@example.com"
    private val password = "Secret#123"

    @After
    fun resetMinVersion() {
        System.clearProperty("evleno.stub.minVersion")
    }

    private fun registered(): String {
        // Creates and confirms the account in the user pool without any screen.
        AppRunner.register(email, password)
        return email
    }

    /**
     * Fails at once if launching lands anywhere but Welcome.
     */
    private fun welcome(): Activity = AppRunner.start(AppRunner.launcherIntent()).also { assertTrue(it is WelcomeActivity) }

    private fun signIn(withPassword: String): Activity {
        val logIn = AppRunner.follow(welcome().also { AppRunner.click(it, R.id.button_login) })
        assertTrue(logIn is LogInActivity)
        AppRunner.type(logIn, R.id.edit_text_email, email)
        AppRunner.type(logIn, R.id.edit_text_password, withPassword)
        // The password field must mask its text once filled.
        assertMasked(logIn.findViewById(R.id.edit_text_password))
        AppRunner.click(logIn, R.id.button_login)
        // Wherever sign-in lands: Home or onboarding on success, the log-in screen itself on a
        // wrong password.
        return AppRunner.follow(logIn)
    }

    /** Home, which opens onboarding over itself for a new profile. */
    private fun assertHome(screen: Activity) = assertTrue("$screen", screen is HomeActivity || screen is OnBoardingActivity)


    /**
     * Types into the current pager page, since fields of other pages share ids or are not created
     * yet.
     */
    private fun pageType(activity: Activity, id: Int, text: String) {
        AppRunner.page(activity).findViewById<TextView>(id).text = text
        AppRunner.idle()
    }

    private fun assertMasked(field: TextView) = assertTrue(field.transformationMethod is PasswordTransformationMethod)

    /** Asks for a reset code on the forgot-password screen and fills in the code and a new password. */
    private fun fillResetForm(forgot: Activity) {
        pageType(forgot, R.id.edit_text_email, email)
        AppRunner.pageClick(forgot, R.id.button_send_code)
        // The code field only exists once the page asking for it shows, after the code has been
        // sent.
        AppRunner.waitUntil { AppRunner.page(forgot).findViewById<View>(R.id.edit_text_verification_code) != null }
        pageType(forgot, R.id.edit_text_verification_code, InMemoryUserPool.lastCode(email)!!)
        pageType(forgot, R.id.et_new_password, "Newer#1234")
        pageType(forgot, R.id.et_confirm_password, "Newer#1234")
    }

    /** Waits for [from] to start the next screen and checks that it starts the splash screen once. */
    private fun assertOpensTheAppOnce(from: Activity) {
        // Peeks, leaving the intent queued; after a 1000 ms idle for any further start, all queued
        // intents are drained until none is left.
        AppRunner.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        AppRunner.idle(1000)
        val started = generateSequence { shadowOf(from).nextStartedActivity }.toList()
        // Exactly one start is allowed: two queued splash intents give a list of two names and
        // fail the check.
        assertEquals(listOf(SplashActivity::class.java.name), started.map { it.component?.className })
    }

    @Test
    fun launchShowsWelcome() {
        welcome()
    }

    @Test
    fun tooOldVersionShowsForcedUpdateWhichOpensTheStore() {
        // With this minimum version set, launch is expected to land on the forced update screen.
        System.setProperty("evleno.stub.minVersion", "1.0.1")
        val screen = AppRunner.start(AppRunner.launcherIntent())
        assertTrue(screen is ForcedUpdateActivity)
        AppRunner.click(screen, R.id.button_open_store)
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The first attempt targets the store app by package.
        assertEquals("com.android.vending", store.`package`)
        // a device without the store opens the same page in its browser
        val app = RuntimeEnvironment.getApplication()
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Registers an activity for https links and turns on activity checks, so a start nothing
        // can handle throws; the second click is then expected to fall back to a link with no
        // package and the same address.
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        shadowOf(app).checkActivities(true)
        AppRunner.click(screen, R.id.button_open_store)
        val page = shadowOf(app).nextStartedActivity
        assertEquals(store.data, page.data)
        // No package means any installed handler, here the registered browser, may open the link.
        assertEquals(null, page.`package`)
    }

    @Test
    fun signInLandsOnHomeWithTheProfileFetched() {
        registered()
        val home = signIn(password)
        assertHome(home)
        assertEquals(email, InMemoryUserPool.signedInUser())
        // The server holds state for the account once the profile has been fetched.
        assertNotNull(StubServer.state(email))
    }

    @Test
    fun signInAfterARotationAndAPauseOpensTheAppOnce() {
        registered()
        var logIn = AppRunner.follow(welcome().also { AppRunner.click(it, R.id.button_login) })
        AppRunner.type(logIn, R.id.edit_text_email, email)
        // rotate returns the recreated instance, and later steps must use it.
        logIn = AppRunner.rotate(logIn)
        // Pauses and resumes the new instance before the sign-in is submitted.
        AppRunner.pauseAndResume(logIn)
        AppRunner.type(logIn, R.id.edit_text_password, password)
        AppRunner.click(logIn, R.id.button_login)
        // Waits for the sign-in to finish before counting which screens were started.
        AppRunner.waitUntil { InMemoryUserPool.signedInUser() == email }
        assertOpensTheAppOnce(logIn)
    }

    @Test
    fun wrongPasswordStaysOnSignIn() {
        registered()
        assertTrue(signIn("Wrong#1234") is LogInActivity)
        // A failed sign-in leaves no user signed in.
        assertEquals(null, InMemoryUserPool.signedInUser())
    }

    @Test
    fun signUpVerifyEmailThenHome() {
        var screen = AppRunner.follow(welcome().also { AppRunner.click(it, R.id.button_sign_up) })
        assertTrue(screen is SignUpActivity)
        // The first page is passed with Continue alone; the name goes on the second page.
        AppRunner.pageClick(screen, R.id.button_continue)
        pageType(screen, R.id.et_name, "Ann")
        AppRunner.pageClick(screen, R.id.button_continue)
        pageType(screen, R.id.et_email, email)
        pageType(screen, R.id.et_password, password)
        pageType(screen, R.id.et_confirm_password, password)
        assertMasked(AppRunner.page(screen).findViewById(R.id.et_password))
        assertMasked(AppRunner.page(screen).findViewById(R.id.et_confirm_password))
        // The terms box is checked directly.
        AppRunner.page(screen).findViewById<android.widget.CheckBox>(R.id.cb_accept_terms).isChecked = true
        AppRunner.pageClick(screen, R.id.button_sign_up)
        // Waits until the pool has issued a code and the page asking for it is shown.
        AppRunner.waitUntil { InMemoryUserPool.lastCode(email) != null && AppRunner.page(screen).findViewById<View>(R.id.edit_text_verification_code) != null }
        pageType(screen, R.id.edit_text_verification_code, InMemoryUserPool.lastCode(email)!!)
        AppRunner.pageClick(screen, R.id.button_confirm_email)
        screen = AppRunner.follow(screen)
        assertHome(screen)
        assertEquals(email, InMemoryUserPool.signedInUser())
    }

    @Test
    fun forgotPasswordSetsANewOneAndSignsIn() {
        registered()
        val logIn = AppRunner.follow(welcome().also { AppRunner.click(it, R.id.button_login) })
        val forgot = AppRunner.follow(logIn.also { AppRunner.click(it, R.id.button_forgot_password) })
        assertTrue(forgot is ForgotPasswordActivity)
        fillResetForm(forgot)
        assertMasked(AppRunner.page(forgot).findViewById(R.id.et_new_password))
        assertMasked(AppRunner.page(forgot).findViewById(R.id.et_confirm_password))
        AppRunner.pageClick(forgot, R.id.button_reset_password)
        assertHome(AppRunner.follow(forgot))
        assertEquals(email, InMemoryUserPool.signedInUser())
    }

    @Test
    fun forgotPasswordAfterARotationOpensTheAppOnce() {
        registered()
        val logIn = AppRunner.follow(welcome().also { AppRunner.click(it, R.id.button_login) })
        var forgot = AppRunner.follow(logIn.also { AppRunner.click(it, R.id.button_forgot_password) })
        // Recreates the screen before any field is filled, so the whole reset runs on the new
        // instance.
        forgot = AppRunner.rotate(forgot)
        fillResetForm(forgot)
        AppRunner.pageClick(forgot, R.id.button_reset_password)
        assertOpensTheAppOnce(forgot)
    }

    @Test
    fun expiredSessionSignsOutToWelcome() {
        registered()
        val home = signIn(password)
        assertHome(home)
        // Expiring the session while Home is open is expected to sign out and lead back to
        // Welcome.
        InMemoryUserPool.expireSession()
        assertTrue(AppRunner.follow(home) is WelcomeActivity)
        assertEquals(null, InMemoryUserPool.signedInUser())
    }
}
