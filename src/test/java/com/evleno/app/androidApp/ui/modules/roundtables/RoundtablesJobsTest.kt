/*
 * Runs the roundtables screens under Robolectric: the list opened from home, registering and
 * unregistering for an event, the speakers drawer, and the learn-more sheet. registrations reads
 * the account's stored roundtable records, list waits until a list has bound its first row, and
 * roundtables signs in and opens the page from the home card. Registration dialogs are found by
 * the "customDialogTag" tag, and the Compose sheet is read and clicked through its semantics tree
 * instead of views.
 */
package com.evleno.app.androidApp.ui.modules.roundtables

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.roundtables.view.HowRoundtablesWorkBottomSheet
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesActivity
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesEventsActivity
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesSpeakersBottomFragment
import com.evleno.stub.StubServer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 29: roundtables list, event details, register (add to calendar) and unregister, speakers, learn more and feedback. */
@RunWith(RobolectricTestRunner::class)
class RoundtablesJobsTest {
    /**
     * The account whose StubServer state registrations reads.
     */
    private val email = "ann@example.com"

    /**
     * Each stored registration as an object, with fields such as "status" and "uuid". A missing
     * "roundtables" entry fails the cast.
     */
    private fun registrations() = (StubServer.state(email)["roundtables"] as JsonArray).map { it.jsonObject }

    /**
     * The safe call keeps the wait false until the list is inflated and its first row is bound; a
     * list with no rows never satisfies it.
     */
    private fun list(activity: Activity, id: Int): RecyclerView {
        AppRunner.waitUntil { activity.findViewById<RecyclerView>(id)?.findViewHolderForAdapterPosition(0) != null }
        return activity.findViewById(id)
    }

    /** Home's roundtables card: its show-all button opens the roundtables page. */
    private fun roundtables(): Activity {
        val home = AppRunner.signInToHome()
        AppRunner.click(home, R.id.button_roundtables_show_all)
        // The assertion message prints whichever activity the show-all button actually started.
        return AppRunner.follow(home).also { assertTrue("$it", it is RoundtablesActivity) }
    }

    @Test
    fun listShowsTheStandInsRoundtables() {
        val screen = roundtables()
        val rv = list(screen, R.id.roundtables_rv)
        // Maps every adapter position, but positions not laid out give null, so only bound rows
        // add a title. The assertion needs just the one title to be among them.
        val titles = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        assertTrue(titles.toString(), "Stress at work" in titles)
    }

