package com.evleno.app.androidApp.ui.modules.content

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ProgramFeedbackActivity
import com.evleno.app.androidApp.ui.modules.content.view.module.ModuleContentActivity
import com.evleno.app.androidApp.ui.modules.content.view.program.ProgramEntryActivity
import com.evleno.app.androidApp.ui.modules.discover.DiscoverJobsTest
import com.evleno.stub.StubServer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 16–17: programs and module lessons. */
@RunWith(RobolectricTestRunner::class)
class ModuleJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun close() = AppRunner.closeAll()

    /** Steps through a lesson the way a user does: answers what asks for text, continues, waits for the next page. */
    private fun stepThrough(lesson: Activity): Activity {
        fun started() = shadowOf(lesson).peekNextStartedActivity() != null
        fun shown(id: Int) = lesson.findViewById<View>(id)?.isShown == true
        val buttons = listOf(R.id.button_continue, R.id.button_next)
        repeat(20) {
            lesson.findViewById<TextView>(R.id.et_text_input)?.takeIf { it.isShown }?.let { AppRunner.type(lesson, R.id.et_text_input, "an answer") }
            AppRunner.waitUntil { started() || buttons.any(::shown) }
            if (started()) return AppRunner.follow(lesson)
            val next = buttons.first(::shown)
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
        val run = StubServer.state("ann@example.com")["moduleRuns"]!!.jsonArray.single().jsonObject
        assertTrue(run.toString(), run["completedOn"]!!.jsonPrimitive.content.isNotEmpty() &&
            run["exercisesCompleted"]!!.jsonArray.size == 6)
    }

    @Test
    fun programStartsWithHealthConsentAndOpensItsFirstLesson() {
        DiscoverJobsTest.discover()
        val program = AppRunner.start(ProgramEntryActivity.getIntent(app, "prog-stress-less"))
        AppRunner.waitUntil { program.findViewById<View>(R.id.btn_start_training).let { it.isShown && it.isEnabled } }
        AppRunner.click(program, R.id.btn_start_training)
        AppRunner.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val lesson = AppRunner.follow(program)
        assertTrue(lesson.javaClass.name, lesson is ModuleContentActivity)
        val state = StubServer.state("ann@example.com")
        assertTrue(state.toString(), state["trainings"]!!.jsonArray.single().toString().contains("prog-stress-less") &&
            state["profile"]!!.jsonObject["healthDataConsentOn"]!!.jsonPrimitive.content.isNotEmpty())
    }

    @Test
    fun bookmarkingAProgramMakesItAFavourite() {
        DiscoverJobsTest.discover()
        val program = AppRunner.start(ProgramEntryActivity.getIntent(app, "prog-stress-less"))
        AppRunner.waitUntil { program.findViewById<View>(R.id.btn_start_training).isShown }
        AppRunner.click(program, R.id.button_bookmark)
        AppRunner.waitUntil { program.findViewById<View>(R.id.button_bookmark).isSelected }
        val tools = StubServer.state("ann@example.com")["profile"]!!.jsonObject["tools"].toString()
        assertTrue(tools, tools.contains("prog-stress-less"))
    }
}
