/*
 * Robolectric tests that drive the mood journal screens on a small-phone configuration, with
 * StubServer as the backend whose stored state is read back to check what the app saved. Each test
 * signs in through AppRunner, then opens MoodJournalActivity or ReminderActivity and walks the
 * mood flow step by step. The flow's current step fragment is looked up again on every
 * interaction, because each step replaces the fragment in R.id.container_fragment. Helpers are
 * layered, so createEntry and newEntryOnItsAreasStep build on newEntry, stepClick, tagAt and
 * waitForStep. The only state shared between tests is the static DI container's list-or-month
 * preference, which the @After method resets.
 */
package com.evleno.app.androidApp.ui.modules.mood

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.mood.model.MoodStore
import com.evleno.app.androidApp.ui.modules.mood.view.MoodDetailsFragment
import com.evleno.app.androidApp.ui.modules.mood.view.MoodEmotionsAndAreasFragment
import com.evleno.app.androidApp.ui.modules.mood.view.MoodFlowActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodJournalActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodJournalBenefitsActivity
import com.evleno.app.androidApp.ui.modules.mood.view.MoodSummaryFragment
import com.evleno.app.androidApp.ui.modules.settings.LocalRemindersBroadcastReceiver
import com.evleno.app.androidApp.ui.modules.settings.ReminderActivity
import com.evleno.app.shared.viewModel.data.reminders.ReminderType
import com.evleno.app.shared.viewModel.data.mood.AreaOfLife
import com.evleno.app.shared.viewModel.data.mood.Emotion
import com.evleno.app.shared.viewModel.data.mood.Mood
import com.evleno.app.shared.data.remote.repositories.PreferencesRepository
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.stub.StubServer
import org.kodein.di.direct
import org.kodein.di.instance
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 12, 13, 30c, 31: mood journal overview, entries, AI prompts, reminders. On a small phone. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class MoodJournalJobsTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val email = "ann@example.com"

    /** The DI container (a static object) outlives each test's app: back to the month view the first test leaves. */
    @After
    fun monthView() = GlobalInjector.container.di.direct.instance<PreferencesRepository>().setMJShowAsList(false)

    /**
     * Reads the mood entries StubServer holds for the signed-in email. The cast fails the test if
     * the state has no "moods" array.
     */
    private fun moods(): List<JsonObject> = (StubServer.state(email)["moods"] as JsonArray).map { it.jsonObject }

    /**
     * Every call starts a fresh journal activity. Tests reopen it after the flow finishes so the
     * month view reloads the saved entries.
     */
    private fun journal(): MoodJournalActivity =
        AppRunner.start(Intent(app, MoodJournalActivity::class.java)) as MoodJournalActivity

    /** The view of the step fragment MoodFlowActivity shows. */
    private fun step(flow: Activity) =
        (flow as MoodFlowActivity).supportFragmentManager.findFragmentById(R.id.container_fragment)!!

    /**
     * Requires both the expected step class and a resumed fragment, so later clicks and view
     * lookups hit a step that is attached and ready.
     */
    private fun waitForStep(flow: Activity, cls: Class<*>) = AppRunner.waitUntil { cls.isInstance(step(flow)) && step(flow).isResumed }

    /**
     * Waits until the view is shown and enabled, then looks the step up again before clicking,
     * because the step fragment may have been replaced while waiting. The final idle lets the
     * click's effects run.
     */
    private fun stepClick(flow: Activity, id: Int) {
        AppRunner.waitUntil { step(flow).requireView().findViewById<View>(id).let { it.isShown && it.isEnabled } }
        step(flow).requireView().findViewById<View>(id).performClick()
        AppRunner.idle()
    }

    /**
     * Collects text depth-first from every TextView under the given view. Visibility is not
     * checked, so hidden TextViews count too, and views that are neither TextView nor ViewGroup
     * add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Returns the tag row at an adapter position in the step's rv_items list. It waits for a view
     * holder to exist, which only happens once that position is laid out; scroll far rows into
     * range first.
     */
    private fun tagAt(flow: Activity, position: Int): View {
        val rv = step(flow).requireView().findViewById<RecyclerView>(R.id.rv_items)
        AppRunner.waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The journal's new-entry button opens the flow on its mood step. */
    private fun newEntry(journal: MoodJournalActivity): Activity {
        // The activity AppRunner.follow returns is asserted to be the flow, and the flow is only
        // handed back once its first step has resumed.
        AppRunner.click(journal, R.id.btn_new_entry)
        val flow = AppRunner.follow(journal, quietMillis = 1000)
        assertTrue("$flow", flow is MoodFlowActivity)
        AppRunner.waitUntil { step(flow).isResumed }
        return flow
    }

    /** From the journal: new entry, the preselected mood, no emotions; lands on the areas step. */
    private fun newEntryOnItsAreasStep(journal: MoodJournalActivity): Activity {
        // Continue accepts the mood the flow preselects. On the emotions step, Skip moves the same
        // fragment to its areas mode, shown by isEmotion turning false rather than by a new
        // fragment class.
        val flow = newEntry(journal)
        stepClick(flow, R.id.button_continue)
        waitForStep(flow, MoodEmotionsAndAreasFragment::class.java)
        stepClick(flow, R.id.button_skip)
        AppRunner.waitUntil { (step(flow) as? MoodEmotionsAndAreasFragment)?.isEmotion == false }
        return flow
    }

    /** The month page's entry that shows [text]. */
    private fun entryShowing(pager: ViewPager2, text: String): View {
        // Only children currently laid out in rv_mood_entries are searched. first throws if none
        // of them shows the text.
        val entries = pager.findViewById<RecyclerView>(R.id.rv_mood_entries)
        return (0 until entries.childCount).map { entries.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /** From the journal: new entry, GOOD, the first two emotions, no areas, [details]; lands on the summary. */
    private fun createEntry(journal: MoodJournalActivity, details: String): Activity {
        val flow = newEntry(journal)
        // setCurrentItem with smoothScroll false jumps straight to GOOD's page, so the flow's mood
        // is GOOD before Continue is pressed.
        step(flow).requireView().findViewById<ViewPager2>(R.id.vp_moods)
            .setCurrentItem(MoodStore.MOOD_RESOURCES.indexOfFirst { it.mood == Mood.GOOD }, false)
        AppRunner.idle()
        stepClick(flow, R.id.button_continue)
        waitForStep(flow, MoodEmotionsAndAreasFragment::class.java)
        // Positions 0 and 1 are clicked, which the first test expects to match the first two
        // entries of Emotion.getAllFor(Mood.GOOD).
        tagAt(flow, 0).performClick(); AppRunner.idle()
        tagAt(flow, 1).performClick(); AppRunner.idle()
        stepClick(flow, R.id.button_continue)
        AppRunner.waitUntil { (step(flow) as? MoodEmotionsAndAreasFragment)?.isEmotion == false }
        stepClick(flow, R.id.button_skip)
        waitForStep(flow, MoodDetailsFragment::class.java)
        step(flow).requireView().findViewById<TextView>(R.id.et_details).text = details
        AppRunner.idle()
        stepClick(flow, R.id.button_submit)
        waitForStep(flow, MoodSummaryFragment::class.java)
        return flow
    }

    /**
     * Waits for a dialog with the tag to be held by the activity's manager or by a fragment's
     * child or parent manager, then clicks a view inside that dialog's window.
     */
    private fun dialogClick(activity: Activity, tag: String, id: Int) {
        val fm = (activity as MoodFlowActivity).supportFragmentManager
        AppRunner.waitUntil { fm.fragments.any { it.tag == tag } || fm.fragments.flatMap { f -> f.childFragmentManager.fragments + f.parentFragmentManager.fragments }.any { it.tag == tag } }
        val dialog = (fm.findFragmentByTag(tag) ?: fm.fragments.firstNotNullOf { it.childFragmentManager.findFragmentByTag(tag) }) as DialogFragment
        dialog.requireDialog().findViewById<View>(id).performClick()
        AppRunner.idle()
    }

    @Test
    fun entryWithMoodTwoEmotionsAndTextShowsInCalendarListAndOnTheStandIn() {
        AppRunner.signInToHome()
        val flow = createEntry(journal(), "A calm walk")
        // single() also asserts that exactly one entry was stored.
        val saved = moods().single()
        assertEquals("good", saved["todaysFeeling"]!!.jsonPrimitive.content)
        // Emotions are compared by key and in order, so the stored array must list them in the
        // order they were picked.
        assertEquals(Emotion.getAllFor(Mood.GOOD).take(2).map { it.key }, saved["emotions"]!!.jsonArray.map { it.jsonPrimitive.content })
        assertEquals("A calm walk", saved["reasonForTodaysFeeling"]!!.jsonPrimitive.content)
        // The summary keeps Done on screen below the entry's (scrolling) details.
        assertTrue(AppRunner.reachable(step(flow).requireView().findViewById(R.id.button_done)))
        // Done must finish the flow activity rather than leave it on the summary.
        stepClick(flow, R.id.button_done)
        assertTrue(flow.isFinishing)

        val journal = journal()
        val pager = journal.findViewById<ViewPager2>(R.id.vp_moods_month)
        AppRunner.waitUntil { texts(pager).contains("A calm walk") }
        // The month's whole day grid is on the page, and the entry below it can be scrolled to.
        val grid = pager.findViewById<RecyclerView>(R.id.calendarRecyclerView)
        // Requiring childCount to equal itemCount means every day cell of the month is laid out at
        // once, none left out for recycling.
        AppRunner.waitUntil { grid.childCount > 0 && grid.childCount == grid.adapter!!.itemCount }
        // getGlobalVisibleRect is true when any part is visible, so matching heights is what shows
        // the whole grid is on screen vertically.
        assertTrue(Rect().let { grid.getGlobalVisibleRect(it) && it.height() == grid.height })
        assertTrue(AppRunner.reachable(entryShowing(pager, "A calm walk")))
        // Switching to the list hides the month pager (GONE) and shows the list container. This
        // changes the stored preference that the @After method puts back.
        AppRunner.click(journal, R.id.button_change_view)
        AppRunner.waitUntil { journal.findViewById<View>(R.id.cl_list_container).isShown && pager.visibility == View.GONE }
        AppRunner.waitUntil { texts(journal.findViewById(R.id.rv_list_mood_entries)).contains("A calm walk") }
    }

    @Test
    fun theLastAreaOfLifeCanBeScrolledToAndPickedAndContinueSavesItWithTheEntry() {
        AppRunner.signInToHome()
        val flow = newEntryOnItsAreasStep(journal())
        assertTrue(AppRunner.reachable(step(flow).requireView().findViewById(R.id.button_skip)))
        // The last area is scrolled into range first, because tagAt can only return a row that has
        // been laid out.
        val last = AreaOfLife.all.lastIndex
        step(flow).requireView().findViewById<RecyclerView>(R.id.rv_items).scrollToPosition(last)
        AppRunner.idle()
        tagAt(flow, last).let { assertTrue(AppRunner.reachable(it)); it.performClick() }
        AppRunner.idle()
        // Continue only appears after an area is picked, so the test waits for it to be shown
        // before checking that it can be reached.
        val continueButton = step(flow).requireView().findViewById<View>(R.id.button_continue)
        AppRunner.waitUntil { continueButton.isShown }
        assertTrue(AppRunner.reachable(continueButton))
        stepClick(flow, R.id.button_continue)
        waitForStep(flow, MoodDetailsFragment::class.java)
        step(flow).requireView().findViewById<TextView>(R.id.et_details).text = "Too much scrolling"
        AppRunner.idle()
        stepClick(flow, R.id.button_submit)
        waitForStep(flow, MoodSummaryFragment::class.java)
        // Only the picked last area's key is stored. Skipping emotions on the earlier step adds
        // nothing to this array.
        assertEquals(listOf(AreaOfLife.all.last().key), moods().single()["areasOfLife"]!!.jsonArray.map { it.jsonPrimitive.content })
    }

    @Test
    fun anEmptyJournalShowsTheEmptyMonthWhoseBenefitsButtonOpensTheBenefitsPage() {
        AppRunner.signInToHome()
        val journal = journal()
        val pager = journal.findViewById<ViewPager2>(R.id.vp_moods_month)
        // The empty-month view lives inside the pager's page, so it is found through the pager and
        // may be null until that page is laid out.
        AppRunner.waitUntil { pager.findViewById<View>(R.id.tv_no_entries)?.isShown == true }
        pager.findViewById<View>(R.id.btn_mj_benefits_on_empty).performClick()
        AppRunner.idle()
        assertTrue(AppRunner.follow(journal, quietMillis = 1000) is MoodJournalBenefitsActivity)
    }

    @Test
    fun monthNavigationReachesTheMonthOfTheOldestEntry() {
        AppRunner.signInToHome()
        // Day 10 exists in every month, and noon UTC keeps the timestamp on that calendar date for
        // zones up to twelve hours either side of UTC.
        val old = java.time.LocalDate.now(java.time.ZoneOffset.UTC).minusMonths(2).withDayOfMonth(10)
        // The entry is written straight into StubServer before the journal opens, so the journal's
        // first load already holds an entry two months back.
        StubServer.user(email).moods["old"] =
            JsonObject(mapOf("uuid" to "old", "todaysFeeling" to "bad", "createdOn" to "${old}T12:00:00Z").mapValues { JsonPrimitive(it.value) })
        val journal = journal()
        val pager = journal.findViewById<ViewPager2>(R.id.vp_moods_month)
        val previous = journal.findViewById<View>(R.id.button_calendar_previous)
        val title = journal.findViewById<TextView>(R.id.tv_month_header)
        AppRunner.waitUntil { previous.isShown }
        val thisMonth = title.text.toString()
        repeat(2) { AppRunner.click(journal, R.id.button_calendar_previous) }
        // Pages count back from the current month at index 0. Two clicks back reach index 2, the
        // oldest entry's month, where the previous button is hidden because there is nothing
        // older. One click forward (index 1) shows it again.
        AppRunner.waitUntil { pager.currentItem == 2 && !previous.isShown && title.text.toString() != thisMonth }
        AppRunner.click(journal, R.id.button_calendar_next)
        AppRunner.waitUntil { pager.currentItem == 1 && previous.isShown }
    }

    @Test
    fun anEntryOpenedFromTheJournalIsEditedThenDeleted() {
        AppRunner.signInToHome()
        // Done closes the creating flow before the journal is opened again.
        createEntry(journal(), "First words").also { stepClick(it, R.id.button_done) }
        val journal = journal()
        val pager = journal.findViewById<ViewPager2>(R.id.vp_moods_month)
        AppRunner.waitUntil { texts(pager).contains("First words") }
        entryShowing(pager, "First words").performClick()
        AppRunner.idle()
        // Tapping an entry in the month list opens the flow straight on its summary step instead
        // of the mood step.
        val flow = AppRunner.follow(journal, quietMillis = 1000)
        assertTrue("$flow", flow is MoodFlowActivity)
        waitForStep(flow, MoodSummaryFragment::class.java)

        stepClick(flow, R.id.btn_edit)
        step(flow).requireView().findViewById<TextView>(R.id.et_details).text = "Second thoughts"
        AppRunner.idle()
        stepClick(flow, R.id.btn_details_save)
        // Saving is checked through StubServer's stored entry, waiting because the save completes
        // after the click.
        AppRunner.waitUntil { moods().single()["reasonForTodaysFeeling"]!!.jsonPrimitive.content == "Second thoughts" }
        // Cleared and saved, the details are cleared on the stand-in too.
        stepClick(flow, R.id.btn_edit)
        step(flow).requireView().findViewById<TextView>(R.id.et_details).text = ""
        AppRunner.idle()
        stepClick(flow, R.id.btn_details_save)
        // A missing key, a null or an empty string all count as cleared.
        AppRunner.waitUntil { moods().single()["reasonForTodaysFeeling"]?.jsonPrimitive?.contentOrNull.isNullOrEmpty() }

        AppRunner.click(flow, R.id.btn_delete)
        dialogClick(flow, "deleteMoodEntryDialog", R.id.button_yes)
        // The entry must be gone from StubServer and the flow must be finishing before the test
        // passes.
        AppRunner.waitUntil { moods().isEmpty() && flow.isFinishing }
    }

    @Test
    fun closingAnUnfinishedEntryOffersToSaveIt() {
        AppRunner.signInToHome()
        val flow = newEntry(journal())
        stepClick(flow, R.id.button_continue)
        waitForStep(flow, MoodEmotionsAndAreasFragment::class.java)
        AppRunner.click(flow, R.id.close_btn)
        // Saving from the close dialog keeps the entry at the point reached, here the preselected
        // mood with no emotions.
        dialogClick(flow, "saveMoodEntryDialog", R.id.button_yes)
        AppRunner.waitUntil { moods().size == 1 && flow.isFinishing }
    }

    @Test
    fun inspireMeAsksForTheAIOptInThenWritesAPromptQuestion() {
        AppRunner.signInToHome()
        val flow = newEntryOnItsAreasStep(journal())
        stepClick(flow, R.id.button_skip)
        waitForStep(flow, MoodDetailsFragment::class.java)
        // The magic button starts the inspire-me prompt, which first needs the user to opt in to
        // AI prompts.
        stepClick(flow, R.id.button_magic)
        // The opt-in popup: its secondary button opts in.
        dialogClick(flow, "AiOptInDialog", R.id.button_no)
        // Opting in must reach the profile StubServer keeps, where the flag's primitive content
        // reads "true".
        AppRunner.waitUntil { StubServer.state(email)["profile"]!!.jsonObject["aIPromptsOptedIn"]?.jsonPrimitive?.content == "true" }
        // The stand-in's GrowthBook serves "journal-direct-questions": the first question goes straight into the details.
        val details = step(flow).requireView().findViewById<TextView>(R.id.et_details)
        // A question written into the details begins with "* ", so that prefix marks the prompt's
        // arrival.
        AppRunner.waitUntil { details.text.startsWith("* ") }
        // The prompt must come from a request that StubServer recorded, not from text the app
        // holds locally.
        assertTrue(StubServer.state(email)["promptRequests"]!!.jsonArray.isNotEmpty())
        // Cleared, the question is not kept: skip saves the entry without details.
        details.text = ""
        AppRunner.idle()
        stepClick(flow, R.id.button_skip)
        waitForStep(flow, MoodSummaryFragment::class.java)
        assertTrue(moods().single()["reasonForTodaysFeeling"]?.jsonPrimitive?.contentOrNull.isNullOrEmpty())
    }

    @Test
    fun aReminderSetSchedulesAnAlarmWhoseNotificationOpensANewEntryOverTheJournalThenIsCancelled() {
        AppRunner.signInToHome()
        // Granting the permission up front keeps the notification from being blocked when the
        // alarm fires.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val reminder = AppRunner.start(ReminderActivity.getIntent(app, ReminderType.MoodJournal.value()), quietMillis = 500)
        reminder.findViewById<SwitchMaterial>(R.id.switch_enable_reminder).isChecked = true
        AppRunner.idle()
        // Each setter changes the picker's time, and the idle lets its change listener run before
        // Save is pressed.
        reminder.findViewById<TimePicker>(R.id.reminder_time_picker).apply { hour = 9; minute = 30 }
        AppRunner.idle()
        AppRunner.click(reminder, R.id.button_reminder_save)
        assertTrue(reminder.isFinishing)

        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm
        assertNotNull(alarm)
        assertEquals(AlarmManager.RTC_WAKEUP, alarm!!.type)
        // 86,400,000 ms is 24 × 60 × 60 × 1000, so the alarm repeats once a day.
        assertEquals(86_400_000L, alarm.interval)
        // Calendar.getInstance uses the default time zone, so 9:30 is checked as local time.
        val fires = java.util.Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(9, fires[java.util.Calendar.HOUR_OF_DAY])
        assertEquals(30, fires[java.util.Calendar.MINUTE])

        // Sending the alarm's PendingIntent delivers it the way the system would when the alarm
        // fires, which should post the mood-journal notification.
        alarm.operation!!.send()
        AppRunner.idle()
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(LocalRemindersBroadcastReceiver.NOTIFICATION_MOOD_JOURNAL_ID)
        assertNotNull(notification)
        assertEquals(LocalRemindersBroadcastReceiver.NOTIFICATION_MOOD_JOURNAL_CHANNEL_ID, notification.channelId)
        val opens = shadowOf(notification.contentIntent).savedIntents.map { it.component!!.className }
        // The content intent holds two intents in order: the journal below and the flow on top, so
        // leaving the new entry returns to the journal.
        assertEquals(listOf(MoodJournalActivity::class.java.name, MoodFlowActivity::class.java.name), opens)

        val again = AppRunner.start(ReminderActivity.getIntent(app, ReminderType.MoodJournal.value()), quietMillis = 500)
        val switch = again.findViewById<SwitchMaterial>(R.id.switch_enable_reminder)
        // The reopened screen must load the saved reminder, so the switch starting checked shows
        // the earlier save was kept.
        AppRunner.waitUntil { switch.isChecked }
        switch.isChecked = false
        AppRunner.idle()
        AppRunner.click(again, R.id.button_reminder_save)
        // Saving with the switch off must cancel the alarm, leaving none scheduled.
        AppRunner.waitUntil { shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm == null }
    }
}
