package com.evleno.app.androidApp.ui.modules.content.view.feedback

import android.view.View
import com.evleno.app.androidApp.ui.components.utils.ErrorMessages
import com.evleno.app.androidApp.ui.shared.customview.ColorSnackbar
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ContentPushNotificationsViewModel
import com.evleno.app.shared.viewModel.FeedbackViewModel
import kotlinx.coroutines.flow.collectLatest

/**
 * Each collect function suspends until its flow completes, so calling them one after another in a
 * single coroutine would hold back the later collectors.
 */
class ToolFeedbackActivity {
    private suspend fun collectUserName() {
        // The header template is chosen from isMeditation() again on every emission, and the user
        // name fills its only argument.
        userViewModel.userName.collect { userName ->
            messageHeader.text = if (isMeditation()) Platform().getString(SharedRes.strings.meditations_exercise_feedback_message_header, listOf(userName)) else Platform().getString(SharedRes.strings.reflections_exercise_feedback_message_header, listOf(userName))
        }
    }

    private suspend fun collectFeedbackLoading() {
        // GONE also removes the bar from the layout, which INVISIBLE would not.
        feedbackViewModel.showLoading.collect { isLoading ->
            progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    private suspend fun collectPushActions() {
        contentPushNotificationsViewModel.actions.collectLatest { action ->
            when(action) {
                is ContentPushNotificationsViewModel.Action.UserOpenedSettings -> openPushNotificationsScreen()
                is ContentPushNotificationsViewModel.Action.UserSetReminderSuccessfully -> ColorSnackbar.makePositive(this, Platform().getString(SharedRes.strings.content_reminder_success_prompt), 5000L).show()
            }
        }
    }

    private suspend fun collectPushErrors() {
        contentPushNotificationsViewModel.error.collectLatest { error ->
            // 0 stands for "no error"
            if(error != null && error != 0)
                // A null error is skipped the same way as 0.
                ColorSnackbar.makeNegative(this, ErrorMessages.getText(this, error), 5000L).show()
        }
    }
    private suspend fun collectFeedbackActions() {
        feedbackViewModel.actions.collectLatest { action ->
            when(action) {
                is FeedbackViewModel.Action.FeedbackSent -> closeFeedbackActivity()
                is FeedbackViewModel.Action.ShowContentPushNotificationsPage -> openPushNotificationsScreen()
            }
        }
    }
}
