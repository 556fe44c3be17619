/*
 * Shows the mood journal benefits screen with Compose and connects it to two view models. One
 * sends a close action that finishes the activity; the other holds the reminder button state. The
 * screen reads the reminder-set state flow and passes button taps to the reminder view model,
 * whose emitted actions each start the reminder settings screen. Both action flows are collected
 * only while the activity is resumed, and the reminder time is reloaded on every resume.
 */
package com.evleno.app.androidApp.ui.modules.mood.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evleno.app.androidApp.ui.modules.settings.ReminderActivity
import com.evleno.app.androidApp.utils.notifications.ReminderButtonViewModelFactory
import com.evleno.app.shared.viewModel.MoodJournalReminderButtonViewModel
import com.evleno.app.shared.viewModel.ReminderButtonViewModel
import com.evleno.app.shared.viewModel.moodJournal.MoodJournalViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MoodJournalBenefitsActivity : ComponentActivity() {
    private val viewModel: MoodJournalViewModel by viewModels()
    /**
     * The factory marks this reminder view model with the benefits screen as the place it was
     * opened from.
     */
    private val reminderButtonViewModel: MoodJournalReminderButtonViewModel by viewModels {
        ReminderButtonViewModelFactory(reminderSource = ReminderButtonViewModel.OpenedFrom.MoodJournalBenefits)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            MoodJournalBenefitsView(
                isReminderSetStateFlow = reminderButtonViewModel.isReminderSet,
                onSetReminder = { reminderButtonViewModel.openReminderPage() },
                onBack = { onBackPressedDispatcher.onBackPressed() }
            )
        }

        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the reminder screen that this activity
        // starts.
        reminderButtonViewModel.refreshReminderTime()
    }

    private fun observeData() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels this collection when the activity leaves the resumed state
            // and starts it again on the next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    viewModel.actions.collectLatest {
                        // Only the close action is handled here; any other action is ignored.
                        when (it) {
                            is MoodJournalViewModel.Action.CloseMoodJournalBenefits -> finish()
                            else -> Unit
                        }
                    }
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                launch {
                    reminderButtonViewModel.actions.collectLatest {
                        // Each emitted action opens the reminder screen for that action's reminder
                        // type.
                        val intent = ReminderActivity.getIntent(this@MoodJournalBenefitsActivity, it.reminderType.value())
                        startActivity(intent)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extras for callers that start this screen.
         */
        fun getIntent(context: Context): Intent = Intent(context, MoodJournalBenefitsActivity::class.java)
    }
}
