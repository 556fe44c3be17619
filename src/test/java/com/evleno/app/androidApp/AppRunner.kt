package com.evleno.app.androidApp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.media3.session.MediaSessionService
import com.amplifyframework.auth.AuthUserAttribute
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.auth.cognito.InMemoryUserPool
import com.evleno.app.androidApp.ui.modules.login.SplashActivity
import com.evleno.app.androidApp.utils.audio.AudioService
import com.evleno.stub.StubServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/** Runs activities the way the system would: each activity an activity starts is created in turn. */
object AppRunner {
    private val app get() = RuntimeEnvironment.getApplication()

    fun launcherIntent(): Intent {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        return intent.setClassName(info.packageName, info.name)
    }

    /** Starts [intent] and follows the activities started after it until none starts for [quietMillis]. */
    fun start(intent: Intent, quietMillis: Long = 3000): Activity = follow(create(intent), quietMillis)

    /**
     * Follows the activities that [from] (or those after it) start, until none starts for [quietMillis];
     * never stops on the splash screen, which leaves on its own after its checks and a 2 s pause.
     */
    fun follow(from: Activity, quietMillis: Long = 3000, timeoutMillis: Long = 30000): Activity {
        var activity = from
        var lastChange = System.currentTimeMillis()
        val end = lastChange + timeoutMillis
        while (System.currentTimeMillis() < end && (System.currentTimeMillis() - lastChange < quietMillis || activity is SplashActivity)) {
            idle()
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            if (next != null) {
                if (next.component == null) return activity
                activity = create(next)
                lastChange = System.currentTimeMillis()
            }
        }
        return activity
    }

    /** A confirmed account in the sign-in stand-in. */
    fun register(email: String, password: String) {
        InMemoryUserPool.signUp(email, password, listOf(AuthUserAttribute(AuthUserAttributeKey.email(), email)))
        InMemoryUserPool.confirmSignUp(email, InMemoryUserPool.lastCode(email)!!)
    }

    /** A confirmed account signed in through Welcome and the sign-in screen; returns the screen it lands on (Home). */
    fun signIn(email: String = "ann@example.com", password: String = "Secret#123"): Activity {
        register(email, password)
        val logIn = follow(start(launcherIntent()).also { click(it, R.id.button_login) })
        type(logIn, R.id.edit_text_email, email)
        type(logIn, R.id.edit_text_password, password)
        click(logIn, R.id.button_login)
        return follow(logIn)
    }

    /** Signs in with a profile whose onboarding was hidden before, so sign-in lands on Home. */
    fun signInToHome(email: String = "ann@example.com"): Activity {
        check(api("PATCH", "my-profile", """{"hideOnboarding":true}""", email).statusCode() == 200)
        return signIn(email).also { check(it.javaClass.simpleName == "HomeActivity") { "$it" } }
    }

    /** Calls the stand-in's API as [email] would, for setting up what another side (an expert, another device) leaves. */
    fun api(method: String, path: String, body: String, email: String): HttpResponse<String> {
        val request = HttpRequest.newBuilder(URI("${StubServer.baseUrl}/api/$path"))
            .method(method, HttpRequest.BodyPublishers.ofString(body))
            .header("X-API-Key", System.getProperty("evleno.apiKey", ""))
            .header("Authorization", "Bearer ${StubServer.tokenFor(email)}")
            .header("Content-Type", "application/json").build()
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString())
    }

    /** Robolectric binds no service by itself: lets media controllers bind the app's media session service. */
    fun bindAudioService(): ServiceController<AudioService> {
        val intent = Intent(MediaSessionService.SERVICE_INTERFACE).setClassName(app, AudioService::class.java.name)
        val service = Robolectric.buildService(AudioService::class.java, intent).create()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, AudioService::class.java), service.get().onBind(intent))
        return service
    }

    /** Idles until [condition] holds, or fails after [timeoutMillis]. */
    fun waitUntil(timeoutMillis: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            idle()
        }
    }

    /** Whether a person sees [view] once scrolled to it: shown, not 0 px, and inside the window. */
    fun reachable(view: View): Boolean {
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        idle()
        return view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(Rect())
    }

    /** Lets the main looper run its due and delayed work, and background threads answer. */
    fun idle(millis: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        Thread.sleep(millis)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page a ViewPager2 of [activity] shows (its resumed fragment's view). */
    fun page(activity: Activity): View =
        (activity as FragmentActivity).supportFragmentManager.fragments.first { it.isResumed }.requireView()

    fun pageClick(activity: Activity, id: Int) {
        waitUntil { page(activity).findViewById<View>(id)?.isEnabled == true }
        page(activity).findViewById<View>(id).performClick()
        idle()
    }

    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id).text = text
        idle()
    }

    fun click(activity: Activity, id: Int) {
        val view = activity.findViewById<View>(id)
        check(view.isEnabled) { "${activity.resources.getResourceEntryName(id)} is disabled" }
        view.performClick()
        idle()
    }

    private val live = ArrayList<ActivityController<out Activity>>()

    /** Pauses [activity] and resumes it, as a dialog or the recent-apps screen over it would. */
    fun pauseAndResume(activity: Activity) {
        live.first { it.get() === activity }.pause().resume()
        idle()
    }

    /** Recreates [activity] as a rotation would; returns the new instance. */
    fun rotate(activity: Activity): Activity = live.first { it.get() === activity }.recreate().get().also { idle() }

    @Suppress("UNCHECKED_CAST")
    private fun create(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        return Robolectric.buildActivity(cls, intent).setup().also { live += it }.get()
    }

    /** Destroys the activities a test started, as leaving the app would, so their view-model scopes end. */
    fun closeAll() {
        live.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        live.clear()
    }

    fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
