/*
 * Lets the user turn a one-time training reminder on or off, pick its date and time, and then
 * schedules or cancels an alarm to match. Callers build the launch intent with getIntent. Its
 * extras feed lazy fields that supply the view model factory and the receiver's pending intent.
 * Each Reminder state from the view model rebinds the switch, the time button and the save button.
 * The time button runs a date picker and then a time picker, both writing into selectedTime, which
 * the save button reads. Saving first cancels the existing alarm and stored time, schedules a new
 * alarm only while the switch is on, and then closes the screen.
 */
package com.evleno.app.androidApp.ui.settings

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.evleno.app.androidApp.R
import com.evleno.app.androidApp.utils.AndroidLogger
import com.evleno.app.shared.viewModel.TrainingReminderViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TrainingReminderActivity : AppCompatActivity() {
    companion object {
        private const val KEY_USER_NAME = "userName"
        private const val KEY_TRAINING_ID = "trainingId"
        private const val KEY_MODULE_ID = "moduleId"
        private const val KEY_MODULE_NAME = "moduleName"

        /**
         * Full month name, two-digit day, a literal separator, then 24-hour time. For example, 5
         * March at 08:30 renders as "March 05 | 08:30" in an English locale.
         */
        private const val DATE_TIME_PATTERN = "MMMM dd | HH:mm"

        /**
         * Evaluated on each read, so it holds the current day's date at 08:30:00.
         * Milliseconds keep whatever the clock had. Every screen with no saved reminder starts
         * from the current day at that time.
         */
        private val defaultTime: Date
            get() = Calendar.getInstance().let { instance ->
                instance[Calendar.HOUR_OF_DAY] = 8 // 8am
                instance[Calendar.MINUTE] = 30 //30min
                // Seconds are zeroed so the default has the same shape as a time chosen in the
                // time picker.
                instance[Calendar.SECOND] = 0
                instance.time
            }

        /**
         * A missing extra is read back later as an empty string, so every field should be passed.
         */
        fun getIntent(context: Context, userName: String, trainingId: String, moduleId: String, moduleName: String): Intent {
            return Intent(context, TrainingReminderActivity::class.java).apply {
                putExtra(KEY_USER_NAME, userName)
                putExtra(KEY_TRAINING_ID, trainingId)
                putExtra(KEY_MODULE_ID, moduleId)
                putExtra(KEY_MODULE_NAME, moduleName)
            }
        }

        /**
         * Turns a stored epoch into a Date, and null means no saved reminder. For example, at
         * 14:00 a null value yields today at 08:30, which is already past.
         */
        private fun getDateFromTimeEpoch(timeMillis: Long?): Date {
            return timeMillis?.let { currentTime ->
                Calendar.getInstance().let { cal ->
                    cal.timeInMillis = currentTime
                    cal.time
                }
            } ?: defaultTime
        }
    }

    /**
     * The factory reads trainingId and moduleId lazily from the intent. viewModels builds the view
     * model on first access, which happens in observeData.
     */
    private val viewModel: TrainingReminderViewModel by viewModels {
        TrainingReminderViewModelFactory(trainingId, moduleId)
    }

    /**
     * Overwritten by every Reminder state and by a confirmed time pick, and read only by the save
     * button.
     */
    private var selectedTime: Date = defaultTime

    /**
     * These lazy lookups resolve against the content view, so they must not be touched before
     * setContentView.
     */
    private val progressBar: View by lazy { findViewById(R.id.progress_bar_loading_view) }
    private val toolbarTitle: TextView by lazy { findViewById(R.id.toolbar_title) }
    private val moduleNameTextView: AppCompatTextView by lazy { findViewById(R.id.tv_module_name) }
    private val reminderSwitch: SwitchMaterial by lazy { findViewById(R.id.switch_enable_reminder) }
    private val reminderTimeButton: MaterialButton by lazy { findViewById(R.id.button_set_time) }
    private val reminderSaveButton: MaterialButton by lazy { findViewById(R.id.button_reminder_save) }

    // Get user name from intent extras
    private val userName: String by lazy {
        intent.extras?.getString(KEY_USER_NAME) ?: ""
    }

    private val moduleId: String by lazy {
        intent.extras?.getString(KEY_MODULE_ID) ?: ""
    }

    private val trainingId: String by lazy {
        intent.extras?.getString(KEY_TRAINING_ID) ?: ""
    }

    private val moduleName: String by lazy {
        intent.extras?.getString(KEY_MODULE_NAME) ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupUI and observeData, whose lazy views need this layout.
        setContentView(R.layout.activity_settings_training_reminder)

        // Setup toolbar
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        // The toolbar is optional in the layout. When present, its up arrow behaves like back.
        toolbar?.let {
            setSupportActionBar(it)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            it.setNavigationOnClickListener { onBackPressed() }
        }

        setupUI()
        observeData()
    }

    private fun setupUI() {
        // Set toolbar title
        toolbarTitle.text = getString(R.string.settings_training_reminder_title)
    }

    private fun observeData() {
        // Observe the view model state
        viewModel.addStateObserver { state ->
            // Show or hide progress bar
            progressBar.isVisible = state == TrainingReminderViewModel.State.Unknown || state == TrainingReminderViewModel.State.Loading

            // Check if the state is loaded
            if (state is TrainingReminderViewModel.State.Reminder) {
                // Each new Reminder state resets selectedTime, so a picked but unsaved time is
                // discarded.
                selectedTime = getDateFromTimeEpoch(state.reminderTimeMillis)

                // Set listened to null initially to prevent it from triggering onCheckChangeListener
                reminderSwitch.setOnCheckedChangeListener(null)

                // Toggle the switch based on the reminder value. If not null, then there's an existing alarm
                reminderSwitch.isChecked = state.reminderTimeMillis != null

                // Add listener to handle check state
                reminderSwitch.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked && !state.notificationsEnabled) {
                        // When notifications are off, turning the switch on opens the dialog
                        // instead of revealing the time button. The switch itself stays checked.
                        showEnableNotificationsDialog()
                    } else {
                        // Show the button if checked, else hide.
                        reminderTimeButton.visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
                    }
                }

                // Populate training name
                moduleNameTextView.text = moduleName

                // Populate text button
                reminderTimeButton.visibility = if (reminderSwitch.isChecked) View.VISIBLE else View.INVISIBLE
                reminderTimeButton.text = getFormattedDateAndTimeString(selectedTime)
                reminderTimeButton.setOnClickListener {
                    // The pickers edit this copy, so dismissing either picker leaves selectedTime
                    // unchanged.
                    val cal = Calendar.getInstance()
                    cal.time = selectedTime
                    showDatePicker(cal)
                }


                // Removal always runs first, so saving with the switch off simply clears the
                // reminder.
                reminderSaveButton.setOnClickListener {
                    // Remove previous training reminder
                    removeReminder()

                    // Adds new training reminder on the given selectedTime timestamp with use of alarm manager
                    // If not check (turned off), then cancel previous training reminder
                    if (reminderSwitch.isChecked) {
                        // For example, choosing 19:05 on 5 March schedules an alarm at that
                        // wall-clock time.
                        setOneTimeReminder(selectedTime)
                    }

                    // Closes the screen whether or not a new alarm was set.
                    finish()
                }
            }
        }
    }

    /**
     * On API 26 and later, the dialog opens the notification settings for the named channel, and
     * older versions open the app details screen. Cancel asks the view model to refresh the
     * reminder.
     */
    private fun showEnableNotificationsDialog() {
        AlertDialog.Builder(this, R.style.DialogStyle)
                .setCancelable(false)
                .setTitle(R.string.settings_meditation_reminder_dialog_title)
                .setMessage(R.string.settings_meditation_reminder_dialog_body_text)
                .setPositiveButton(R.string.settings_meditation_reminder_dialog_enable_button) { _, _ ->
                    val intent: Intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                            putExtra("android.provider.extra.APP_PACKAGE", packageName)
                            putExtra("android.provider.extra.CHANNEL_ID", "com.evleno.DAILY_MEDITATION")
                        }
                    } else {
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // The app details screen only resolves with a package URI
                            data = Uri.fromParts("package", packageName, null)
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        }
                    }
                    startActivity(intent)
                }
                .setNegativeButton(R.string.settings_meditation_reminder_dialog_cancel_button) { _, _ ->
                    viewModel.refreshTrainingReminder()
                }
                .create()
                .show()
    }

    /**
     * The second step of the picker chain, seeded with the calendar's hour and minute and using
     * the device's 12- or 24-hour setting. Only confirming this dialog commits a new selectedTime.
     */
    private fun showTimePicker(initTimeCalendar: Calendar) {
        TimePickerDialog(
                this,
                R.style.DialogStyle,
                { _, hour, min ->
                    initTimeCalendar[Calendar.HOUR_OF_DAY] = hour
                    initTimeCalendar[Calendar.MINUTE] = min
                    // Seconds are zeroed, while milliseconds keep whatever the calendar already
                    // held.
                    initTimeCalendar[Calendar.SECOND] = 0
                    selectedTime = initTimeCalendar.time
                    reminderTimeButton.text = getFormattedDateAndTimeString(selectedTime)
                },
                initTimeCalendar[Calendar.HOUR_OF_DAY],
                initTimeCalendar[Calendar.MINUTE],
                DateFormat.is24HourFormat(this),
        ).show()
    }

    /**
     * The first step of the chain. Months are zero-based as in Calendar, and set changes only
     * year, month and day, so the earlier hour and minute carry over into the time picker.
     */
    private fun showDatePicker(initTimeCalendar: Calendar) {
        DatePickerDialog(
                this,
                R.style.DialogStyle,
                { _, selectedYear, selectedMonth, selectedDayOfMonth ->
                    initTimeCalendar.set(selectedYear, selectedMonth, selectedDayOfMonth)
                    // Reuses the same Calendar, so the chosen date survives into the time step.
                    showTimePicker(initTimeCalendar)
                },
                initTimeCalendar.get(Calendar.YEAR),
                initTimeCalendar.get(Calendar.MONTH),
                initTimeCalendar.get(Calendar.DAY_OF_MONTH),
        ).show()
    }

    /**
     * Set reminder. Schedules the pending intent from [TrainingReminderReceiver] with the alarm manager
     * and saves the reminder time.
     */
    private fun setOneTimeReminder(reminderTime: Date) {
        // RTC_WAKEUP takes wall-clock epoch millis and can wake the device. An alarm already
        // registered with an equal PendingIntent is replaced.
        getAlarmManager().set(
                AlarmManager.RTC_WAKEUP,
                reminderTime.time,
                TrainingReminderReceiver.getPendingIntent(this, userName, moduleName, trainingId, moduleId)
        )

        // Stores the epoch millis so a later Reminder state restores it through
        // getDateFromTimeEpoch.
        viewModel.saveTrainingTime(reminderTime.time)
    }

    /**
     * Clear / remove reminder
     */
    private fun removeReminder() {
        // Exceptions are logged and swallowed, so saving still goes on to schedule and finish. If
        // cancel throws, removeTrainingTime is skipped.
        try {
            val alarmManager = getAlarmManager()
            val reminderIntent = TrainingReminderReceiver.getPendingIntent(this, userName, moduleName, trainingId, moduleId)

            // Cancelling matches by PendingIntent equality, which is why the intent is built with
            // the same four arguments as in setOneTimeReminder.
            alarmManager.cancel(reminderIntent)
            viewModel.removeTrainingTime()
        } catch (e: Exception) {
            AndroidLogger.error("Error on removing reminder", e)
        }
    }

    private fun getAlarmManager(): AlarmManager {
        return getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }

    private fun getFormattedDateAndTimeString(date: Date): String {
        // A new formatter is built on each call, and month names follow the default locale.
        return SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(date.time)
    }

    /**
     * ViewModelFactory for passing trainingId and moduleId to ViewModel
     */
    class TrainingReminderViewModelFactory(private val trainingId: String, private val moduleId: String) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts TrainingReminderViewModel or any supertype of it. Every other class throws.
            if (modelClass.isAssignableFrom(TrainingReminderViewModel::class.java)) {
                // The cast cannot fail here because the isAssignableFrom check guards it.
                @Suppress("UNCHECKED_CAST")
                return TrainingReminderViewModel(trainingId, moduleId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
