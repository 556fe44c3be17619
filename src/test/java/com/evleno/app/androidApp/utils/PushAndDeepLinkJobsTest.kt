package com.evleno.app.androidApp.utils

import android.Manifest
import android.app.Activity
import android.app.Instrumentation
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.login.SplashActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesActivity
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesEventsActivity
import com.evleno.stub.StubServer
import com.google.firebase.messaging.RemoteMessage
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInstrumentation

/** Jobs 32 (push handling) and 33 (deep links). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TaskStacks::class])
class PushAndDeepLinkJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val email = "ann@example.com"

    /**
     * Builds and creates a new service on every call, so no test step depends on a single
     * instance.
     */
    private fun service() = Robolectric.buildService(FirebaseMessagingServiceImplementation::class.java).create().get()

    /** Opens [link] the way Android does: the launcher's ACTION_VIEW filter resolves it. */
    private fun openLink(link: String): Activity {
        // setPackage limits resolution to this app's filters, so single() fails if more than one
        // activity here claims the link.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        val target = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(SplashActivity::class.java.name, target.name)
        return AppRunner.start(intent.setClassName(app, target.name))
    }

    @Test
    fun newTokenIsRegisteredAndAPushOpensSplashWithItsUrl() {
        AppRunner.signInToHome()
        service().onNewToken("fcm-token-1")
        // Polls the server's devices array for an entry whose token field matches, since
        // registration is asynchronous.
        AppRunner.waitUntil { StubServer.state(email)["devices"]!!.jsonArray.any { it.jsonObject["token"]?.jsonPrimitive?.content == "fcm-token-1" } }

        // Granted before the push so the service is allowed to post its notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        service().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "New session")
            putString("gcm.n.body", "Your expert has confirmed")
            putString("url", "https://app.example/trainings")
        }))
        val n = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("New session", shadowOf(n).contentTitle.toString())
        // savedIntents holds the intents wrapped by the notification's PendingIntent; the last one
        // is what a tap would launch.
        val opened = shadowOf(n.contentIntent).savedIntents.last()
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        assertEquals("https://app.example/trainings", opened.getStringExtra("url"))
        // Starting it the way a tap would sends a signed-in user on to HomeActivity, with the url
        // extra carried over.
        val home = AppRunner.start(opened)
        assertTrue("$home", home is HomeActivity)
        assertEquals("https://app.example/trainings", home.intent.getStringExtra("url"))
    }

    @Test
    fun moodAndRoundtableLinksOpenTheirScreensOnTopOfHome() {
        AppRunner.signInToHome()
        val mood = openLink("evleno://app/home?isMoodPopupOpen=true&todaySelectedMood=good")
        assertTrue("$mood", mood is MoodFlowActivity)
        val event = openLink("evleno://app/details-roundtable/rt-stress-at-work")
        assertTrue("$event", event is RoundtablesEventsActivity)
        assertEquals("rt-stress-at-work", event.intent.getStringExtra("roundtable_id"))
        // One stack per link, in order: mood opens over Home, and the roundtable detail opens over
        // Home and the roundtables list.
        assertEquals(listOf(listOf(HomeActivity::class.java, MoodFlowActivity::class.java),
            listOf(HomeActivity::class.java, RoundtablesActivity::class.java, RoundtablesEventsActivity::class.java)).map { l -> l.map { it.name } },
            TaskStacks.started)
    }

    @Test
    fun signInLinkGoesHome() {
        AppRunner.signInToHome()
        // For a user who is already signed in, the sign-in link ends on Home.
        assertTrue(openLink("evleno://app/sign-in") is HomeActivity)
    }
}

/**
 * Robolectric records Activity.startActivities but not TaskStackBuilder.startActivities, which goes through
 * Context.startActivitiesAsUser to Instrumentation.execStartActivitiesAsUser: this keeps each such stack and
 * records its top activity as started, so AppRunner follows the screen the user sees.
 */
@Implements(Instrumentation::class)
class TaskStacks : ShadowInstrumentation() {
    @Implementation
    protected fun execStartActivitiesAsUser(who: Context, thread: IBinder?, token: IBinder?, target: Activity?,
                                            intents: Array<Intent>, options: Bundle?, userId: Int): Int {
        // Records the whole stack's class names, bottom first; !! requires every intent to name an
        // explicit component.
        started += listOf(intents.map { it.component!!.className })
        // Only the top intent goes through the single-activity path, with -1 meaning no result is
        // requested, so it is queued as the next started activity for AppRunner.follow.
        execStartActivity(who, thread, token, target, intents.last(), -1, options)
        return 0
    }

    /**
     * Lives in the companion object, so every test in the process appends to the same list;
     * nothing here removes entries.
     */
    companion object { val started = mutableListOf<List<String>>() }
}
