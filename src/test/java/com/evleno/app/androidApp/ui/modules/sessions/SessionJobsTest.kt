/*
 * Runs the sessions feature under Robolectric: the home sessions card, the booking questionnaire,
 * time-slot picking, session details with cancel and postpone, the video room and the
 * after-session page, plus a direct check of which rebooking step an expert's availability
 * selects. The booking flow shows one page at a time in R.id.fragment_container, and fragment,
 * page, pageHas, next and pick look it up again on every call, waiting until the wanted view
 * exists and is enabled or bound. Tests that need an existing session create it through api before
 * signing in, so home loads that state. Assertions read the account's sessions and questionnaires
 * from StubServer.
 */
package com.evleno.app.androidApp.ui.modules.sessions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import com.evleno.app.androidApp.ui.modules.home.view.LearnAboutSessionsFragment
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.androidApp.ui.modules.sessions.aftersession.AfterSessionActivity
import com.evleno.app.androidApp.ui.modules.sessions.upcomingsessions.PrepareSessionsFragment
import com.evleno.app.androidApp.ui.modules.sessions.upcomingsessions.UpcomingSessionDetailsActivity
import com.evleno.app.androidApp.ui.modules.sessions.timeslots.SessionBookingFinalTimePickPageFragment
import com.evleno.app.androidApp.ui.modules.sessions.timeslots.SessionBookingTimeSlotsPageFragment
import com.evleno.app.shared.Platform
import com.evleno.app.shared.data.model.ExpertAvailability
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.app.shared.viewModel.sessionBooking.SessionBookingStep
import com.evleno.app.shared.usecase.SessionsUseCase
import com.evleno.app.shared.utils.BASE_WEB_APP_URL
import kotlinx.coroutines.runBlocking
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.sessions.sessionbooking.view.SessionBookingActivity
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ToolFeedbackActivity
import androidx.media3.common.Player
import androidx.media3.ui.PlayerControlView
import android.content.Intent
import kotlinx.serialization.json.jsonArray
import com.evleno.stub.StubServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer

