/*
 * Shows the notification settings screen, with a session notification switch, a content
 * notification switch and rows that open the meditation and mood journal reminder pages. onCreate
 * inflates the layout and then runs observeData and setupUI, so every lazily looked-up view exists
 * before it is touched. observeData starts coroutines tied to lifecycleScope, some restarted on
 * each RESUMED state and some run once, and attaches a state observer to NotificationsViewModel.
 * Switch and click listeners are only attached when that state reaches Success. onResume asks both
 * reminder view models to refresh their times, and the two permission dialogs send the user to the
 * system notification settings page for this package.
 */
package com.evleno.app.androidApp.ui.modules.settings

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evleno.app.androidApp.R
import com.evleno.app.shared.Platform
import com.evleno.app.shared.SharedRes
import com.evleno.app.shared.viewModel.ContentPushNotificationsViewModel
import com.evleno.app.shared.viewModel.DailyMeditationReminderButtonViewModel
import com.evleno.app.shared.viewModel.MoodJournalReminderButtonViewModel
import com.evleno.app.shared.viewModel.NotificationsViewModel
import com.evleno.app.shared.viewModel.ReminderButtonViewModel
import com.evleno.app.shared.viewModel.settings.NotificationSettingsViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ManageNotificationsActivity : AppCompatActivity() {

    /**
     * Assigned in observeData during onCreate; showEnableNotificationsDialog reads it, so it must
     * not be called before onCreate has run.
     */
    internal lateinit var viewModel: NotificationsViewModel

    internal val settingsViewModel: NotificationSettingsViewModel by viewModels()

    /**
     * Built on first access through the given provider instead of the default factory; the mood
     * journal and content view models below work the same way.
     */
    internal val meditationReminderButtonViewModel: DailyMeditationReminderButtonViewModel by viewModels {
        MeditationReminderButtonViewModelProvider()
    }

    internal val moodJournalReminderButtonViewModel: MoodJournalReminderButtonViewModel by viewModels {
        MoodJournalReminderButtonViewModelProvider()
    }

    internal val contentPushNotificationsViewModel: ContentPushNotificationsViewModel by viewModels {
        ContentPushViewModelFactoryProvider()
    }

    /**
     * Each lazy lookup below runs findViewById on first access, so it only finds the view after
     * setContentView has run.
     */
    private val progressBar: ConstraintLayout by lazy { findViewById(R.id.progress_bar_loading_view) }
    private val toolbarTitle: TextView by lazy { findViewById(R.id.toolbar_title) }
    internal val sessionNotificationsSwitch: SwitchMaterial by lazy { findViewById(R.id.switch_session_notifications) }
    internal val meditationStatusTextView: AppCompatTextView by lazy { findViewById(R.id.meditation_status) }
    internal val moodJournalStatusTextView: AppCompatTextView by lazy { findViewById(R.id.mood_journal_status) }
    private val meditationReminderContainer: ConstraintLayout by lazy { findViewById(R.id.meditation_reminder_layout) }
    private val moodJournalReminderContainer: ConstraintLayout by lazy { findViewById(R.id.mood_journal_reminder_layout) }
    internal val contentNotificationsSwitch: SwitchMaterial by lazy { findViewById(R.id.switch_content_notifications) }
    private val contentNotificationsDescription: AppCompatTextView by lazy { findViewById(R.id.tv_content_description) }

    companion object {
        /**
         * Gives callers an explicit intent for opening this screen, with no extras.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, ManageNotificationsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_manage_notifications)

        findViewById<Toolbar?>(R.id.toolbar)?.apply {
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            // The toolbar's up arrow behaves like the system back action.
            setNavigationOnClickListener { onBackPressed() }
        }

        // observeData assigns viewModel and starts the observers; setupUI then fills in the static
        // texts.
        observeData()
        setupUI()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from a reminder page, so the status texts show
        // times that may have just been changed.
        meditationReminderButtonViewModel.refreshReminderTime()
        moodJournalReminderButtonViewModel.refreshReminderTime()
    }

    private fun setupUI() {
        // Each text comes from the shared string resources through a new Platform instance.
        toolbarTitle.text = Platform().getString(SharedRes.strings.settings_item_manage_notifications_label)
        contentNotificationsDescription.text = Platform().getString(SharedRes.strings.settings_notifications_content_description)
        contentNotificationsSwitch.text = Platform().getString(SharedRes.strings.settings_notifications_content_title)
    }

    /**
     * Observes notification state and wires up the notification switches and the
     * reminder containers once the state has loaded.
     */
    private fun observeData() {
        lifecycleScope.launch {
            // Runs once: the content switch is checked only when content reminders and app
            // notifications are both enabled. For example, with content reminders on and
            // notifications off, it ends up unchecked.
            val contentRemindersEnabled = contentPushNotificationsViewModel.areContentRemindersEnabled()
            contentNotificationsSwitch.isChecked = if (!contentRemindersEnabled) {
                false
            } else {
                settingsViewModel.areNotificationsEnabled()
            }
        }

        lifecycleScope.launch {
            // The block restarts each time the screen resumes, for example after the user comes
            // back from system settings.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // This can only turn the switch off, never on: with notifications off, true &&
                // false gives false; with them on, the current state is kept.
                settingsViewModel.areNotificationsEnabled().let { areNotificationsEnabled ->
                    sessionNotificationsSwitch.isChecked = areNotificationsEnabled && sessionNotificationsSwitch.isChecked
                }
            }
        }

        lifecycleScope.launch {
            // collectLatest drops an action that is still being handled when a newer one arrives.
            contentPushNotificationsViewModel.actions.collectLatest { action ->
                when (action) {
                    is ContentPushNotificationsViewModel.Action.ShowNotificationPermissionDialog -> {
                        // Not cancelable, so the user must pick a button. The positive button
                        // opens this app's notification settings page, and the negative one only
                        // closes the dialog.
                        AlertDialog.Builder(this@ManageNotificationsActivity, R.style.DialogStyle)
                            .setTitle(R.string.settings_meditation_reminder_dialog_title)
                            .setMessage(R.string.settings_meditation_reminder_dialog_body_text)
                            .setPositiveButton(R.string.settings_meditation_reminder_dialog_enable_button) { _, _ ->
                                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                                    putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                                }
                                startActivity(intent)
                            }
                            .setNegativeButton(R.string.settings_meditation_reminder_dialog_cancel_button) { _, _ ->
                            }
                            .setCancelable(false)
                            .create()
                            .show()
                    }
                }
            }
        }

        // The observer hides the progress bar for every state and shows it again for Unknown and
        // Loading, so an Error leaves the bar hidden and the screen as it was.
        viewModel = ViewModelProvider(this).get(NotificationsViewModel::class.java).apply {
            addStateObserver { state ->
                progressBar.visibility = View.GONE
                when (state) {
                    is NotificationsViewModel.State.Success -> {
                        // Clearing the listener first means setting isChecked from the loaded
                        // state does not call updatePushNotifications. The listener is then
                        // attached again so that only user changes are sent.
                        sessionNotificationsSwitch.setOnCheckedChangeListener { _, _ -> }
                        sessionNotificationsSwitch.isChecked = state.sessionNotificationsEnabled
                        sessionNotificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
                            lifecycleScope.launch {
                                updatePushNotifications(isChecked)
                            }
                        }

                        // Each Success replaces the previous listener instead of adding another
                        // one; the content switch is not detached first.
                        contentNotificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
                            lifecycleScope.launch {
                                observeNotificationsSwitch(isChecked)
                            }
                        }

                        // The reminder rows react to taps only after the first Success, so they do
                        // nothing while loading.
                        meditationReminderContainer.setOnClickListener {
                            meditationReminderButtonViewModel.openReminderPage()
                        }
                        moodJournalReminderContainer.setOnClickListener {
                            moodJournalReminderButtonViewModel.openReminderPage()
                        }
                    }

                    NotificationsViewModel.State.Unknown,
                    NotificationsViewModel.State.Loading -> {
                        progressBar.visibility = View.VISIBLE
                    }
                    is NotificationsViewModel.State.Error -> {}
                }
            }
        }

        observeDailyMeditationReminderData()
        observeMJReminderButtonData()
    }

    private fun observeDailyMeditationReminderData() {
        // Status and actions are collected in separate launches because repeatOnLifecycle does not
        // return until the lifecycle is destroyed, so a second call in the same coroutine would
        // never run.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Runs while the screen is resumed, is cancelled on pause and starts again on the
                // next resume.
                observeMeditationReminderStatus()
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeMeditationReminderActions()
            }
        }
    }

    private fun observeMJReminderButtonData() {
        // Uses the same two-launch pattern as the meditation reminder, with the mood journal
        // observers.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeMoodJournalButtonTimeDetails()
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeMoodJournalReminderActions()
            }
        }
    }

    /**
     * Opens the reminder page, passing the reminder type as its value() form.
     */
    internal fun startReminderActivity(action: ReminderButtonViewModel.OpenReminderAction) {
        startActivity(
            ReminderActivity.getIntent(
                context = this,
                reminderType = action.reminderType.value()
            )
        )
    }

    /**
     * Like the content permission dialog, but the settings intent also carries the daily
     * meditation channel id.
     */
    internal fun showEnableNotificationsDialog() {
        AlertDialog.Builder(this, R.style.DialogStyle)
            .setTitle(R.string.settings_meditation_reminder_dialog_title)
            .setMessage(R.string.settings_meditation_reminder_dialog_body_text)
            .setPositiveButton(R.string.settings_meditation_reminder_dialog_enable_button) { _, _ ->
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                    // The channel id comes from LocalRemindersBroadcastReceiver.
                    putExtra(Settings.EXTRA_CHANNEL_ID, LocalRemindersBroadcastReceiver.NOTIFICATION_DAILY_MEDITATION_CHANNEL_ID)
                }
                startActivity(intent)
            }
            .setNegativeButton(R.string.settings_meditation_reminder_dialog_cancel_button) { _, _ ->
                viewModel.refresh()
            }
            .setCancelable(false)
            .create()
            .show()
    }
}
