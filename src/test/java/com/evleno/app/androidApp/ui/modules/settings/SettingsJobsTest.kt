/*
 * Checks the Settings list and each screen or outside intent its rows start, with the app running
 * under Robolectric against StubServer and InMemoryUserPool. settings() signs in and starts
 * SettingsActivity. row() finds a list child by its title text, or by its button text for rows
 * with no title. open() clicks the row's button if it has one, otherwise the row itself, and then
 * follows the started activity. profile() reads one field of the stub server's stored profile for
 * the test user; the opt-in tests poll it after toggling a switch.
 */
package com.evleno.app.androidApp.ui.modules.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.login.WelcomeActivity
import com.evleno.app.shared.utils.PRIVACY_URL
import com.evleno.app.shared.utils.TERMS_AND_CONDITIONS_URL
import com.evleno.stub.StubServer
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.messaging.FirebaseMessaging
import com.amplifyframework.auth.cognito.InMemoryUserPool
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 30, 30a, 30b, 30d, 30f: the settings list and the screens it opens. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    private val email = "ann@example.com"

    private fun settings(): Activity {
        AppRunner.signInToHome()
        return AppRunner.start(Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)).also { assertTrue("$it", it is SettingsActivity) }
    }

    /**
     * Matches on tv_title text first and button text second; first() throws if no visible row has
     * the label, so labels must equal the shown strings exactly.
     */
    private fun row(activity: Activity, label: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.rv_preferences)
        return (0 until list.childCount).map { list.getChildAt(it) }.first {
            (it.findViewById<TextView>(R.id.tv_title) ?: it.findViewById<TextView>(R.id.button))?.text?.toString() == label
        }
    }

    private fun open(activity: Activity, label: String): Activity {
        // A row that has a button view is clicked through that button; the elvis operator falls
        // back to clicking the row when no button exists.
        row(activity, label).let { it.findViewById<View>(R.id.button)?.performClick() ?: it.performClick() }
        return AppRunner.follow(activity)
    }

    /**
     * The !! fails the test outright if the state has no profile; a missing key yields null, which
     * never equals the expected string, so waitUntil keeps polling.
     */
    private fun profile(key: String) = StubServer.state(email)["profile"]!!.jsonObject[key]?.jsonPrimitive?.content

    @Test
    fun settingsListShowsItsItemsAndLogOutReturnsToWelcome() {
        val s = settings()
        val list = s.findViewById<RecyclerView>(R.id.rv_preferences)
        // mapNotNull drops children that have neither a title nor a button view.
        val labels = (0 until list.childCount).map { list.getChildAt(it) }
            .mapNotNull { (it.findViewById<TextView>(R.id.tv_title) ?: it.findViewById<TextView>(R.id.button))?.text?.toString() }
        // Order matters: category headers and items must appear in exactly this sequence,
        // including one row whose text is empty and the version label last.
        assertEquals(listOf("Settings category general", "Settings item profile", "Settings item manage notifications",
            "Settings item feedback", "Settings items chat", "Settings items ai", "Settings category security",
            "Settings item privacy", "Settings item terms", "", "Settings item logout", "v 1.0.0 (1) local"), labels)
        assertTrue(open(s, "Settings item logout") is WelcomeActivity)
        // Logging out must also clear the signed-in user in the in-memory pool, not just change
        // screens.
        assertEquals(null, InMemoryUserPool.signedInUser())
    }

    @Test
    fun feedbackPrivacyAndTermsOpenOutside() {
        val s = settings()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        row(s, "Settings item feedback").performClick()
        // nextStartedActivity takes the recorded intent off the queue, so each click below is
        // checked against its own intent.
        val mail = shadowOf(s).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertTrue("${mail.data}", mail.data.toString().startsWith("mailto:feedback@app.example?subject="))
        row(s, "Settings item privacy").performClick()
        assertEquals(Uri.parse(PRIVACY_URL), shadowOf(s).nextStartedActivity.data)
        row(s, "Settings item terms").performClick()
        assertEquals(Uri.parse(TERMS_AND_CONDITIONS_URL), shadowOf(s).nextStartedActivity.data)
        // After the three intents have been taken, no further start may remain queued on the
        // application.
        assertEquals(null, app.nextStartedActivity)
    }

    @Test
    fun profileInformationShowsTheEmail() {
        val p = open(settings(), "Settings item profile")
        assertTrue("$p", p is ProfileInformationActivity)
        // The email is loaded asynchronously, so the test polls the text view instead of reading
        // it once.
        AppRunner.waitUntil { p.findViewById<TextView>(R.id.tv_email_text).text.toString() == email }
    }

    @Test
    fun manageNotificationsTurnsPushOffAndOnOptsInToContentRemindersAndOpensAReminder() {
        val m = open(settings(), "Settings item manage notifications")
        assertTrue("$m", m is ManageNotificationsActivity)
        // Switches are read only after the loading view is gone, so their checked state reflects
        // the loaded settings.
        AppRunner.waitUntil { m.findViewById<View>(R.id.progress_bar_loading_view).visibility == View.GONE }
        // push off deletes the FCM token (auto-init off), push on requests one again
        val push = m.findViewById<SwitchMaterial>(R.id.switch_session_notifications)
        assertTrue(push.isChecked)
        push.performClick()
        // Both must hold at once: auto-init off in FirebaseMessaging and the switch shown
        // unchecked.
        AppRunner.waitUntil { !FirebaseMessaging.getInstance().isAutoInitEnabled && !push.isChecked }
        AppRunner.pauseAndResume(m) // and stays off when the screen comes back
        assertFalse(push.isChecked || FirebaseMessaging.getInstance().isAutoInitEnabled)
        push.performClick()
        AppRunner.waitUntil { FirebaseMessaging.getInstance().isAutoInitEnabled && push.isChecked }
        m.findViewById<SwitchMaterial>(R.id.switch_content_notifications).performClick()
        // The content-reminder opt-in is stored in the server profile, where success shows as the
        // string "true".
        AppRunner.waitUntil { profile("contentReminderOptedIn") == "true" }
        AppRunner.click(m, R.id.meditation_reminder_layout)
        val reminder = AppRunner.follow(m)
        assertTrue("$reminder", reminder is ReminderActivity)
    }

    @Test
    fun aiSettingsOptsIn() {
        val a = open(settings(), "Settings items ai")
        assertTrue("$a", a is AISettingsActivity)
        // Lets pending work finish so the screen is bound before the switch is clicked.
        AppRunner.idle()
        a.findViewById<SwitchMaterial>(R.id.switch_ai_opt_in).performClick()
        AppRunner.waitUntil { profile("aIPromptsOptedIn") == "true" }
    }
}
