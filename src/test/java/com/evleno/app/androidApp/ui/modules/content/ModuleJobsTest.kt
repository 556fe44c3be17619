/*
 * Drives lesson and program screens through AppRunner and checks what StubServer records for the
 * account. Each test first calls DiscoverJobsTest.discover(), then starts a screen by intent and
 * follows the activities it starts. stepThrough answers, picks or continues page by page until the
 * lesson starts another activity, and returns that activity. Assertions read the account's server
 * state through moduleRun or StubServer.state; one also reads the local module database through
 * the DI container. The After hook destroys every activity a test started, so the next test begins
 * with none still running.
 */
package com.evleno.app.androidApp.ui.modules.content

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ProgramFeedbackActivity
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentMenuFragment
import com.evleno.app.androidApp.ui.modules.content.view.program.ProgramEntryActivity
import com.evleno.app.androidApp.ui.modules.discover.DiscoverJobsTest
import com.evleno.app.shared.data.local.ModuleDatabase
import com.evleno.app.shared.di.GlobalInjector
import com.evleno.stub.StubServer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Jobs 16–17: programs and module lessons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class ModuleJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = AppRunner.closeAll()

    /** Steps through a lesson the way a user does: answers what asks for text, picks the first option offered, continues, waits for the next page. */
    private fun stepThrough(lesson: Activity): Activity {
        // Peeks rather than takes, so the queued intent stays for AppRunner.follow to consume;
        // taking it with nextStartedActivity would leave follow nothing to create.
        fun started() = shadowOf(lesson).peekNextStartedActivity() != null
        // Null-safe: an id absent from the current page counts as not shown.
        fun shown(id: Int) = lesson.findViewById<View>(id)?.isShown == true
        val buttons = listOf(R.id.button_continue, R.id.button_next)
        val options = listOf(R.id.rv_choices, R.id.rv_answers)
        // At most 30 rounds. A lesson that has started no activity by then is returned itself, so
        // the caller's type check sees the lesson instead of the loop running on.
        repeat(30) {
            // Fills a visible text field before anything else, so a page that asks for text has an
            // answer before its button is clicked.
            lesson.findViewById<TextView>(R.id.et_text_input)?.takeIf { it.isShown }?.let { AppRunner.type(lesson, R.id.et_text_input, "an answer") }
            // Fails after waitUntil's default 15 s if the page shows no button, no option list and
            // starts nothing.
            AppRunner.waitUntil { started() || buttons.any(::shown) || options.any(::shown) }
            if (started()) return AppRunner.follow(lesson)
            if (buttons.none(::shown)) { // a choice or rating page: Continue or Next shows once an option is picked
                // If both lists are shown, rv_choices wins because it comes first in options.
                val list = lesson.findViewById<RecyclerView>(options.first(::shown))
                AppRunner.waitUntil { list.childCount > 0 }
                // Picks the first option; the next round then finds Continue or Next shown.
                list.getChildAt(0).performClick()
                AppRunner.idle()
                // Only ends this round and goes on to the next; it does not return from
                // stepThrough.
                return@repeat
            }
            val next = buttons.first(::shown)
            // Keeps the button's view so a new page is recognised by identity: the wait ends once
            // the id lookup gives a different view or none.
            val page = lesson.findViewById<View>(next)
            AppRunner.click(lesson, next)
            AppRunner.waitUntil { started() || lesson.findViewById<View>(next) !== page }
        }
        return lesson
    }

    @Test
    fun standaloneLessonStepsThroughAndCompletes() {
        DiscoverJobsTest.discover()
        val lesson = AppRunner.start(ModuleContentActivity.getIntentForModule(app, "mod-sleep-better"))
        val feedback = stepThrough(lesson)
        assertTrue(feedback.javaClass.name, feedback is ProgramFeedbackActivity)
        // The first lesson is expected to record all 6 of its exercises as completed along with a
        // completion date.
        val run = moduleRun("mod-sleep-better")
        assertTrue(run.toString(), run["completedOn"]!!.jsonPrimitive.content.isNotEmpty() &&
            run["exercisesCompleted"]!!.jsonArray.size == 6)

        // a lesson with multiple choice and rating steps, opened at its second step from its content menu
        val stress = AppRunner.start(ModuleContentActivity.getIntentForModule(app, "mod-stress-basics"))
        val fm = (stress as FragmentActivity).supportFragmentManager
        AppRunner.waitUntil { fm.findFragmentByTag("ex-stress-intro")?.isResumed == true }
        // Both the close and the content-menu buttons must have an image set.
        assertTrue(listOf(R.id.close_button, R.id.button_content_menu).all { stress.findViewById<ImageView>(it).drawable != null })
        AppRunner.click(stress, R.id.button_content_menu)
        // Waits for at least 2 section rows, so that the row at index 1 exists when it is clicked.
        AppRunner.waitUntil { (fm.findFragmentByTag(ModuleContentMenuFragment::class.java.name)?.view?.findViewById<RecyclerView>(R.id.rv_sections)?.childCount ?: 0) > 1 }
        fm.findFragmentByTag(ModuleContentMenuFragment::class.java.name)!!.requireView().findViewById<RecyclerView>(R.id.rv_sections).getChildAt(1).performClick()
        // Clicking the row at index 1 opens the lesson's second step, whose fragment is tagged
        // ex-stress-theory.
        AppRunner.waitUntil { fm.findFragmentByTag("ex-stress-theory")?.isResumed == true }
        val stressFeedback = stepThrough(stress)
        assertTrue(stressFeedback.javaClass.name, stressFeedback is ProgramFeedbackActivity)
        // The answers are read as JSON text, so contains matches the choice ids, the rating id and
        // the typed answer anywhere in it.
        val answers = moduleRun("mod-stress-basics")["answers"].toString()
        assertTrue(answers, listOf("tense-shoulders", "racing-thoughts", "rate-overwhelmed", "an answer").all { answers.contains(it) })
        // the rating step is stored with its focus topics and without step ids
        val check = GlobalInjector.container.di.direct.instance<ModuleDatabase>().getSingleModuleExercise("ex-stress-check")
        // An empty stepExerciseIds string is how the row stores having no step ids.
        assertEquals(listOf("stress", ""), listOf(check.focusTopics, check.stepExerciseIds))
        AppRunner.click(stressFeedback, R.id.button_very_helpful)
        AppRunner.click(stressFeedback, R.id.button_send)
        AppRunner.waitUntil { moduleRun("mod-stress-basics")["feedback"]!!.jsonPrimitive.content.isNotEmpty() }
        // After sending, Done replaces Send on the feedback screen.
        AppRunner.waitUntil { stressFeedback.findViewById<View>(R.id.button_done).isShown && !stressFeedback.findViewById<View>(R.id.button_send).isShown }
    }

    /**
     * single() fails when no run, or more than one run, has this id.
     */
    private fun moduleRun(id: String) = StubServer.state("ann@example.com")["moduleRuns"]!!.jsonArray
        .map { it.jsonObject }.single { it["id"]!!.jsonPrimitive.content == id }

    @Test
    fun programStartsWithHealthConsentAndOpensItsFirstLesson() {
        DiscoverJobsTest.discover()
        val program = AppRunner.start(ProgramEntryActivity.getIntent(app, "prog-stress-less"))
        // The start button must be both shown and enabled before it is checked for reachability
        // and clicked.
        AppRunner.waitUntil { program.findViewById<View>(R.id.btn_start_training).let { it.isShown && it.isEnabled } }
        assertTrue(AppRunner.reachable(program.findViewById(R.id.btn_start_training)))
        AppRunner.click(program, R.id.btn_start_training)
        // Starting a program first asks for health-data consent; the positive button accepts, and
        // the lesson follows.
        AppRunner.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val lesson = AppRunner.follow(program)
        assertTrue(lesson.javaClass.name, lesson is ModuleContentActivity)
        val state = StubServer.state("ann@example.com")
        // Exactly one training must exist, and it must name the program.
        assertTrue(state.toString(), state["trainings"]!!.jsonArray.single().toString().contains("prog-stress-less") &&
            state["profile"]!!.jsonObject["healthDataConsentOn"]!!.jsonPrimitive.content.isNotEmpty())
    }

    @Test
    fun bookmarkingAProgramMakesItAFavourite() {
        DiscoverJobsTest.discover()
        val program = AppRunner.start(ProgramEntryActivity.getIntent(app, "prog-stress-less"))
        AppRunner.waitUntil { program.findViewById<View>(R.id.btn_start_training).isShown }
        val pages = program.findViewById<ViewPager2>(R.id.vp_entry_content)
        // Moves to page 1 before bookmarking; the test checks that the bookmark click leaves the
        // pager on that page.
        pages.currentItem = 1 // on the lessons page
        AppRunner.click(program, R.id.button_bookmark)
        AppRunner.waitUntil { program.findViewById<View>(R.id.button_bookmark).isSelected }
        assertEquals(1, pages.currentItem)
        val tools = StubServer.state("ann@example.com")["profile"]!!.jsonObject["tools"].toString()
        assertTrue(tools, tools.contains("prog-stress-less"))
    }
}
