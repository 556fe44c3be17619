/*
 * Drives the support-chat flow end to end under Robolectric: a signed-in user opens Settings, taps
 * the chat row and lands in DixaConversationActivity. DixaStubServer records each sent message per
 * email. The helpers chain in order: settings() resets the stub server and signs in before
 * starting Settings, clickChat() finds the row by its title text, and openChat() follows the
 * started activity. The first test then feeds an FCM token and an agent-reply push through the
 * messaging service, and checks both the conversation view and the posted notification. The second
 * checks that a dialog shows instead of the chat when notifications are disabled.
 */
package com.evleno.app.androidApp.ui.modules.settings

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belretec.messenger.DixaConversationActivity
import com.belretec.messenger.DixaStubServer
import com.evleno.app.androidApp.AppRunner
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.ui.modules.home.view.HomeActivity
import com.evleno.app.androidApp.utils.FirebaseMessagingServiceImplementation
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 30e: chat with support, through Settings and the chat stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val email = "ann@example.com"

    /**
     * Resets DixaStubServer first so that conversations, tokens and pushes from earlier tests
     * cannot break the size and single() checks below.
     */
    private fun settings(): Activity {
        DixaStubServer.reset()
        AppRunner.signInToHome()
        return AppRunner.start(Intent(app, SettingsActivity::class.java))
    }

    private fun clickChat(s: Activity) {
        // Only rows currently attached as children are searched, so the chat row must be laid out;
        // first() throws if no row carries that title.
        val list = s.findViewById<RecyclerView>(R.id.rv_preferences)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_title)?.text?.toString() == "Settings items chat" }.performClick()
        AppRunner.idle()
    }

    private fun openChat(s: Activity): DixaConversationActivity {
        clickChat(s)
        // follow returns the activity started from s, and the assertion message prints whatever
        // was opened if it is not the conversation screen.
        val chat = AppRunner.follow(s)
        assertTrue("$chat", chat is DixaConversationActivity)
        return chat as DixaConversationActivity
    }

    /**
     * Keeps only children tagged as messages, so other views in the list are skipped, and reads
     * each one's tagged text view in on-screen order.
     */
    private fun shown(c: DixaConversationActivity): List<String> = (0 until c.messagesView.childCount)
        .map { c.messagesView.getChildAt(it) }.filter { it.tag == DixaConversationActivity.TAG_MESSAGE }
        .map { (it.findViewWithTag<View>(DixaConversationActivity.TAG_MESSAGE_TEXT) as TextView).text.toString() }

    @Test
    fun messageReachesSupportAndTheReplyComesBackByPush() {
        val s = settings()
        var chat = openChat(s)
        chat.inputView.setText("My reminders stopped")
        chat.sendButton.performClick()
        // Sending is asynchronous, so the test polls until the server holds exactly one message
        // for this email before it checks the sender name.
        AppRunner.waitUntil { DixaStubServer.conversation(email).size == 1 }
        assertEquals("Ann", DixaStubServer.conversation(email).single().name)
        chat.finish()
        // A fresh conversation screen must show the message sent from the finished one.
        chat = openChat(s)
        AppRunner.waitUntil { shown(chat) == listOf("My reminders stopped") }

        // FCM's part: the token reaches the chat server, support's reply comes back as a push.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(FirebaseMessagingServiceImplementation::class.java).create().get()
        service.onNewToken("fcm-chat-token")
        // Registration is asynchronous; waiting until the server maps the token to this email lets
        // the reply below produce the single push read on the next line.
        AppRunner.waitUntil { DixaStubServer.tokens["fcm-chat-token"] == email }
        DixaStubServer.postAgentReply(email, "We are looking into it", "Maria")
        // The push recorded by the server is rebuilt as a RemoteMessage from its data map, so the
        // service gets that payload as its input.
        service.onMessageReceived(RemoteMessage.Builder("dixa@fcm").setData(DixaStubServer.pushes.single().data).build())
        AppRunner.waitUntil { shown(chat) == listOf("My reminders stopped", "We are looking into it") }
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // single() also proves the reply produced exactly one notification, titled with the
        // agent's name.
        assertEquals("Maria", shadowOf(nm.allNotifications.single()).contentTitle.toString())

        // Another push is not the messenger's: the app shows its own notification.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            // Carries notification title and body fields but no messenger data, so the service
            // must route it to the app's own channel.
            putString("gcm.n.e", "1"); putString("gcm.n.title", "News"); putString("gcm.n.body", "New program")
        }))
        val news = nm.allNotifications.single { shadowOf(it).contentTitle.toString() == "News" }
        assertEquals(FirebaseMessagingServiceImplementation.NOTIFICATION_CHANNEL_ID, news.channelId)
        // Two in total: the agent-reply notification and this one.
        assertEquals(2, nm.allNotifications.size)
    }

    @Test
    fun chatWithNotificationsOffAsksToEnableThem() {
        val s = settings()
        // Disabled after sign-in and before the click, so the chat row's check is the one that
        // sees notifications off.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        clickChat(s)
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        // Nothing was started, so the chat screen did not open behind the dialog.
        assertEquals(null, shadowOf(s).nextStartedActivity)
    }
}