    @Test
    fun registerThenUnregisterChangesTheRegistrationOnTheStandIn() {
        val screen = roundtables()
        // The first roundtable's action button opens its event page.
        list(screen, R.id.roundtables_rv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        val event = AppRunner.follow(screen)
        assertTrue(event is RoundtablesEventsActivity)
        // On the event page, the first event's action button registers for it.
        list(event, R.id.roundtable_events_rv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        AppRunner.waitUntil { registrations().any { it["status"]!!.jsonPrimitive.content == "REGISTERED" } }
        // the registered dialog's primary button adds the event to the calendar (the stand-in's calendar link)
        AppRunner.waitUntil { (event as FragmentActivity).supportFragmentManager.findFragmentByTag("customDialogTag")?.view != null }
        (event as FragmentActivity).supportFragmentManager.findFragmentByTag("customDialogTag")!!.requireView().findViewById<View>(R.id.button_confirm).performClick()
        // The dialog is gone once its fragment is no longer found by tag.
        AppRunner.waitUntil { event.supportFragmentManager.findFragmentByTag("customDialogTag") == null }
        // nextStartedActivity removes the intent it returns, so each started activity is checked
        // only once.
        val calendar = shadowOf(event).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, calendar.action)
        // The calendar link is built from StubServer's base URL and the UUID of the single
        // registration.
        assertEquals("${StubServer.baseUrl}/web/calendar/${registrations().single()["uuid"]!!.jsonPrimitive.content}.ics", calendar.dataString)
        // back on the roundtables page, the registered event is in the carousel, whose card opens it again
        event.finish()
        // ViewPager2's only child is the RecyclerView that holds its pages, so the carousel's rows
        // are reached through it.
        val carousel = screen.findViewById<ViewPager2>(R.id.my_roundatbles_view_pager).getChildAt(0) as RecyclerView
        AppRunner.waitUntil { carousel.findViewHolderForAdapterPosition(0) != null }
        carousel.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        val again = AppRunner.follow(screen) as FragmentActivity
        // Must be a new event page: the first one was finished, so !== rules out a lookup that
        // returns the old instance.
        assertTrue("$again", again is RoundtablesEventsActivity && again !== event)
        // registered: the same button asks before unregistering; the dialog's secondary button confirms
        list(again, R.id.roundtable_events_rv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        AppRunner.waitUntil { again.supportFragmentManager.findFragmentByTag("customDialogTag")?.view != null }
        // In the unregister dialog, the secondary button is the one that confirms.
        again.supportFragmentManager.findFragmentByTag("customDialogTag")!!.requireView().findViewById<View>(R.id.button_cancel).performClick()
        // single() shows the registration record is kept and only its status changes.
        AppRunner.waitUntil { registrations().single()["status"]!!.jsonPrimitive.content != "REGISTERED" }
    }

    @Test
    fun speakersDrawerListsTheEventsSpeakers() {
        // Opens one event page directly by its id, using the signed-in home as context.
        val event = AppRunner.start(RoundtablesEventsActivity.getIntent(AppRunner.signInToHome(), "rt-mindful-mondays")) as FragmentActivity
        AppRunner.click(event, R.id.experts_button)
        // The drawer is found once its view exists, not only once its fragment has been added.
        AppRunner.waitUntil { event.supportFragmentManager.fragments.any { it is RoundtablesSpeakersBottomFragment && it.view != null } }
        val drawer = event.supportFragmentManager.fragments.first { it is RoundtablesSpeakersBottomFragment }.requireView()
        // Waits until both speaker rows are attached before reading them.
        AppRunner.waitUntil { drawer.findViewById<RecyclerView>(R.id.roundtable_experts_rv).childCount == 2 }
        val rv = drawer.findViewById<RecyclerView>(R.id.roundtable_experts_rv)
        // The speakers must appear in this order.
        assertEquals(listOf("Sven Brandt", "Aylin Demir"), (0 until 2).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() })
    }

    /** The sheet's Compose content, clicked through its semantics (merged, as a user sees it). */
    private fun texts(sheet: Fragment) = (sheet.requireView().findViewById<ComposeView>(R.id.composeView).getChildAt(0) as RootForTest)
        .semanticsOwner.getAllSemanticsNodes(true).filter { SemanticsProperties.Text in it.config }
        .associateBy { it.config[SemanticsProperties.Text].joinToString { t -> t.text } }

    @Test
    fun learnMoreSendsFeedbackAndShowsHowRoundtablesWork() {
        val screen = roundtables() as FragmentActivity
        AppRunner.click(screen, R.id.learn_about_btn)
        // The sheet fragment counts as ready only once its view exists.
        AppRunner.waitUntil { screen.supportFragmentManager.fragments.any { it is HowRoundtablesWorkBottomSheet && it.view != null } }
        val sheet = screen.supportFragmentManager.fragments.first { it is HowRoundtablesWorkBottomSheet }
        // The sheet's Compose content fills in after the fragment appears, so the label is waited
        // for.
        AppRunner.waitUntil { "Roundtable learn more send feedback" in texts(sheet) }
        // Runs the node's OnClick semantics action directly, the same action a tap triggers.
        // associateBy keeps the last node for each text.
        texts(sheet).getValue("Roundtable learn more send feedback").config[SemanticsActions.OnClick].action!!()
        AppRunner.idle()
        // The peeked intent's data is only the failure message; nextStartedActivity then takes the
        // intent, which must be a mailto URI with a subject.
        assertTrue("${shadowOf(screen).peekNextStartedActivity()?.data}", shadowOf(screen).nextStartedActivity.dataString!!.startsWith("mailto:roundtables@app.example?subject="))
        texts(sheet).getValue("Roundtable learn more how roundtables work").config[SemanticsActions.OnClick].action!!()
        // The second action changes the sheet's content in place, so its title text appears in the
        // same sheet.
        AppRunner.waitUntil { "Roundtable learn more title" in texts(sheet) }
    }
}
