package com.evleno.app.androidApp.ui.modules.roundtables

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.roundtables.view.HowRoundtablesWorkBottomSheet
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesActivity
import com.evleno.app.androidApp.ui.modules.roundtables.view.RoundtablesEventsActivity
import com.evleno.stub.StubServer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 29: roundtables list, event details, register and unregister, learn more. */
@RunWith(RobolectricTestRunner::class)
class RoundtablesJobsTest {
    private val email = "ann@example.com"

    private fun registrations() = (StubServer.state(email)["roundtables"] as JsonArray).map { it.jsonObject }

    private fun list(activity: Activity, id: Int): RecyclerView {
        AppRunner.waitUntil { activity.findViewById<RecyclerView>(id)?.findViewHolderForAdapterPosition(0) != null }
        return activity.findViewById(id)
    }

    private fun roundtables(): Activity {
        return AppRunner.start(RoundtablesActivity.getIntent(AppRunner.signInToHome()))
    }

    @Test
    fun listShowsTheStandInsRoundtables() {
        val screen = roundtables()
        val rv = list(screen, R.id.roundtables_rv)
        val titles = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.tv_title)?.text?.toString() }
        assertTrue(titles.toString(), "Stress at work" in titles)
    }

    @Test
    fun registerThenUnregisterChangesTheRegistrationOnTheStandIn() {
        val screen = roundtables()
        list(screen, R.id.roundtables_rv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        val event = AppRunner.follow(screen)
        assertTrue(event is RoundtablesEventsActivity)
        list(event, R.id.roundtable_events_rv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        AppRunner.waitUntil { registrations().any { it["status"]!!.jsonPrimitive.content == "REGISTERED" } }
        // registered: the same button asks before unregistering; the dialog's secondary button confirms
        AppRunner.waitUntil { (event as FragmentActivity).supportFragmentManager.findFragmentByTag("customDialogTag") != null }
        (event as FragmentActivity).supportFragmentManager.findFragmentByTag("customDialogTag").let { (it as DialogFragment).dismiss() }
        AppRunner.idle()
        list(event, R.id.roundtable_events_rv).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_action).performClick()
        AppRunner.waitUntil { event.supportFragmentManager.findFragmentByTag("customDialogTag")?.view != null }
        event.supportFragmentManager.findFragmentByTag("customDialogTag")!!.requireView().findViewById<View>(R.id.button_cancel).performClick()
        AppRunner.waitUntil { registrations().single()["status"]!!.jsonPrimitive.content != "REGISTERED" }
    }

    @Test
    fun learnMoreOpens() {
        val screen = roundtables()
        AppRunner.click(screen, R.id.learn_about_btn)
        AppRunner.waitUntil { (screen as FragmentActivity).supportFragmentManager.fragments.any { it is HowRoundtablesWorkBottomSheet } }
    }
}