/** Jobs 22–28: sessions card, booking, time slots, details, video room, after-session page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class SessionJobsTest {
    /**
     * The account used both for api calls and for reading stored sessions and questionnaires.
     */
    private val email = "ann@example.com"

    /** The page the booking flow shows in its fragment container. */
    private fun fragment(activity: Activity): Fragment =
        (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)!!

    /**
     * requireView throws if the page has no view yet, so callers wait with pageHas before using
     * it.
     */
    private fun page(activity: Activity): View = fragment(activity).requireView()

    /** Whether [view] shows the text of string [id] (a sheet's content). */
    private fun showsText(view: View, id: Int) =
        ArrayList<View>().also { view.findViewsWithText(it, view.context.getString(id), View.FIND_VIEWS_WITH_TEXT) }.any { it.isShown }

    /**
     * Every step is null-safe, so this gives false rather than throwing while no page or view
     * exists, which lets it sit inside waitUntil.
     */
    private fun pageHas(activity: Activity, id: Int) =
        (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container)?.view?.findViewById<View>(id) != null

    /**
     * Waits for the button to exist and be enabled, then asserts it can be reached on the small
     * screen. The resource entry name is the message, so a failure names the button.
     */
    private fun next(activity: Activity, id: Int) {
        AppRunner.waitUntil { pageHas(activity, id) && page(activity).findViewById<View>(id).isEnabled }
        assertTrue(activity.resources.getResourceEntryName(id), AppRunner.reachable(page(activity).findViewById(id)))
        page(activity).findViewById<View>(id).performClick()
        AppRunner.idle()
    }

    /**
     * Waits until the row at [position] is bound in the current page's list, then clicks the whole
     * row.
     */
    private fun pick(activity: Activity, list: Int, position: Int = 0) {
        AppRunner.waitUntil { pageHas(activity, list) && page(activity).findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position) != null }
        page(activity).findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        AppRunner.idle()
    }

    /** Answers the questionnaire from the language page on, up to the matched experts. */
    private fun answerQuestionnaire(booking: Activity) {
        pick(booking, R.id.rv_languages, 1) // English: two experts of the stand-in speak it
        // Each pick is followed by that page's Continue button; birthday has no pick and goes on
        // with what the page already holds.
        next(booking, R.id.button_language_continue)
        pick(booking, R.id.rv_identities)
        next(booking, R.id.button_identity_continue)
        next(booking, R.id.button_birthday_continue)
        pick(booking, R.id.rv_focuses, 2) // Anxiety: no sub-focus page
        next(booking, R.id.button_focus_continue)
        // severity questions follow one another until the therapy background page
        while (true) {
            // After each answer the next page is either another severity question or the therapy
            // background page, and the loop stops on the latter.
            AppRunner.waitUntil { pageHas(booking, R.id.button_severity_score_continue) || pageHas(booking, R.id.button_therapy_background_continue) }
            if (pageHas(booking, R.id.button_therapy_background_continue)) break
            // The question text is kept so the wait below can tell when a new question has
            // replaced it.
            val question = page(booking).findViewById<TextView>(R.id.tv_question).text
            pick(booking, R.id.rv_options)
            next(booking, R.id.button_severity_score_continue)
            // The next question may reuse the same page layout, so the wait is for changed text or
            // a different page. Without it the loop could answer the same question twice.
            AppRunner.waitUntil { !pageHas(booking, R.id.tv_question) || page(booking).findViewById<TextView>(R.id.tv_question).text != question }
        }
        // The therapy background page takes its second option.
        pick(booking, R.id.rv_options, 1)
        next(booking, R.id.button_therapy_background_continue)
        // Additional criteria are left as the page presents them.
        next(booking, R.id.button_additional_criteria_continue)
        AppRunner.waitUntil { pageHas(booking, R.id.et_goal) }
        page(booking).findViewById<TextView>(R.id.et_goal).text = "Sleep better"
        next(booking, R.id.button_goal_continue)
        // Picks the first offered time slot and continues to the phone page.
        pick(booking, R.id.rv_time_slots)
        next(booking, R.id.button_continue)
        AppRunner.waitUntil { pageHas(booking, R.id.et_phone) }
        page(booking).findViewById<TextView>(R.id.et_phone).text = "+491701234567"
        // The phone page continues through the same button id as the goal page.
        next(booking, R.id.button_goal_continue)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // health-data consent
    }

    /** Answers the questionnaire, picks the first matched expert and requests the session; returns that expert's id. */
    private fun answerQuestionnaireAndRequest(booking: Activity): String {
        answerQuestionnaire(booking)
        // the stand-in matches several experts: open the first one's profile and pick them
        pick(booking, R.id.rv_experts)
        // The expert profile is a dialog in the page's child fragment manager, tagged with its
        // class name.
        val profile = fragment(booking).childFragmentManager.findFragmentByTag(ExpertProfileFragment::class.java.name) as DialogFragment
        // The expert's id is read from the dialog's "expert" argument, a JSON string, so tests can
        // compare it with the session's stored expertUuid.
        val expertId = Json.parseToJsonElement(profile.requireArguments().getString("expert")!!).jsonObject["id"]!!.jsonPrimitive.content
        profile.requireView().findViewById<View>(R.id.button_pick_expert).performClick()
        next(booking, R.id.button_matched_experts_continue)
        // Choosing the expert leads to the request page, whose button sends the request.
        next(booking, R.id.button_request_session)
        return expertId
    }

    @Test
    fun firstBookingSendsTheQuestionnaireAndRequestsASession() {
        val home = AppRunner.signInToHome()
        // The secondary card button opens the learn-about-sessions sheet.
        homeCardButton(home, R.id.button_secondary).performClick() // learn about sessions, then close the sheet
        AppRunner.idle()
        // That sheet is a child of the sessions card fragment, not of the activity, so it is found
        // through the card's child fragment manager.
        val card = (home as FragmentActivity).supportFragmentManager.findFragmentById(R.id.fragment_container_sessions)!!
        val learn = (card.childFragmentManager.findFragmentByTag(LearnAboutSessionsFragment::class.java.name) as DialogFragment).requireView()
        assertTrue(showsText(learn, R.string.session_learn_what_is_session_text))
        learn.findViewById<View>(R.id.button_close).performClick()
        homeCardButton(home, R.id.button_primary).performClick() // the card offers the first booking
        val booking = AppRunner.follow(home)
        // Info Continue only counts once this box is checked, so the box is set before next runs.
        AppRunner.waitUntil { pageHas(booking, R.id.cb_not_life_threat) }
        page(booking).findViewById<CheckBox>(R.id.cb_not_life_threat).isChecked = true
        next(booking, R.id.button_info_continue)
        val expertId = answerQuestionnaireAndRequest(booking)
        // The session list grows only after the request reaches StubServer.
        AppRunner.waitUntil { (StubServer.state(email)["sessions"] as JsonArray).isNotEmpty() }
        val questionnaire = (StubServer.state(email)["questionnaires"] as JsonArray).single() as JsonObject
        assertEquals("Sleep better", questionnaire["goal"]!!.jsonPrimitive.content)
        // Spaces are removed before comparing, so a stored number formatted with spaces still
        // matches the typed one.
        assertEquals("+491701234567", questionnaire["phoneNumber"]!!.jsonPrimitive.content.replace(" ", ""))
        val session = (StubServer.state(email)["sessions"] as JsonArray).single() as JsonObject
        // The requested session must carry the expert picked in the profile dialog.
        assertEquals(expertId, session["expertUuid"]!!.jsonPrimitive.content)
    }

    @Test
    fun noGoodMatchRequestsASessionWithoutAnExpert() {
        // Opens the first-time booking flow directly, using the signed-in home as context, rather
        // than through the card.
        val booking = AppRunner.start(SessionBookingActivity.newFirstTimeIntent(AppRunner.signInToHome()))
        AppRunner.waitUntil { pageHas(booking, R.id.cb_not_life_threat) }
        page(booking).findViewById<CheckBox>(R.id.cb_not_life_threat).isChecked = true
        next(booking, R.id.button_info_continue)
        answerQuestionnaire(booking)
        // After the questionnaire, this takes the no-good-match path instead of picking an expert.
        next(booking, R.id.button_no_good_match)
        AppRunner.waitUntil { pageHas(booking, R.id.et_details) }
        page(booking).findViewById<TextView>(R.id.et_details).text = "A woman, please"
        next(booking, R.id.button_goal_continue)
        AppRunner.waitUntil { (StubServer.state(email)["sessions"] as JsonArray).isNotEmpty() }
        val session = (StubServer.state(email)["sessions"] as JsonArray).single().jsonObject
        // Status and reason are compared as one pair, so a failure shows both values.
        assertEquals("MANUAL_SCHEDULING" to "A woman, please", session.str("status") to session["request"]!!.jsonObject.str("reasonForNoMatch"))
    }

    /** Calls the stand-in's API as [email] would, for setting up sessions the way the expert side leaves them. */
    private fun api(method: String, path: String, body: String): JsonObject =
        Json.parseToJsonElement(AppRunner.api(method, path, body, email).body()).jsonObject

    /** An expert of the stand-in has proposed time slots to the user. */
    private fun proposedSession(): JsonObject =
        api("POST", "sessions", """{"selectedExpert":"7c1e2f0a-5b7d-4c52-9a55-2f4a8c1e0b01","timeIntervals":[]}""")

    /** A session with its time slot picked. */
    private fun scheduledSession(): JsonObject = proposedSession().let { s ->
        api("PATCH", "scheduling/${s.str("id")}", """{"timeSlotUser":"${(s["schedule"] as JsonArray).first().jsonPrimitive.content}"}""")
    }

    /**
     * Throws if the key is missing or its value is not a primitive.
     */
    private fun JsonObject.str(key: String) = this[key]!!.jsonPrimitive.content

    /**
     * single throws if no stored session, or more than one, has this id.
     */
    private fun session(id: String) = (StubServer.state(email)["sessions"] as JsonArray).map { it.jsonObject }.single { it.str("id") == id }

    private fun homeCardButton(home: Activity, id: Int): View {
        // The card may not be inflated yet, so the safe call keeps the wait false until the button
        // is shown and enabled.
        AppRunner.waitUntil { home.findViewById<View>(id)?.let { it.isShown && it.isEnabled } == true }
        return home.findViewById(id)
    }

    /** Opens the upcoming session's details from the card: its secondary button, or the info button when the card is collapsed (session 2+ days away). */
    private fun openDetails(home: Activity): Activity {
        val shown = { id: Int -> home.findViewById<View>(id).isShown }
        AppRunner.waitUntil { shown(R.id.button_secondary) || shown(R.id.button_info) }
        // The secondary button is preferred when both are shown.
        home.findViewById<View>(if (shown(R.id.button_secondary)) R.id.button_secondary else R.id.button_info).performClick()
        return AppRunner.follow(home).also { assertTrue(it is UpcomingSessionDetailsActivity) }
    }

    @Test
    fun pickedTimeSlotBecomesTheUpcomingSession() {
        // Created before sign-in, so home loads a session that already has slots proposed.
        val proposed = proposedSession()
        val home = AppRunner.signInToHome()
        homeCardButton(home, R.id.button_primary).performClick()
        val booking = AppRunner.follow(home)
        assertTrue(booking is SessionBookingActivity)
        AppRunner.waitUntil { pageHas(booking, R.id.button_schedule_session) }
        assertFalse(page(booking).findViewById<View>(R.id.button_schedule_session).isEnabled) // no slot chosen yet
        pick(booking, R.id.rv_time_slots)
        next(booking, R.id.button_schedule_session)
        // Choosing a slot turns the proposal into a NEW session.
        AppRunner.waitUntil { session(proposed.str("id")).str("status") == "NEW" }
        // Picking row 0 must store the first proposed slot, so the list shows slots in schedule
        // order.
        assertEquals((proposed["schedule"] as JsonArray).first().jsonPrimitive.content, session(proposed.str("id")).str("startTime"))
        // Asks the app's own SessionsUseCase, taken from the DI container, so the app side and
        // StubServer must agree on the one upcoming session.
        val upcoming = runBlocking { GlobalInjector.container.di.direct.instance<SessionsUseCase>().getUpcomingSessions() }
        assertEquals(proposed.str("id"), upcoming.single().id)
    }

    @Test
    fun rebookingWithTheLastExpertRequestsTheNextSession() {
        // A proposed session canceled for the expert being ill is the state from which home offers
        // rebooking.
        val canceled = proposedSession().str("id")
        api("POST", "cancel-session/$canceled", """{"cancelReason":"expert_ill"}""")
        val home = AppRunner.signInToHome()
        homeCardButton(home, R.id.button_primary).performClick() // book again with the same expert
        val booking = AppRunner.follow(home)
        // A pager of days, each page with its own slot list.
        AppRunner.waitUntil { pageHas(booking, R.id.vp_time_slots) }
        val days = page(booking).findViewById<ViewPager2>(R.id.vp_time_slots)
        // Picks every slot of the current day, then moves to the next day, until Continue is
        // enabled. The rebooking rules test shows the minimum grows with the number of slots, so
        // one day may not be enough.
        while (!page(booking).findViewById<View>(R.id.button_additional_criteria_continue).isEnabled) {
            AppRunner.waitUntil { page(booking).findViewById<RecyclerView>(R.id.rv_time_slots) != null }
            val slots = page(booking).findViewById<RecyclerView>(R.id.rv_time_slots)
            (0 until slots.adapter!!.itemCount).forEach { pick(booking, R.id.rv_time_slots, it) }
            days.currentItem += 1
            AppRunner.idle()
        }
        next(booking, R.id.button_additional_criteria_continue)
        AppRunner.waitUntil { pageHas(booking, R.id.et_phone) }
        page(booking).findViewById<TextView>(R.id.et_phone).text = "+491701234567"
        next(booking, R.id.button_goal_continue)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        next(booking, R.id.button_request_session)
        // Two sessions: the canceled one and the new request.
        AppRunner.waitUntil { (StubServer.state(email)["sessions"] as JsonArray).size == 2 }
        val next = (StubServer.state(email)["sessions"] as JsonArray).last().jsonObject
        assertEquals("NEW", next.str("status"))
        // Rebooking must keep the canceled session's expert.
        assertEquals(session(canceled).str("expertUuid"), next.str("expertUuid"))
        // A new home activity of the same class loads the rebooked session's card.
        openDetails(AppRunner.start(Intent(home, home.javaClass))) // Home again: the rebooked session's details (no expert message) open
    }

    @Test
    fun expertChangeAsksWhyAndBooksWithANewlyMatchedExpert() {
        val canceled = proposedSession().str("id")
        api("POST", "cancel-session/$canceled", """{"cancelReason":"expert_ill"}""")
        val home = AppRunner.signInToHome()
        // With a canceled session, the secondary card button starts the change-expert path.
        homeCardButton(home, R.id.button_secondary).performClick() // change expert
        val booking = AppRunner.follow(home)
        AppRunner.waitUntil { pageHas(booking, R.id.button_change_expert_reason) }
        assertFalse(page(booking).findViewById<View>(R.id.button_change_expert_reason).isEnabled) // no reason chosen yet
        // The first reason enables the button.
        pick(booking, R.id.rv_reasons)
        next(booking, R.id.button_change_expert_reason)
        // The full questionnaire then runs again to match a new expert.
        val expertId = answerQuestionnaireAndRequest(booking)
        AppRunner.waitUntil { (StubServer.state(email)["sessions"] as JsonArray).size == 2 }
        // The new session must carry the newly picked expert.
        assertEquals(expertId, (StubServer.state(email)["sessions"] as JsonArray).last().jsonObject.str("expertUuid"))
    }

    @Test
    fun upcomingSessionIsCancelledWithAReason() {
        // A session with a picked slot, so home shows it as upcoming.
        val scheduled = scheduledSession()
        val home = AppRunner.signInToHome()
        val details = openDetails(home)
        assertTrue(details.findViewById<View>(R.id.cv_prepare).height > 0) // the card that opens the tips shows
        AppRunner.click(details, R.id.cv_prepare) // the tips for the session, then back
        // The tips dialog is held by the activity's fragment manager and tagged with its class
        // name.
        val prepare = (details as FragmentActivity).supportFragmentManager.findFragmentByTag(PrepareSessionsFragment::class.java.name) as DialogFragment
        assertTrue(showsText(prepare.requireView(), R.string.session_prepare_place_text))
        prepare.requireView().findViewById<View>(R.id.button_close).performClick()
        assertFalse(details.findViewById<View>(R.id.cl_cancel_popup_container).isShown) // the popup shows only on Cancel
        AppRunner.click(details, R.id.button_cancel_session)
        // The reason is typed into the cancel popup before Yes is clicked.
        AppRunner.type(details, R.id.et_reason, "I am ill")
        AppRunner.click(details, R.id.button_cancel_yes)
        AppRunner.waitUntil { session(scheduled.str("id")).str("status") == "CANCELED" }
        // The typed reason must be stored with the cancellation.
        assertEquals("I am ill", session(scheduled.str("id")).str("cancelReason"))
        // The details screen closes after cancelling.
        AppRunner.waitUntil { details.isFinishing }
    }

    @Test
    fun postponedSessionIsCanceledAndRebookingWithTheSameExpertOpens() {
        val scheduled = scheduledSession()
        val details = openDetails(AppRunner.signInToHome())
        AppRunner.click(details, R.id.button_postpone_session)
        // The postpone confirmation is held by the activity's manager under the dialog's own TAG.
        val confirm = (details as FragmentActivity).supportFragmentManager.findFragmentByTag(UpcomingSessionDetailsActivity.ConfirmPostponeDialogFragment.TAG) as DialogFragment
        confirm.requireView().findViewById<View>(R.id.button_yes).performClick()
        val booking = AppRunner.follow(details)
        // Postponing is stored as a cancellation with the reason "postponed".
        assertEquals("postponed", session(scheduled.str("id")).str("cancelReason"))
        assertTrue(booking is SessionBookingActivity)
        AppRunner.waitUntil { pageHas(booking, R.id.vp_time_slots) } // the expert's availability
    }

    @Test
    fun rejectedTimeSlotsLeadBackToTheBookingCalendar() {
        val proposed = proposedSession()
        val home = AppRunner.signInToHome()
        homeCardButton(home, R.id.button_primary).performClick()
        val booking = AppRunner.follow(home)
        // Rejecting the proposed slots asks for confirmation first.
        next(booking, R.id.button_reschedule_session)
        // Unlike the postpone dialog, this confirmation sits in the page's child fragment manager.
        val confirm = fragment(booking).childFragmentManager.findFragmentByTag(SessionBookingFinalTimePickPageFragment.ConfirmRescheduleDialogFragment.TAG) as DialogFragment
        confirm.requireView().findViewById<View>(R.id.button_yes).performClick()
        // Confirming stores the session as USER_REJECTED.
        AppRunner.waitUntil { session(proposed.str("id")).str("status") == "USER_REJECTED" }
        // The flow then returns to the booking calendar page.
        AppRunner.waitUntil { fragment(booking) is SessionBookingTimeSlotsPageFragment }
    }

    @Test
    fun videoRoomLoadsTheSessionAndTheAfterSessionPageFollows() {
        val scheduled = scheduledSession()
        AppRunner.signInToHome()
        // The app's own session model, loaded through SessionsUseCase, is what the video room's
        // intent carries.
        val session = runBlocking { GlobalInjector.container.di.direct.instance<SessionsUseCase>().getSession(scheduled.str("id")) }
        val room = AppRunner.start(VideoRoomActivity.newIntent(RuntimeEnvironment.getApplication(), session, StubServer.tokenFor(email)))
        // Robolectric records the last permission request, so the test can answer it as a user
        // would.
        val asked = shadowOf(room).lastRequestedPermission // the user allows camera and microphone
        assertEquals(setOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), asked.requestedPermissions.toSet())
        // Two grants, one for each requested permission, delivered in the request's order.
        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        val webView = room.findViewById<WebView>(R.id.wv_video_room)
        // The room loads the web app's video page for this session's id, with the
        // skipMediaPermissionPrompt query added.
        assertEquals("${BASE_WEB_APP_URL}/video/${scheduled.str("id")}?skipMediaPermissionPrompt", shadowOf(webView).lastLoadedUrl)
        // Gives every data source default media info, which ShadowMediaPlayer needs before it
        // accepts a source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the page's relaxing audio
        // Calling doUpdateVisitedHistory with the after-session URL stands in for the page
        // navigating there; the room's client reacts by opening AfterSessionActivity.
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, "${BASE_WEB_APP_URL}/after-session-uplift", false)
        val afterSession = AppRunner.follow(room)
        assertTrue(afterSession is AfterSessionActivity)
        AppRunner.waitUntil { afterSession.findViewById<View>(R.id.cardItemB).isShown }
        AppRunner.click(afterSession, R.id.cardItemB) // the mood entry card
        assertTrue(AppRunner.follow(afterSession) is MoodFlowActivity)
        // back on the page, its relaxing audio can still be played
        assertTrue(shadowOf((afterSession as AfterSessionActivity).mediaPlayer).state != ShadowMediaPlayer.State.END)
        // The bound audio service lets the meditation player load; it is destroyed at the end of
        // the test.
        val audio = AppRunner.bindAudioService()
        AppRunner.click(afterSession, R.id.cardItemA) // the meditation card: its audio loads and it is finished
        val meditation = AppRunner.follow(afterSession)
        // The meditation counts as loaded once its player reaches STATE_READY.
        AppRunner.waitUntil { meditation.findViewById<PlayerControlView>(R.id.player_view)?.player?.playbackState == Player.STATE_READY }
        AppRunner.waitUntil { meditation.findViewById<View>(R.id.button_finish)?.isShown == true }
        AppRunner.click(meditation, R.id.button_finish)
        assertTrue(AppRunner.follow(meditation) is ToolFeedbackActivity)
        AppRunner.click(afterSession, R.id.cardItemC) // the tool card: its steps are answered
        val tool = AppRunner.follow(afterSession)
        // One answer for each step of the tool. Each round waits for a new step's input and
        // non-empty title before typing, so an answer never goes into a step that is leaving.
        for (answer in listOf("sadness", "in my chest", "call a friend")) {
            AppRunner.waitUntil { tool.findViewById<View>(R.id.et_text_input)?.isShown == true && tool.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
            AppRunner.type(tool, R.id.et_text_input, answer)
            AppRunner.waitUntil { tool.findViewById<View>(R.id.button_continue)?.isShown == true }
            AppRunner.click(tool, R.id.button_continue)
        }
        assertTrue(AppRunner.follow(tool) is ToolFeedbackActivity)
        // The whole value is compared as text, so only runs whose "completed" is the boolean true
        // count; a missing key gives "null".
        val runs = StubServer.state(email)["exerciseRuns"]!!.jsonArray.map { it.jsonObject }.filter { it["completed"].toString() == "true" }
        // Exactly the meditation and the tool run must be completed.
        assertEquals(setOf("meditation_96_forest_journey", "skill_practice_acceptance_section_4"), runs.map { it.str("id") }.toSet())
        AppRunner.click(afterSession, R.id.cardItemC) // the same card again opens the tool again
        // The card opens the same activity class again after its tool was completed.
        assertEquals(tool.javaClass, AppRunner.follow(afterSession).javaClass)
        audio.destroy()
    }

    /** Rebooking opens on the expert's slots (picking more the more there are), on their holiday, or on no availability. */
    @Test
    fun rebookingFirstPageFollowsTheExpertsAvailability() {
        val p = Platform()
        val today = p.getISOStringDateTimeForToday()
        // Fourteen consecutive days always hold four weekend days, so this leaves ten weekdays,
        // enough for the largest case of seven.
        val weekdays = (7..20).map { p.addToIsoDate(today, days = it) }.filter { !p.isDateOnWeekend(p.fromISOString(it)!!) }
        // Each slot is a pair of its start and start plus one hour, one slot per weekday.
        fun slots(n: Int) = weekdays.take(n).map { listOf(it, p.addToIsoDate(it, hours = 1)) }
        // Slot count paired with the minimum the step must ask for: 3 gives 1, 4 gives 2, 7 gives
        // 3.
        for ((n, minimum) in listOf(3 to 1, 4 to 2, 7 to 3)) {
            // The cast throws if any other step is chosen, which fails the test.
            val step = ExpertAvailability(null, null, slots(n)).getFirstDirectSessionRebookingStep(today) as SessionBookingStep.AvailableTimeSlots
            assertEquals(n to minimum, step.availableTimeSlots to step.minimumSelectedSlots)
        }
        // Dates one day back and forty days ahead, with no slots, must select the holiday step.
        val holiday = ExpertAvailability(p.addToIsoDate(today, days = 40), p.addToIsoDate(today, days = -1), emptyList())
        assertTrue(holiday.getFirstDirectSessionRebookingStep(today) is SessionBookingStep.ExpertOnHolidays)
        // With no slots and no holiday, the step's flag is true by default and false when
        // isSelfPaid is set.
        assertEquals(SessionBookingStep.ExpertNoAvailability(true), ExpertAvailability(null, null, emptyList()).getFirstDirectSessionRebookingStep(today))
        assertEquals(SessionBookingStep.ExpertNoAvailability(false), ExpertAvailability(null, null, emptyList()).getFirstDirectSessionRebookingStep(today, isSelfPaid = true))
    }
}
