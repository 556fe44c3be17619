/*
 * Shows the two notification switches and keeps them in step with the notification view model's
 * state. onCreate binds the views and registers the state observer. onResume asks for a refresh,
 * and each Success state rewrites both switches. The session switch turns pushes on or off. If the
 * state says notifications are not allowed, it opens a dialog leading to system settings instead.
 * The meditation switch never toggles itself; releasing a touch on it opens the reminder screen.
 */
package com.evleno.app.androidApp.ui.settings

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evleno.app.androidApp.R
import com.evleno.app.shared.viewModel.NotificationsViewModel

class ManageNotificationsActivity : AppCompatActivity() {
    /**
     * Assigned in observeData during onCreate, which must run before onResume reads it.
     */
    private lateinit var viewModel: NotificationsViewModel

    /**
     * These lazy lookups resolve on first use, so they must not be read before setContentView.
     */
    private val progressBar: ConstraintLayout by lazy {
        findViewById(R.id.progress_bar_loading_view)
    }
    private val toolbarTitle: TextView by lazy {
        findViewById(R.id.toolbar_title)
    }
    private val sessionNotificationsSwitch: SwitchMaterial by lazy {
        findViewById(R.id.switch_session_notifications)
    }
    private val meditationReminderSwitch: SwitchMaterial by lazy {
        findViewById(R.id.switch_meditation_reminder)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings_manage_notifications)

        findViewById<Toolbar>(R.id.toolbar)?.apply {
            setSupportActionBar(this)

            // show back button
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }

        setupUI()
        observeData()
    }

    private fun setupUI() {
        toolbarTitle.text = getString(R.string.settings_item_manage_notifications_label)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume picks up changes made in system settings or the reminder
        // screen while this screen was hidden.
        viewModel.refresh()
    }

    private fun observeData() {
        viewModel = ViewModelProvider(this).get(NotificationsViewModel::class.java)
        viewModel.addStateObserver {
            uiState ->
            progressBar.visibility = View.GONE
            when (uiState) {
                is NotificationsViewModel.State.Unknown, is NotificationsViewModel.State.Loading -> {
                    progressBar.visibility = View.VISIBLE
                }
                is NotificationsViewModel.State.Success -> {
                    // The listener is detached before setting isChecked, so showing the stored
                    // value does not fire enable or disable.
                    sessionNotificationsSwitch.setOnCheckedChangeListener { _, _ -> }
                    sessionNotificationsSwitch.isChecked = uiState.sessionNotificationsEnabled
                    // The new listener captures this particular uiState, so notificationsAllowed
                    // is the value from the latest Success.
                    sessionNotificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            if (!uiState.notificationsAllowed) {
                                // The switch stays checked here until a later refresh rewrites it
                                // from the state.
                                showEnableNotificationsDialog()
                            } else {
                                viewModel.enablePushNotifications()
                            }
                        } else {
                            viewModel.disablePushNotifications()
                        }
                    }

                    meditationReminderSwitch.apply {
                        setOnCheckedChangeListener { _, _ -> }
                        isChecked = uiState.meditationNotificationsEnabled
                        // Consuming ACTION_UP stops the tap from becoming a click, so the switch
                        // never flips locally. Its checked value comes only from the state.
                        setOnTouchListener { _, event ->
                            if (event.action == MotionEvent.ACTION_UP) {
                                startActivity(MeditationReminderActivity.getIntent(this@ManageNotificationsActivity))
                                true
                            } else false
                        }
                    }
                }
                else -> {}
            }
        }
    }

    private fun showEnableNotificationsDialog() {
        AlertDialog.Builder(this, R.style.DialogStyle)
            .setTitle(R.string.settings_meditation_reminder_dialog_title)
            .setMessage(R.string.settings_meditation_reminder_dialog_body_text)
            .setPositiveButton(R.string.settings_meditation_reminder_dialog_enable_button) { _, _ ->
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                        putExtra(Settings.EXTRA_CHANNEL_ID, DailyMeditationReceiver.NOTIFICATION_CHANNEL_ID)
                    }
                } else {
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", packageName, null)
                        // The new-task flags are set only on this older branch.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    }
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

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, ManageNotificationsActivity::class.java)
        }
    }
}
