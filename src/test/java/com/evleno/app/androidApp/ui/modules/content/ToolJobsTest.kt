/*
 * Runs tools and a meditation through MultiStepExerciseBaseActivity and checks the StubServer
 * state of the account after each flow. completedTool is shared setup: it syncs with
 * DiscoverJobsTest.discover, answers the three text steps of one tool and follows to whatever
 * screen comes next, which several tests then use. Tests that open the meditation first make
 * AudioService bindable, since Robolectric binds no service by itself. The After hook destroys
 * that service controller along with every activity a test started. sheet waits for a fragment
 * under a tag to show before handing back its view.
 */
package com.evleno.app.androidApp.ui.modules.content

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.discover.DiscoverJobsTest
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ToolFeedbackActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.stub.StubServer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Player
import androidx.media3.ui.PlayerControlView
import com.evleno.app.androidApp.utils.audio.AudioService
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.ui.modules.discover.view.ContentActivity
import com.evleno.app.androidApp.ui.modules.discover.view.DiscoveryActivity
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.android.controller.ServiceController
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Jobs 18–21: tools and exercises, notes, history log, feedback. */
@RunWith(RobolectricTestRunner::class)
class ToolJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() {
        AppRunner.closeAll()
        // Null when the test never bound the service, so only tests that called
        // audioServiceBindable destroy one.
        audioService?.destroy()
    }

    /**
     * Null-safe: an id missing from the current layout counts as not shown.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id)?.let { it.isShown } == true

    /**
     * Unlike AppRunner.click, waits until the view is shown and does not check that it is enabled.
     */
    private fun tap(activity: Activity, id: Int) {
        AppRunner.waitUntil { shown(activity, id) }
        activity.findViewById<View>(id).performClick()
        AppRunner.idle()
    }

    /** Synced, then the worry journal answered step by step; returns the screen it lands on. */
    private fun completedTool(): Activity {
        DiscoverJobsTest.discover()
        val tool = AppRunner.start(MultiStepExerciseBaseActivity.getIntent(app, "tool-worry-journal"))
        for (answer in listOf("a deadline", "my plan", "start early")) {
            // Waits for the step's title as well as the field, so the answer goes into a step
            // whose content has loaded.
            AppRunner.waitUntil { shown(tool, R.id.et_text_input) && tool.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
            AppRunner.type(tool, R.id.et_text_input, answer)
            tap(tool, R.id.button_continue)
        }
        // The screen after the last answer; the tests expect ToolFeedbackActivity.
        return AppRunner.follow(tool)
    }

    /**
     * single() fails unless the account holds exactly one exercise run.
     */
    private fun run() = StubServer.state("ann@example.com")["exerciseRuns"]!!.jsonArray.single().jsonObject

    /**
     * The tools field as JSON text, so a content id can be found with contains.
     */
    private fun favourites() = StubServer.state("ann@example.com")["profile"]!!.jsonObject["tools"].toString()

    /** The view of the sheet [activity] shows under [tag] (content reminders, notes, history log). */
    private fun sheet(activity: Activity, tag: String = "ContentPushNotificationsFragment"): View {
        val fm = (activity as FragmentActivity).supportFragmentManager
        // Fails after waitUntil's timeout if no fragment with that tag has a shown view.
        AppRunner.waitUntil { fm.findFragmentByTag(tag)?.view?.isShown == true }
        return fm.findFragmentByTag(tag)!!.requireView()
    }

    @Test
    fun toolCompletesWithItsAnswersOnTheStandIn() {
        assertTrue(completedTool() is ToolFeedbackActivity)
        // Each run() call reads the server state again; "completed" is compared as JSON text, so
        // only a boolean true matches.
        assertTrue(run().toString(), run().toString().contains("start early") && run()["completed"].toString() == "true")
    }

    @Test
    fun toolOpensOnItsIntroIsBookmarkedThereAndRunsOn() {
        DiscoverJobsTest.discover()
        val tool = AppRunner.start(MultiStepExerciseBaseActivity.getIntent(app, "tool-weekly-priorities"))
        AppRunner.waitUntil { shown(tool, R.id.btn_start_exercise) && tool.findViewById<TextView>(R.id.tv_description).text.isNotEmpty() }
        val bookmark = tool.findViewById<ImageView>(R.id.button_bookmark)
        // drawable.current is the drawable a state-dependent image shows right now; it is kept so
        // the identity check after tapping can see the image change.
        val unmarked = bookmark.drawable?.current
        assertTrue("the bookmark shows an image", unmarked != null && AppRunner.reachable(bookmark))
        tap(tool, R.id.button_bookmark)
        // Waits for both the selected state on screen and the id in the profile's tools.
        AppRunner.waitUntil { bookmark.isSelected && favourites().contains("tool-weekly-priorities") }
        assertTrue("the bookmark's image changes when tapped", bookmark.drawable.current !== unmarked)
        tap(tool, R.id.btn_start_exercise)
        for (answer in listOf("the report", "draft it on Monday")) {
            AppRunner.waitUntil { shown(tool, R.id.et_text_input) && tool.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
            AppRunner.type(tool, R.id.et_text_input, answer)
            tap(tool, R.id.button_continue)
        }
        assertTrue(AppRunner.follow(tool) is ToolFeedbackActivity)
    }

    @Test
    fun bookmarkedToolAndMeditationShowAsFavouritesOnDiscover() {
        DiscoverJobsTest.discover()
        audioServiceBindable()
        // Maps each content id to a view that shows once its screen has loaded; the meditation
        // screen has no start button, so its finish button is used.
        val bookmarked = mapOf("tool-weekly-priorities" to R.id.btn_start_exercise, "med-body-scan" to R.id.button_finish)
        for ((id, loaded) in bookmarked) {
            val content = AppRunner.start(MultiStepExerciseBaseActivity.getIntent(app, id))
            AppRunner.waitUntil { shown(content, loaded) }
            tap(content, R.id.button_bookmark)
            AppRunner.waitUntil { content.findViewById<View>(R.id.button_bookmark).isSelected }
        }
        val discover = AppRunner.start(DiscoveryActivity.getIntent(app))
        // The set of favourites on the shelf must equal the two bookmarked ids exactly, with none
        // missing and none extra.
        AppRunner.waitUntil { DiscoverJobsTest.shelf(discover, R.id.rv_discovery_new_releases).filter { it.isFavourite }.map { it.id }.toSet() == bookmarked.keys }
    }

    @Test
    fun feedbackIsSavedOnTheRun() {
        val feedback = completedTool()
        // The default tag names the reminders sheet shown over the feedback screen; it is
        // dismissed before a rating is tapped.
        sheet(feedback).findViewById<View>(R.id.button_no_thanks).performClick()
        AppRunner.idle()
        tap(feedback, R.id.button_great)
        tap(feedback, R.id.btn_finish)
        assertTrue(AppRunner.follow(feedback) is ContentActivity)
        // Tapping button_great is expected to be stored as very_helpful.
        assertEquals(run().toString(), "very_helpful", run()["feedback"]!!.jsonPrimitive.content)
    }

    @Test
    fun contentRemindersOptInIsSavedOnTheProfile() {
        // Opting in on the reminders sheet is expected to set contentReminderOptedIn to true on
        // the profile.
        sheet(completedTool()).findViewById<View>(R.id.button_get_reminders).performClick()
        AppRunner.waitUntil { StubServer.state("ann@example.com")["profile"]!!.jsonObject["contentReminderOptedIn"].toString() == "true" }
    }

    @Test
    fun historyLogListsAPastRun() {
        completedTool()
        val tool = AppRunner.start(MultiStepExerciseBaseActivity.getIntent(app, "tool-worry-journal"))
        // On a tool this button opens the history log sheet; on the meditation the same id opens
        // the notes sheet.
        tap(tool, R.id.button_historical_log)
        val log = sheet(tool, "ExerciseLogEntryFragment")
        // Counts adapter items rather than child views, so entries count whether or not they have
        // been laid out.
        AppRunner.waitUntil { (log.findViewById<RecyclerView>(R.id.rv_logs)?.adapter?.itemCount ?: 0) > 0 }
    }

    private var audioService: ServiceController<AudioService>? = null

    private fun audioServiceBindable() {
        audioService = AppRunner.bindAudioService()
    }

    /** Reopens the notes sheet and opens its first note. */
    private fun firstNote(meditation: Activity): View {
        // Waits for the previous notes sheet to be gone, so sheet() returns the newly opened one
        // and not the one still closing.
        AppRunner.waitUntil { (meditation as FragmentActivity).supportFragmentManager.findFragmentByTag("ExerciseNotesBottomSheetFragment") == null }
        tap(meditation, R.id.button_historical_log)
        val notes = sheet(meditation, "ExerciseNotesBottomSheetFragment")
        AppRunner.waitUntil { (notes.findViewById<RecyclerView>(R.id.rv_notes)?.childCount ?: 0) > 0 }
        notes.findViewById<RecyclerView>(R.id.rv_notes).getChildAt(0).performClick()
        // The delete button shows once a note is open.
        AppRunner.waitUntil { notes.findViewById<View>(R.id.btn_delete)?.isShown == true }
        return notes
    }

    /**
     * The account's notes as JSON text, searched with contains.
     */
    private fun savedNotes() = StubServer.state("ann@example.com")["notes"].toString()

    @Test
    fun noteIsAddedEditedAndDeleted() {
        DiscoverJobsTest.discover()
        audioServiceBindable()
        val meditation = AppRunner.start(MultiStepExerciseBaseActivity.getIntent(app, "med-body-scan"))
        tap(meditation, R.id.button_historical_log)
        val notes = sheet(meditation, "ExerciseNotesBottomSheetFragment")
        AppRunner.waitUntil { notes.findViewById<View>(R.id.btn_new)?.isShown == true } // no notes yet: the empty state's button
        notes.findViewById<View>(R.id.btn_new).performClick()
        AppRunner.waitUntil { notes.findViewById<View>(R.id.et_note)?.isShown == true }
        // Sets the text directly, with no typing events.
        notes.findViewById<TextView>(R.id.et_note).text = "breathe slower"
        notes.findViewById<View>(R.id.btn_save_note).performClick()
        AppRunner.waitUntil { savedNotes().contains("breathe slower") }
        // the sheet closes on save; reopened, the note is edited, then deleted after the alert's confirmation
        var note = firstNote(meditation)
        note.findViewById<View>(R.id.btn_edit_note).performClick()
        note.findViewById<TextView>(R.id.et_note).text = "breathe out longer"
        note.findViewById<View>(R.id.btn_save_note).performClick()
        // An edit replaces the note's text, so the old wording must be gone from the saved notes.
        AppRunner.waitUntil { savedNotes().contains("breathe out longer") && !savedNotes().contains("breathe slower") }
        note = firstNote(meditation)
        // the alert cancelled once comes again on the next tap
        val before = ShadowDialog.getLatestDialog()
        note.findViewById<View>(R.id.btn_delete).performClick()
        AppRunner.waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it !== before } }
        val cancelled = ShadowDialog.getLatestDialog() as AlertDialog
        // In this alert the positive button keeps the note; deleting it again must open a new
        // alert.
        cancelled.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        note.findViewById<View>(R.id.btn_delete).performClick()
        AppRunner.waitUntil { ShadowDialog.getLatestDialog().let { it is AlertDialog && it !== cancelled } }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRunner.waitUntil { !savedNotes().contains("breathe out longer") }
    }

    @Test
    fun meditationAudioPlaysAndFinishes() {
        DiscoverJobsTest.discover()
        audioServiceBindable()
        val meditation = AppRunner.start(MultiStepExerciseBaseActivity.getIntent(app, "med-body-scan"))
        // Reads the player on each call, since the view has no player until the audio service has
        // connected.
        val player = { meditation.findViewById<PlayerControlView>(R.id.player_view).player }
        AppRunner.waitUntil { player()?.playbackState == Player.STATE_READY }
        player()!!.play()
        // Either state is enough: short audio may already have ended before it is seen playing.
        AppRunner.waitUntil { player()!!.isPlaying || player()!!.playbackState == Player.STATE_ENDED }
        tap(meditation, R.id.button_finish)
        assertTrue(AppRunner.follow(meditation) is ToolFeedbackActivity)
        assertTrue(run().toString(), run()["completed"].toString() == "true")
    }
}
