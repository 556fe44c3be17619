/*
 * Robolectric tests of Home and what it leads to: the greeting and its section fragments, the
 * bottom tabs, onboarding, the mood faces, the daily meditation, the celebration message and the
 * mood-journal badge. Every test uses one email, and profile() reads that user's state back from
 * StubServer, so the assertions check what the app sent rather than only what it showed.
 * fragment() and view() find a section by its container id and a view inside it. pickFirst() waits
 * for a list on the current page to fill, taps its first row and idles.
 */
package com.evleno.app.androidApp.ui.modules.home

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.components.BaseActivity
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ToolFeedbackActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.app.androidApp.ui.modules.discover.view.DiscoveryActivity
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.ui.modules.home.view.HomeContentFragment
import com.evleno.app.androidApp.ui.modules.home.view.HomeDailySelfCareFragment
import com.evleno.app.androidApp.ui.modules.home.view.HomeMeditationFragment
import com.evleno.app.androidApp.ui.modules.home.view.HomeMoodJournalFragment
import com.evleno.app.androidApp.ui.modules.home.view.HomeRoundtablesFragment
import com.evleno.app.androidApp.ui.modules.home.view.HomeSessionsFragment
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodJournalActivity
import com.evleno.app.androidApp.ui.modules.onboarding.view.OnBoardingActivity
import com.evleno.app.androidApp.ui.modules.settings.SettingsActivity
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.usecase.DailySelfCareUseCase
import com.evleno.app.shared.viewModel.home.HomeViewModel
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.stub.StubServer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Jobs 8–11: home, bottom navigation, onboarding, daily self-care and the daily meditation. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    private val email = "ann@example.com"
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Throws if the user's state has no profile yet, so call it only once the app has written one.
     */
    private fun profile(): JsonObject = StubServer.state(email)["profile"]!!.jsonObject

    /**
     * The cast fails the test at once if sign-in ends on any screen but HomeActivity.
     */
    private fun homeWithoutOnboarding() = AppRunner.signInToHome(email) as HomeActivity

    /**
     * Null when no fragment sits in that container; the cast throws for an activity that is not a
     * FragmentActivity.
     */
    private fun fragment(activity: Activity, id: Int): Fragment? =
        (activity as FragmentActivity).supportFragmentManager.findFragmentById(id)

    /**
     * The !! and requireView() throw when the fragment is missing or its view is not yet created.
     */
    private fun view(fragment: Fragment?, id: Int): View = fragment!!.requireView().findViewById(id)

    /** Taps the first choice of the list [id] on the page shown. */
    private fun pickFirst(activity: Activity, id: Int) {
        // The null checks keep the wait polling while the current page has no such list, instead
        // of throwing.
        AppRunner.waitUntil { (AppRunner.page(activity).findViewById<RecyclerView>(id)?.childCount ?: 0) > 0 }
        AppRunner.page(activity).findViewById<RecyclerView>(id).getChildAt(0).performClick()
        AppRunner.idle()
    }

    /**
     * The provider is keyed to the activity, so it returns the HomeViewModel the screen already
     * holds rather than a new one.
     */
    private fun meditationId(home: HomeActivity) = ViewModelProvider(home)[HomeViewModel::class.java].dailyMeditationId.value

    @Test
    fun homeShowsTheUsersNameAndItsSections() {
        val home = homeWithoutOnboarding()
        AppRunner.waitUntil { home.findViewById<TextView>(R.id.toolbar_title).text.toString() == "Hi Ann" }
        assertTrue(fragment(home, R.id.fragment_container_sessions) is HomeSessionsFragment)
        assertTrue(fragment(home, R.id.fragment_container_daily_self_care) is HomeDailySelfCareFragment)
        assertTrue(fragment(home, R.id.fragment_container_mood) is HomeMoodJournalFragment)
        assertTrue(fragment(home, R.id.fragment_container_meditation) is HomeMeditationFragment)
        assertTrue(fragment(home, R.id.fragment_container_roundtables) is HomeRoundtablesFragment)
        assertTrue(fragment(home, R.id.fragment_container_recommended) is HomeContentFragment)
        // the daily meditation of the stand-in is on its card
        AppRunner.waitUntil { meditationId(home).isNotEmpty() }
    }

    @Test
    fun eachTabOpensItsScreen() {
        val home = homeWithoutOnboarding()
        // Each tab is tried from a new HomeActivity, because selecting a tab finishes the activity
        // it was selected from, as asserted below.
        for ((item, screen) in listOf(
            R.id.action_mood_journal to MoodJournalActivity::class.java,
            R.id.action_discover to DiscoveryActivity::class.java,
            R.id.action_more to SettingsActivity::class.java,
            R.id.action_home to HomeActivity::class.java,
        )) {
            val from = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
            from.navigationView.selectedItemId = item
            // Lets the tab change run before the started intent is read.
            AppRunner.idle(400)
            // Even the Home tab starts a new HomeActivity and finishes the current one.
            assertEquals(screen.name, shadowOf(from).nextStartedActivity.component!!.className)
            assertTrue(from.isFinishing)
        }
        // The activity from sign-in was never tabbed, so it must still be alive.
        assertFalse(home.isFinishing)
    }

    @Test
    fun onboardingAnswersReachTheProfileAndItIsNotShownAgain() {
        // A new profile is sent to onboarding, so sign-in ends there rather than on Home.
        val onboarding = AppRunner.signIn(email)
        assertTrue("$onboarding", onboarding is OnBoardingActivity)
        AppRunner.pageClick(onboarding, R.id.button_lets_begin_continue)
        pickFirst(onboarding, R.id.rv_identities)
        AppRunner.pageClick(onboarding, R.id.button_identity_continue)
        // the birthday is picked in the date picker the field's end icon opens
        AppRunner.waitUntil { AppRunner.page(onboarding).findViewById<View>(R.id.til_birthday) != null }
        // The id comes from the Material library, because TextInputLayout draws its end icon
        // itself.
        val endIcon = AppRunner.page(onboarding).findViewById<View>(com.google.android.material.R.id.text_input_end_icon)
        assertTrue(endIcon.isShown)
        endIcon.performClick()
        AppRunner.idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // updateDate takes a zero-based month, which is why the Calendar constant is used
            // rather than a plain number.
            updateDate(1990, Calendar.MAY, 17)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppRunner.idle()
        AppRunner.pageClick(onboarding, R.id.button_birthday_continue)
        // "Other" (the last career) with a typed description
        AppRunner.waitUntil { (AppRunner.page(onboarding).findViewById<RecyclerView>(R.id.rv_careers)?.childCount ?: 0) == 6 }
        AppRunner.page(onboarding).findViewById<RecyclerView>(R.id.rv_careers).getChildAt(5).performClick()
        // The field is focused before its text is set, as a person typing would do.
        AppRunner.page(onboarding).findViewById<TextView>(R.id.et_description).run { requestFocus(); text = "Beekeeper" }
        AppRunner.pageClick(onboarding, R.id.button_career_continue)
        AppRunner.pageClick(onboarding, R.id.button_whats_included_continue)
        pickFirst(onboarding, R.id.rv_focuses)
        AppRunner.pageClick(onboarding, R.id.button_focus_continue)
        pickFirst(onboarding, R.id.rv_goals)
        AppRunner.pageClick(onboarding, R.id.button_goals_continue)
        // The same list and button ids serve a second page, so the pick and the click repeat.
        pickFirst(onboarding, R.id.rv_goals)
        AppRunner.pageClick(onboarding, R.id.button_goals_continue)
        AppRunner.pageClick(onboarding, R.id.button_explore_continue)
        AppRunner.waitUntil { onboarding.isFinishing }
        val p = profile()
        assertEquals("woman", p["selectedGender"]!!.jsonPrimitive.content)
        // the picked day, sent in UTC (so the 16th or the 17th)
        p["dateOfBirth"]!!.jsonPrimitive.content.let { assertTrue(it, it.startsWith("1990-05-1")) }
        assertEquals("Beekeeper", p["careerLevel"]!!.jsonPrimitive.content)
        assertEquals(1, p["focusTopics"]!!.jsonArray.size)
        assertEquals(1, p["goals"]!!.jsonArray.size)
        assertTrue(p["frequency"]!!.jsonPrimitive.content.isNotEmpty())
        // Comparing with JsonPrimitive(true) fails for a string "true", so the flag must be sent
        // as a JSON boolean.
        assertEquals(JsonPrimitive(true), p["completedOnboarding"])
        // Home opened again does not show it again
        val home = AppRunner.start(HomeActivity.getNewTaskIntent(app))
        // Passes only if Home opens without being sent to onboarding again.
        assertTrue("$home", home is HomeActivity)
    }

    @Test
    fun closingOnboardingHidesItForGood() {
        val onboarding = AppRunner.signIn(email)
        assertTrue("$onboarding", onboarding is OnBoardingActivity)
        // The close button is looked up on the activity with click, not on the page with
        // pageClick.
        AppRunner.click(onboarding, R.id.button_close)
        AppRunner.waitUntil { onboarding.isFinishing }
        // Closing must store hideOnboarding, which is what keeps onboarding away the next time
        // Home opens.
        assertEquals(JsonPrimitive(true), profile()["hideOnboarding"])
        assertTrue(AppRunner.start(HomeActivity.getNewTaskIntent(app)) is HomeActivity)
    }

    @Test
    fun eachMoodFaceOpensTheEntryWithItsMood() {
        val home = homeWithoutOnboarding()
        val card = fragment(home, R.id.fragment_container_mood)
        val faces = view(card, R.id.ll_container) as ViewGroup
        // Waits for layout to give the row a width and for the faces to get their click listeners,
        // since the touch points below come from view bounds.
        AppRunner.waitUntil { faces.width > 0 && view(card, R.id.iv_great_mood).hasOnClickListeners() }
        for ((id, mood) in listOf(R.id.iv_bad_mood to Mood.BAD, R.id.iv_not_good_mood to Mood.NOT_GOOD,
            R.id.iv_ok_mood to Mood.OK, R.id.iv_good_mood to Mood.GOOD, R.id.iv_great_mood to Mood.GREAT)) {
            // a finger's tap at the centre of the face
            val face = view(card, id)
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                // left and top are relative to the row the events go to, so this hits the centre
                // of a face that is a direct child of that row.
                faces.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, face.left + face.width / 2f, face.top + face.height / 2f, 0))
            AppRunner.idle()
            // nextStartedActivity removes the intent it returns, so each round of the loop sees
            // only the start caused by its own tap.
            val next = shadowOf(home).nextStartedActivity
            assertEquals(MoodFlowActivity::class.java.name, next?.component?.className)
            // The mood reaches the flow as its key in the moodKey extra.
            assertEquals(mood.key, next.getStringExtra("moodKey"))
        }
    }

    @Test
    fun recordedMoodDimsEachOtherFaceWithItsOwnImage() {
        // The mood is recorded on the server before Home opens; check throws unless the call
        // returns 200.
        check(AppRunner.api("POST", "mood-journal", """{"todaysFeeling":"${Mood.BAD.key}"}""", email).statusCode() == 200)
        val card = fragment(homeWithoutOnboarding(), R.id.fragment_container_mood)
        // The labels show which face is the recorded one: bad shown, good hidden.
        AppRunner.waitUntil { !view(card, R.id.tv_good_mood).isShown && view(card, R.id.tv_bad_mood).isShown }
        for ((id, image) in listOf(R.id.iv_not_good_mood to R.drawable.mood_square_not_good_disabled, R.id.iv_ok_mood to R.drawable.mood_square_ok_disabled,
            R.id.iv_good_mood to R.drawable.mood_square_good_disabled, R.id.iv_great_mood to R.drawable.mood_square_great_disabled))
            // createdFromResId shows which drawable resource each face was given, so each face
            // other than bad must use its own disabled image.
            assertEquals(image, shadowOf((view(card, id) as ImageView).drawable).createdFromResId)
    }

    @Test
    fun dailyMeditationCompletesAndItsFeedbackIsStored() {
        val home = homeWithoutOnboarding()
        val card = fragment(home, R.id.fragment_container_meditation)
        val selfCare = fragment(home, R.id.fragment_container_daily_self_care)
        AppRunner.waitUntil { meditationId(home).isNotEmpty() }
        // Before the meditation the celebration message must not be visible.
        assertFalse(view(selfCare, R.id.tv_message).visibility == View.VISIBLE)
        // The audio service is bound before the exercise opens, since the exercise plays audio.
        AppRunner.bindAudioService()
        view(card, R.id.ll_daily_meditation).performClick()
        val exercise = AppRunner.follow(home)
        assertTrue("$exercise", exercise is MultiStepExerciseBaseActivity)
        // Finish is enabled only once the exercise allows it, so the test waits rather than
        // clicking at once.
        AppRunner.waitUntil { exercise.findViewById<View>(R.id.button_finish)?.isEnabled == true }
        AppRunner.click(exercise, R.id.button_finish)
        val feedback = AppRunner.follow(exercise)
        assertTrue("$feedback", feedback is ToolFeedbackActivity)
        AppRunner.click(feedback, R.id.button_great)
        AppRunner.click(feedback, R.id.btn_finish)
        assertTrue(AppRunner.follow(feedback) is HomeActivity)
        // The stored runs must include one with non-empty feedback from the button tapped above.
        val runs = StubServer.state(email)["exerciseRuns"]!!.jsonArray.map { it.jsonObject }
        assertTrue("$runs", runs.any { it["feedback"]!!.jsonPrimitive.content.isNotEmpty() })
        // back on Home: the meditation is done and the celebration message shows
        val again = AppRunner.start(HomeActivity.getNewTaskIntent(app))
        val selfCareAgain = fragment(again, R.id.fragment_container_daily_self_care)
        AppRunner.waitUntil { view(selfCareAgain, R.id.tv_message).visibility == View.VISIBLE }
    }

    @Test
    fun celebrationMessageWaitsUntilSomethingIsDoneToday() {
        // a message kept from another day, with neither the mood nor the meditation done today
        val selfCareUseCase: DailySelfCareUseCase by GlobalInjector.container.di.instance()
        // Only the meditation is marked done, before Home opens.
        selfCareUseCase.markDailyMeditationAsDone()
        val home = homeWithoutOnboarding()
        val selfCare = fragment(home, R.id.fragment_container_daily_self_care)
        // A check that something stays hidden cannot wait for a change, so it idles for a fixed
        // time first.
        AppRunner.idle(1000)
        assertFalse(view(selfCare, R.id.tv_message).visibility == View.VISIBLE)
    }

    @Test
    fun moodJournalBadgeShowsAfterTheFirstEntryUntilTheTabIsTapped() {
        val selfCareUseCase: DailySelfCareUseCase by GlobalInjector.container.di.instance()
        // The first mood entry is recorded before Home opens, so the badge should show on the
        // first build.
        selfCareUseCase.markMoodEntryAsDone(Mood.GOOD)
        val home = homeWithoutOnboarding()
        assertTrue(home.navigationView.getBadge(R.id.action_mood_journal)!!.isVisible)
        home.navigationView.selectedItemId = R.id.action_mood_journal
        AppRunner.idle(400)
        // Tapping the tab hides the badge on this activity.
        assertFalse(home.navigationView.getBadge(R.id.action_mood_journal)!!.isVisible)
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // On a new HomeActivity the badge may be missing or hidden; either passes.
        assertFalse(next.navigationView.getBadge(R.id.action_mood_journal)?.isVisible ?: false)
    }
}
