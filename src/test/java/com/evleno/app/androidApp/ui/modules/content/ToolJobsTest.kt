package com.evleno.app.androidApp.ui.modules.content

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.discover.DiscoverJobsTest
import com.evleno.app.androidApp.ui.modules.content.view.feedback.ToolFeedbackActivity
import com.evleno.app.androidApp.ui.modules.content.view.multistep.MultiStepExerciseBaseActivity
import com.evleno.stub.StubServer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Jobs 18–21: tools and exercises, notes, history log, feedback. */
@RunWith(RobolectricTestRunner::class)
class ToolJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id)?.let { it.isShown } == true

    private fun tap(activity: Activity, id: Int) {
        AppRunner.waitUntil { shown(activity, id) }
        activity.findViewById<View>(id).performClick()
        AppRunner.idle()
    }

    @Test
    fun toolCompletesWithItsAnswersOnTheStandIn() {
        DiscoverJobsTest.discover()
        val tool = AppRunner.start(MultiStepExerciseBaseActivity.getIntent(app, "tool-worry-journal"))
        for (answer in listOf("a deadline", "my plan", "start early")) {
            AppRunner.waitUntil { shown(tool, R.id.et_text_input) && tool.findViewById<TextView>(R.id.tv_title).text.isNotEmpty() }
            AppRunner.type(tool, R.id.et_text_input, answer)
            tap(tool, R.id.button_continue)
        }
        val feedback = AppRunner.follow(tool)
        assertTrue(feedback is ToolFeedbackActivity)
        val run = StubServer.state("ann@example.com")["exerciseRuns"]!!.jsonArray.single().jsonObject
        assertTrue(run.toString(), run.toString().contains("start early") && run["completed"].toString() == "true")
    }
}
